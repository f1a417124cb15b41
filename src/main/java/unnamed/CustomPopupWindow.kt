/*
 * Builds a PopupWindow from a builder: it inflates the builder's layout as content and copies
 * size, background and touch and focus flags. findView casts unchecked, so a wrong T fails at the
 * caller's assignment.
 */
package unnamed

import android.view.View
import android.widget.PopupWindow

/**
 * 弹窗控件
 */
class CustomPopupWindow(builder: CustomPopupWindowBuilder) : PopupWindow() {

    init {
        contentView = ViewUtils.inflate(builder.context(), builder.layoutId!!)
        height = builder.height
        width = builder.width

        contentView = ViewUtils.inflate(builder.context(), builder.layoutId!!)

        setBackgroundDrawable(builder.background)
        isFocusable = builder.focusable
        isTouchable = builder.touchable
        isOutsideTouchable = builder.outsideTouchable
    }

    fun <T : View> findView(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return contentView.findViewById<View>(id) as T
    }
}
