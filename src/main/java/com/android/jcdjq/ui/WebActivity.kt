/*
 * Shows a page in a web view, taking the title and URL from intent extras, with a no-network panel
 * and retry link. It also exposes this activity to page script as "android". Script can open the
 * dialer or switch the view to feedback or hardware pages, and each switch also changes the title
 * bar text. onBackPressed compares that text with localized strings to decide between returning to
 * the help page and closing. titleBar is assigned in initViews and read by the later methods.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.JavascriptInterface
import com.android.jcdjq.R
import com.obvavo.watermelon.base.ui.BaseQuickActivityWithTitleBar
import com.obvavo.watermelon.view.BaseQuickTitleBar
import kotlinx.android.synthetic.main.activity_web.*
import unnamed.AppEventManager
import unnamed.LanguageUtil
import unnamed.UserManager

@SuppressLint("JavascriptInterface")
class WebActivity : BaseQuickActivityWithTitleBar() {

    private lateinit var titleBar: BaseQuickTitleBar

    override fun getLayoutId(): Int = R.layout.activity_web


    override fun initViews() {
        titleBar = setTitleBar {
            this.hideDivider = true
            this.title = intent.getStringExtra("title")
            this.textColor = Color.parseColor("#051c45")
            this.backIcon = R.mipmap.ic_bar_back_ink
            this.rTitleColor = Color.WHITE
        }

        titleBar.setOnBackListener {
            onBackPressed()
        }

        val url = intent.getStringExtra("url")
        webview.loadUrl(url)
        // Only the disconnected-internet error shows the panel, and other load errors leave it as
        // it is.
        webview.onErrorLoad = { _, errorDescription ->
            if (errorDescription == "net::ERR_INTERNET_DISCONNECTED") {
                llNoNet.visibility = View.VISIBLE
            }
        }
        setupRetryLink()

        // Only the methods below marked @JavascriptInterface can be called from page script
        // through the name "android".
        webview.addJavascriptInterface(this, "android")
    }

    /**
     * Joins the prompt and the retry text, and makes only the retry part clickable, from
     * text.length to the end. For example, a 10-character prompt with a 5-character retry gives a
     * span of 10 to 15. A click hides the panel and reloads the web view.
     */
    private fun setupRetryLink() {
        val text = LanguageUtil.findLanguageString("app00028", this)
        val retryText = LanguageUtil.findLanguageString("app00029", this)
        val retrySpan = SpannableString(text + retryText)
        retrySpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                llNoNet.visibility = View.GONE
                webview.reload()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#4677af")
                ds.isUnderlineText = false
            }

        }, text.length, retrySpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvRetry.text = retrySpan
        tvRetry.movementMethod = LinkMovementMethod.getInstance()
        tvRetry.highlightColor = Color.TRANSPARENT
    }

    @JavascriptInterface
    fun callUp(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call, and
        // phone is appended after "tel:" as received.
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:" + phone)
        startActivity(intent)
    }

    @JavascriptInterface
    @SuppressLint("SetTextI18n")
    fun goFeedBack(text: String) {
        // Script calls arrive off the main thread, so the title and web view changes are posted
        // with runOnUiThread.
        runOnUiThread {
            // A user who is not logged in is sent to LoginActivity, and the page and title stay
            // unchanged.
            if (!UserManager.isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                // onBackPressed recognizes this page by comparing the title text with the
                // localized string for this same key.
                titleBar.mTextView.text = "app00168"
                webview.loadUrl("https://pages.example/#/feedback?token=" + UserManager.getToken() + "&lang=" + AppEventManager.getInstance().language)
            }
        }
    }

    @JavascriptInterface
    @SuppressLint("SetTextI18n")
    fun goHardWare(text: String) {
        runOnUiThread {
            titleBar.mTextView.text = "app00167"
            webview.loadUrl("http://pages.example/#/hardware?lang=" + AppEventManager.getInstance().language)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onBackPressed() {
        // When the title matches the localized hardware or feedback title, back loads the help
        // page and sets its title instead of closing. Any other title falls through to the default
        // back behaviour.
        if (titleBar.mTextView.text == LanguageUtil.findLanguageString("app00167", this)
            || titleBar.mTextView.text == LanguageUtil.findLanguageString("app00168", this)
        ) {
            titleBar.mTextView.text = "app00146"
            webview.loadUrl("http://pages.example/#/newhelp?lang=" + AppEventManager.getInstance().language)
        } else {
            super.onBackPressed()
        }
    }
}
