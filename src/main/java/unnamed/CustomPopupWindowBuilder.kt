package unnamed

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup

/** What a [CustomPopupWindow] shows and how it behaves: a menu that wraps its layout by default. */
class CustomPopupWindowBuilder(private val activity: Activity) {
    var layoutId: Int? = null
    var width = ViewGroup.LayoutParams.WRAP_CONTENT
    var height = ViewGroup.LayoutParams.WRAP_CONTENT
    var background: Drawable = ColorDrawable(Color.TRANSPARENT)
    var focusable = true
    var touchable = true
    var outsideTouchable = true

    fun context() = activity

    fun build() = CustomPopupWindow(this)
}
