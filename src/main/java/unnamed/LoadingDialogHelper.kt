/*
 * Holds a loading dialog, built from a fixed layout, for one activity. The dialog is shown only
 * while that activity is not finishing and dismissed only while it is showing.
 */
package unnamed

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.project.watermelon.kotlin.R

class LoadingDialogHelper(
    private var context: AppCompatActivity,
    private var cancelable: Boolean = true
) {

    val dialog: CustomDialog by lazy {
        CustomDialogBuilder(context)
            .setCanceledOnTouchOutside(false)
            .setCancelable(cancelable)
            .setLayout(R.layout.dialog_loading_layout)
            .setDimAmount(0.5f)
            .setWidthRatio(0.8f)
            .setHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
            .build()
    }

    fun getContext(): AppCompatActivity {
        return context
    }

    init {
        // Reading dialog here forces the lazy build during construction, so the dialog exists
        // before any show or setMessage call.
        dialog.findViewById<TextView>(R.id.tv_message).text = "app00176"
    }

    fun setMessage(message: String) = apply {
        dialog.findViewById<TextView>(R.id.tv_message).text = "$message"
    }

    fun show() {
        // On a finishing activity this call does nothing.
        if (!context.isFinishing) {
            dialog.show()
        }
    }




    fun dismiss() {
        // Dismissed while showing, also while the activity finishes, so its window goes with it.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Returns the flag passed at construction, which is true by default.
     */
    fun isCancelable():Boolean{
        return cancelable
    }
}
