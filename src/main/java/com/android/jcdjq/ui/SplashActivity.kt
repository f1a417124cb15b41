/*
 * Serves as the entry screen. When it is the task root, it either shows a policy consent dialog
 * after one second or, once consent is stored, opens NewMainActivity after three seconds. Consent
 * is the boolean preference "policy_agree". Confirming the dialog writes it and moves on, while
 * closing the dialog only finishes the activity. The dialog message gets two clickable spans,
 * found by searching the localized message for the localized link texts. Each span opens
 * WebActivity with a title key and URL, behind a 500 ms rapid-click check that both links share
 * through lastClickTime.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.jcdjq.R
import com.obvavo.watermelon.base.ui.BaseQuickActivityWithTitleBar
import unnamed.AppEventManager
import unnamed.CustomDialogBuilder
import unnamed.LanguageUtil
import unnamed.PrefsUtil
import unnamed.StatusBarUtil
import kotlin.math.abs

class SplashActivity : BaseQuickActivityWithTitleBar() {

    /**
     * Time in milliseconds of the last accepted link click. It starts at 0, so the first click is
     * always accepted.
     */
    private var lastClickTime: Long = 0

    /**
     * Returns true when under 500 ms have passed since the last accepted click, and only accepted
     * clicks move lastClickTime. For example, with an accepted click at 1000, a tap at 1300 is
     * rejected and a tap at 1600 is accepted. abs also treats a clock that went back by under 500
     * ms as rapid.
     */
    private fun isRapidClick(): Boolean {
        val current = System.currentTimeMillis()
        val elapsed = current - lastClickTime
        return if (abs(elapsed) < 500) {
            true
        } else {
            lastClickTime = current
            false
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initViews() {
        //如果不是根任务，关闭它
        if (!isTaskRoot) {
            // A splash that is not the task root finishes at once without scheduling any
            // navigation.
            finish()
            return
        }

        if (!PrefsUtil.getBoolean("policy_agree")) {
            // Both delayed callbacks check isFinishing, so nothing is shown or started if the
            // activity was closed during the wait.
            Handler().postDelayed({
                if (!isFinishing) {
                    showPolicyDialog()
                }
            }, 1000)

        } else {
            Handler().postDelayed({
                if (!isFinishing) {
                    startActivity(Intent(this, NewMainActivity::class.java))
                    finish()
                }
            }, 3000)
        }
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#6796d3"),0);
    }

    private fun showPolicyDialog() {
        val builder = CustomDialogBuilder(this)
        // Back presses and outside touches cannot dismiss the dialog, so the two buttons are the
        // only way out.
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        builder.setLayout(R.layout.dialog_policy_layout)
        builder.setDimAmount(0.5f)
        builder.setWidthRatio(0.8f)
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog = builder.build()

        // The views are looked up with safe calls, so a view missing from the layout just gets no
        // listener.
        val ivClose = dialog.findViewById<TextView>(R.id.ivClose)
        ivClose?.setOnClickListener {
            dialog.dismiss()
            // Declining does not write "policy_agree", so the dialog appears again on the next
            // launch.
            finish()
        }

        val stvSure = dialog.findViewById<TextView>(R.id.stvSure)
        stvSure?.setOnClickListener {
            PrefsUtil.putBoolean("policy_agree", true)
            dialog.dismiss()
            startActivity(Intent(this, NewMainActivity::class.java))
            finish()
        }

        val tvMessage = dialog.findViewById<TextView>(R.id.tvContent)
        // A link only becomes clickable if the localized message contains the exact trimmed link
        // text. setClickableSpan skips any text it cannot find.
        val spanStr = SpannableString(LanguageUtil.findLanguageString("app00277", this))
        val policyStr = LanguageUtil.findLanguageString("app00306", this).trim()
        val privacyStr = LanguageUtil.findLanguageString("app00305", this).trim()
        setClickableSpan(spanStr, policyStr) {
            if (!isRapidClick()) {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", "app00280")
                intent.putExtra(
                    "url",
                    "http://pages.example/#/agree?type=1&lang=${AppEventManager.getInstance().language}"
                )
                startActivity(intent)
            }
        }

        setClickableSpan(spanStr, privacyStr) {
            if (!isRapidClick()) {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", "app00281")
                intent.putExtra(
                    "url",
                    "http://pages.example/#/agree?type=2&lang=${AppEventManager.getInstance().language}"
                )
                startActivity(intent)
            }
        }

        tvMessage.text = spanStr
        // LinkMovementMethod is required for the ClickableSpans to receive taps, and the
        // transparent highlight hides the press background.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()
        tvMessage.highlightColor = Color.TRANSPARENT
        dialog.show()
    }

    private fun setClickableSpan(
        spannableString: SpannableString,
        content: String,
        action: () -> Unit
    ) {
        // indexOf finds only the first match, and -1 means no span is added. For example, a
        // 40-character message with "Privacy" at index 30 gets a span over 30 to 37.
        val startIndex = spannableString.indexOf(content)
        if (spannableString.length >= startIndex + content.length && startIndex > -1) {
            spannableString.setSpan(
                CallbackSpan { action() },
                startIndex, startIndex + content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Draws its range underlined in a fixed blue and runs the given action on click.
     */
    private class CallbackSpan(private val action: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            action()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#1A7DC2")
            ds.isUnderlineText = true
        }
    }
}
