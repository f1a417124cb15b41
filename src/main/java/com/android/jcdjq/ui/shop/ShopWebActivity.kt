/*
 * Shows the web page named by the "url" extra in a WebView and connects the page to native UI: a
 * progress bar, a no-network panel with a retry link, image picking, and a script bridge named
 * "android". When the page opens a file chooser, its callback is kept in filePathCallback.
 * requestPermissionAndPickImage then asks for the camera permission and either launches a content
 * picker, answers null, or shows a dialog that can ask again. onActivityResult hands back the
 * picked Uri or null and clears the field, so each chooser request gets one answer.
 */
package com.android.jcdjq.ui.shop

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.android.jcdjq.R
import com.obvavo.watermelon.base.ui.BaseQuickActivityWithTitleBar
import kotlinx.android.synthetic.main.activity_web.*
import unnamed.AlertDialogHelper
import unnamed.DpUtil
import unnamed.JsonParser
import unnamed.LanguageUtil
import unnamed.PermissionRequester
import unnamed.ShopTokenManager
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import unnamed.WebScanBridge

@SuppressLint("JavascriptInterface")
class ShopWebActivity : BaseQuickActivityWithTitleBar() {

    /**
     * Parsed from the JSON that the page passes to jcdy_StatusBar_Color; default values fill any
     * fields the JSON lacks.
     */
    data class StatusBean(
        val color: String = "#ffffff",
        val type: String = "1"
    )

    override fun initViews() {
        adjustStatusBarHeight()
        val url = intent.getStringExtra("url")
        webview.loadUrl(url)
        /**
         * Each URL the page navigates to goes through ShopTokenManager.handleUrl, and its result
         * is the listener's answer.
         */
        webview.shouldOverrideUrlLoadingListener = {
            ShopTokenManager.handleUrl(it, webview, this)
        }

        /**
         * Returning true tells the WebView the chooser is handled, so the stored callback must
         * later receive a value through the permission, dialog or result paths.
         */
        webview.onShowFileChooser = {
            filePathCallback = it
            requestPermissionAndPickImage()
            true
        }
        /**
         * For example, progress 40 shows the bar at 40, while 100 or more hides it.
         */
        webview.onLoadListener = { progress ->
            if (progress >= 100) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = progress
            }
        }
        /**
         * Only host-lookup failures reveal the no-network panel; other error codes leave the
         * layout as it is.
         */
        webview.onErrorLoad = { code, description ->
            when (code) {
                WebViewClient.ERROR_HOST_LOOKUP -> {
                    llNoNet.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Any other title hides the panel, so a later successful load clears it again.
         */
        webview.onPageTitleListener = {
            llNoNet.visibility = if (it.equals(LanguageUtil.findLanguageString("app00233", this@ShopWebActivity))) View.VISIBLE else View.GONE
        }
        setupRetryLink()

        /**
         * The token manager's suffix is appended to the default agent after a single space.
         */
        webview.settings.userAgentString =  webview.settings.userAgentString + " " + ShopTokenManager.getUserAgent(this)

        /**
         * Methods marked with JavascriptInterface can be called from page script as window.android
         * plus the method name, and they run off the main thread.
         */
        webview.addJavascriptInterface(object : WebScanBridge(this, webview) {
            @JavascriptInterface
            fun backHome(result:String){
                finish()
            }

            // Called from the page to change the status bar color
            @JavascriptInterface
            fun jcdy_StatusBar_Color(data: String ) {
                // Status bar changes are posted to the main thread because the bridge call arrives
                // on another thread.
                runOnUiThread {
                    // Color.parseColor throws on a malformed color, so a bad value from the page
                    // is caught here instead of ending the activity.
                    try {
                        var bean =  JsonParser.fromJson(data, StatusBean::class.java) ?:StatusBean()
                        StatusBarUtil.setStatusBarColor(this@ShopWebActivity,   Color.parseColor(bean.color), 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }, "android")
    }

    private fun setupRetryLink() {
        val text = LanguageUtil.findLanguageString("app00028", this)
        val retryText = LanguageUtil.findLanguageString("app00029", this)
        // The clickable span runs from text.length to the combined length, so it covers only the
        // retry text; for example, 10 plus 5 characters gives the range 10 to 15.
        val spannable = SpannableString(text + retryText)

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                webview.reload()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#4677af")
                ds.isUnderlineText = false
            }
        }, text.length, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvRetry.text = spannable
        // ClickableSpan only receives taps with LinkMovementMethod, and the transparent highlight
        // hides the tap background.
        tvRetry.movementMethod = LinkMovementMethod.getInstance()
        tvRetry.highlightColor = Color.TRANSPARENT
    }

    /**
     * Holds the page's pending chooser callback until it is answered; it is null when no request
     * is pending.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private fun requestPermissionAndPickImage() {
        val requester = PermissionRequester.with(this)
        requester.request(Manifest.permission.CAMERA) {
            when {
                it.isShouldShowRationale -> {
                    ToastUtils.show("app00228")
                    // the page's chooser gets its answer, so it can open again
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }

                it.isGranted -> {
                    var i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.setType("image/*")
                    // The same request code is matched in onActivityResult.
                    startActivityForResult(Intent.createChooser(i, "Choose"), 0x00000079)
                }
                else -> {
                    createExitDialog()
                }
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If no Uri comes back, the page receives null, so the chooser is released either way; a
        // result with another request code also cancels a pending chooser.
        if (requestCode == 0x00000079) {
            val uri = data?.getData()
            if (uri != null) {
                filePathCallback?.onReceiveValue(arrayOf(uri))
                this.filePathCallback = null
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            this.filePathCallback = null
        } else {
            filePathCallback?.onReceiveValue(null)
            this.filePathCallback = null
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private fun adjustStatusBarHeight() {
        val statusBarHeight = DpUtil.getStatusBarHeight()
        val layoutParams = vAStatus.layoutParams
        val contentParams = RelativeLayout.LayoutParams(layoutParams)
        contentParams.height = statusBarHeight
        vAStatus.layoutParams = contentParams
    }


    override fun onBackPressed() {
        // When there is no web history left, the default back handling closes the activity.
        if(!webview.goBackIfPossible()){
            super.onBackPressed()
        }
    }

    /**
     * The dialog cannot be cancelled. The negative button answers the chooser with null, and the
     * positive button asks for permission again while the callback stays pending.
     */
    private fun createExitDialog() = AlertDialogHelper(this).Builder()
        .setCancelable(false)
        .setTitle("app00138")
        .setNegativeButton({di,i->
            di.dismiss()
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        },"app00015")
        .setPositiveButton({di,i->
            di.dismiss()
            requestPermissionAndPickImage()
        },"app00097")
        .build()
        .show()
}
