/*
 * Builds and shows a one-message dialog. The inner Builder collects the message, button texts,
 * listeners and flags. Its build() asks CustomDialogBuilder for a dialog with the dialog_message
 * layout, width ratio 0.5 and wrap-content height, then fills in that dialog's views. The built
 * dialog is kept in the outer helper's field, which show() and both click wrappers share. Clicks
 * on the two text views go to the stored DialogInterface listeners, each with its matching button
 * constant.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.project.watermelon.kotlin.R

/**
 * show() needs the dialog that Builder.build() made.
 */
class AlertDialogHelper(context: AppCompatActivity) {
    val activity: AppCompatActivity = context
    /**
     * Null until build() runs; each build() replaces it, so show() and the click wrappers always
     * use the most recently built dialog.
     */
    private var dialog: CustomDialog? = null

    inner class Builder {
        private var message = ""
        private var negativeText = ""
        private var positiveText = ""
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null
        /**
         * Read only in build(), where true sets the negative view to GONE; its text and click
         * listener are still set.
         */
        private var negativeHidden = false
        private var cancelable = true
        /**
         * No Builder method changes this, so build() always passes true.
         */
        private var canceledOnTouchOutside = true
        private var dimAmount = 0.8f

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /** The dialog has one text: a title is its message. */
        fun setTitle(title: String) = setMessage(title)

        /** A cancel button that only closes the dialog. */
        fun showCancel() = setNegativeButton(DialogInterface.OnClickListener { d, _ -> d.dismiss() }, "app00015")

        fun setNeutralListener(listener: DialogInterface.OnClickListener?) {}

        fun hideNegativeButton(): Builder {
            this.negativeHidden = true
            return this
        }

        /**
         * Returns Unit, unlike setNegativeButton, so it cannot be chained; it replaces the
         * listener but keeps the button text.
         */
        fun setNegativeListener(listener: DialogInterface.OnClickListener?) {
            this.negativeListener = listener
        }

        fun setPositiveListener(listener: DialogInterface.OnClickListener?) {
            this.positiveListener = listener
        }

        fun setNegativeButton(listener: DialogInterface.OnClickListener, negativeText: String): Builder {
            this.negativeText = negativeText
            negativeListener = listener
            return this
        }

        fun setPositiveButton(listener: DialogInterface.OnClickListener, positiveText: String): Builder {
            this.positiveText = positiveText
            positiveListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable

            return this
        }

        /**
         * Texts and visibility are copied into the views now, so later setter calls don't change
         * them; listeners are looked up at click time, so a later setPositiveListener still takes
         * effect.
         */
        fun build(): AlertDialogHelper {
            val builder: CustomDialogBuilder = CustomDialogBuilder(activity)
            builder.setCancelable(cancelable)
            builder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            builder.setLayout(R.layout.dialog_message)
            builder.setDimAmount(dimAmount)
            builder.setWidthRatio(0.5f)
            builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

            dialog = builder.build()
            // If CustomDialogBuilder returns null, no views are filled and the helper is still
            // returned.
            if (dialog != null) {
                dialog!!.findViewById<TextView>(R.id.tv_message).text = this.message
                dialog!!.findViewById<TextView>(R.id.tv_negative).setText(this.negativeText)
                dialog!!.findViewById<TextView>(R.id.tv_negative).setOnClickListener(NegativeClickListener())
                dialog!!.findViewById<TextView>(R.id.tv_negative).visibility = if (this.negativeHidden) View.GONE else View.VISIBLE
                dialog!!.findViewById<TextView>(R.id.tv_positive).setText(this.positiveText)
                dialog!!.findViewById<TextView>(R.id.tv_positive).setOnClickListener(PositiveClickListener())
            }
            return this@AlertDialogHelper
        }

        fun getNegativeListener(): DialogInterface.OnClickListener? {
            return this.negativeListener
        }

        fun getPositiveListener(): DialogInterface.OnClickListener? {
            return this.positiveListener
        }

        inner class NegativeClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // Uses the outer dialog field as it is at click time; with no negative listener
                // set, the click calls nothing.
                getNegativeListener()?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }

        inner class PositiveClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                getPositiveListener()?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }

    /**
     * Returns the same dialog instance, so the caller can dismiss it later.
     */
    fun show(): CustomDialog {
        dialog!!.show()
        return dialog!!
    }
}
