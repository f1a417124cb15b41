package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Builds a [CustomDialog] over an activity: its layout, whether it can be cancelled, how dark the
 * screen behind it gets, and its size, as a share of the screen or in pixels (or MATCH_PARENT /
 * WRAP_CONTENT). The last size call for a side wins.
 */
class CustomDialogBuilder(private val activity: AppCompatActivity) {
    private var layoutRes = 0
    private var cancelable = true
    private var canceledOnTouchOutside = true
    private var dimAmount = 0.5f
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT

    fun setLayout(@LayoutRes id: Int) = apply { layoutRes = id }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    fun setDimAmount(amount: Float) = apply { dimAmount = amount }

    fun setWidthRatio(ratio: Float) = apply { width = (screen().widthPixels * ratio).toInt() }

    fun setHeightRatio(ratio: Float) = apply { height = (screen().heightPixels * ratio).toInt() }

    fun setHeight(height: Int) = apply { this.height = height }

    private fun screen() = activity.resources.displayMetrics

    fun build(): CustomDialog = CustomDialog(activity).apply {
        setContentView(layoutRes)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(width, height)
        window?.setDimAmount(dimAmount)
    }
}
