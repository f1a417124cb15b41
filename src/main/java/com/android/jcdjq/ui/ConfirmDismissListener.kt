/*
 * Dismisses the dialog when clicked, whatever button index the click reports.
 */
package com.android.jcdjq.ui

import android.content.DialogInterface

object ConfirmDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
