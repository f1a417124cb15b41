/*
 * One shared listener that dismisses the clicked dialog and ignores a null one.
 */
package com.android.jcdjq.ui

import android.content.DialogInterface

object DialogDismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
