package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Window

/** A dialog showing one layout; [CustomDialogBuilder] makes it. */
class CustomDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
