/*
 * A bottom alert view that inflates the alert layout, fills one of two panels from an AlertType
 * and slides into view. Callers set onYesDismiss or onNoDismiss and call showAlert. Either button
 * runs its callback and then hideAlert. The permanent flag decides whether hiding leaves the view
 * INVISIBLE, still taking its space, or GONE.
 */
package com.android.jcdjq.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.android.jcdjq.R
import com.pelvalor.languagelibrary.LanguageTextView
import unnamed.AlertType

/**
 * 提示弹窗
 */
class AlertLayout : RelativeLayout {
    var permanent = false  //隐藏时使用 INVISIBLE 而不是 GONE
        set(value) {
            field = value
            visibility = if (value) View.INVISIBLE else View.GONE
        }

    var onYesDismiss: (() -> Unit)? = null
    var onNoDismiss: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Property initializers run before this body. So permanent is still false here, and
        // showAction already exists when its duration is set below.
        visibility = if (permanent) View.INVISIBLE else View.GONE

        addView(View.inflate(context, R.layout.alert, null))

        findViewById<LanguageTextView>(R.id.tvNo).setOnClickListener {
            onNoDismiss?.invoke()
            hideAlert()
        }
        findViewById<LanguageTextView>(R.id.tvYes).setOnClickListener {
            onYesDismiss?.invoke()
            hideAlert()
        }
        showAction.duration = 200
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * The animation starts one own-height below the resting position and ends at it, so the alert
     * slides up.
     */
    var showAction = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0F,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F
    )

    fun showAlert(printAlertType: AlertType) {
        // A second call while the alert is showing is ignored, so the first alert's panel and text
        // stay.
        if (visibility == View.VISIBLE) {
            return
        }
        when (printAlertType) {
            AlertType.SPECS_ALERT, AlertType.COLIMNS_ALERT, AlertType.OUT_OF_RANGE_ALERT -> {
                findViewById<LinearLayout>(R.id.llType1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llType2).visibility = View.VISIBLE
                findViewById<LanguageTextView>(R.id.tvAlert2).text = printAlertType.text
            }

            AlertType.QUICK_EMPTY_ALERT, AlertType.TEXT_EXCEEDED_ALERT, AlertType.TEXTSIZE_CHANGE_ALERT -> {
                findViewById<LinearLayout>(R.id.llType2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llType1).visibility = View.VISIBLE
                findViewById<LanguageTextView>(R.id.tvAlert1).text = printAlertType.text
                // Only this group hides itself, after three seconds; the other group waits for a
                // button tap.
                postDelayed({ hideAlert() }, 3000L)
            }

            else -> {
            }
        }
        // Types outside both groups still animate in, showing whichever panel and text were set
        // last.
        startAnimation(showAction)
        visibility = View.VISIBLE
    }

    fun isShowing() = visibility == View.VISIBLE

    /**
     * 隐藏弹窗
     */
    fun hideAlert() {
        // When the view is already in the hidden state for the current mode, there is nothing to
        // do. Hiding plays no animation.
        if (visibility == if (permanent) View.INVISIBLE else View.GONE) {
            return
        }
        visibility = if (!permanent) View.GONE else View.INVISIBLE
    }
}
