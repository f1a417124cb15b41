package com.obvavo.watermelon.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

/**
 * 包装后的 WebView
 */
class BaseWebView : WebView {

    /**
     * 浏览器载入 URL 前回调监听, fun(url: String): Boolean
     */
    var shouldOverrideUrlLoadingListener: ((String) -> Boolean)? = null
    /**
     * 当前浏览过程开始回调监听, fun()
     */
    var onStartListener: (() -> Unit)? = null
    /**
     * 当前浏览过程中时回调监听, fun(progress: Int)
     */
    var onLoadListener: ((Int) -> Unit)? = null
    /**
     * 当前浏览过程结束回调监听, fun(url: String?)
     */
    var onEndListener: ((url: String?) -> Unit)? = null
    /**
     * 当前浏览过程出现错误时回调监听, fun(errorCode: Int?, message: String?)
     */
    var onErrorLoad: ((errorCode: Int?, message: String?) -> Unit)? = null
    /**
     * 当前浏览的页面标题回调监听, fun(title: String?)
     */
    var onPageTitleListener: ((title: String?) -> Unit)? = null
    /**
     * 当前浏览的页面网站图标返回监听, fun (bitmap: Bitmap?)
     */
    var onPageIconListener: ((icon: Bitmap?) -> Unit)? = null
    /**
     * JS 中文件选择器的回调监听, 需要返回是否由调用者处理了 ValueCallback<Array<Uri>> 的回调结果, fun(callback: ValueCallback<Array<Uri>>?): Boolean
     */
    var onShowFileChooser: ((callback: ValueCallback<Array<Uri>>?) -> Boolean)? = null
    /**
     * JS 中 alert 方法的弹窗回调监听, 需要返回是否由调用者处理 JsResult 对象的回调结果, fun(alert: String?, result: JsResult?): Boolean
     */
    var onAlertListener: (String?, JsResult?) -> Boolean = { _, _ -> false }
    /**
     * JS 中 confirm 方法的弹窗回调监听, 需要返回是否由调用者处理 JsResult 对象的回调结果, fun(confirm: String?, result: JsResult?): Boolean
     */
    var onConfirmListener: (String?, JsResult?) -> Boolean = { _, _ -> false }
    /**
     * JS 中 prompt 方法的弹窗回调监听, 需要返回是否由调用者处理 JsPromptResult 对象的回调结果, fun(prompt: String?, defaultValue: String?, result: JsResult?): Boolean
     */
    var onPromptListener: (String?, String?, JsResult?) -> Boolean = { _, _, _ -> false }

    /**
     * Every constructor wraps the context and runs initialize, so clients and settings are
     * installed however the view is created.
     */
    constructor(context: Context) : super(wrapContext(context)) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(wrapContext(context), attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(wrapContext(context), attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize() {
        //默认配置
        // Settings are applied first. Assigning the clients afterwards replaces any that were set
        // earlier.
        configureSettings(settings)
        //默认配置触发事件
        webViewClient = PageClient()
        //默认配置交互事件
        webChromeClient = ChromeClient()
    }

    /**
     * 返回前一个浏览过的 Url 页面, 如果没有浏览过页面, 此方法不做任何事情, 处理返回值判断是否能够返回
     */
    fun goBackIfPossible(): Boolean = canGoBack().also { if (it) goBack() }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureSettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        // Together with loadWithOverviewMode, pages are laid out at their viewport width and
        // zoomed out to fit the screen.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.allowFileAccess = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        // mixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setAppCacheEnabled(true)
    }

    /**
     * WebView 处理跳页, 加载, 等行为事件回调监听
     * <p/>
     * shouldOverrideUrlLoading (WebView, String) 拦截链接, 决定是否继续加载
     * <p/>
     * onPageStarted (WebView, String, Bitmap) 加载开始
     * <p/>
     * onPageFinished (WebView, String) 加载结束
     * <p/>
     * onLoadResource (WebView, String) 加载资源
     * <p/>
     * onReceivedError (WebView, WebResourceRequest, WebResourceError) 接收错误
     */
    inner class PageClient : WebViewClient() {

        /**
         * With no listener set, the callback simply returns Unit.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = onStartListener?.invoke() ?: Unit

        override fun onPageFinished(view: WebView?, url: String?) = onEndListener?.invoke(url) ?: Unit

        override fun onLoadResource(view: WebView?, url: String?) = Unit

        /**
         * This variant runs only on API 23 and above. The two-argument overload below serves older
         * versions, and both report to onErrorLoad.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            onErrorLoad?.invoke(error?.errorCode, error?.description as String?)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            onErrorLoad?.invoke(errorCode, description)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            //没有拦截监听时, 由本 WebView 直接加载
            return if (null == url) false else shouldOverrideUrlLoadingListener?.invoke(url) ?: loadUrl(url).let { true }
        }

    }

    inner class ChromeClient : WebChromeClient() {

        /**
         * Reports the chooser as handled when a listener takes it and says so. The WebView then waits
         * for filePathCallback, so the listener must invoke it, with null to cancel.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            return onShowFileChooser?.invoke(filePathCallback) ?: false
        }

        /**
         * Returning false lets the WebView show its own dialog. Returning true means the listener
         * must call confirm or cancel on result.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?) = onAlertListener(message, result)

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?) = onConfirmListener(message, result)

        /**
         * The same contract applies here: with true, result must be confirmed or cancelled by the
         * listener.
         */
        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?) = onPromptListener(message, defaultValue, result)

        override fun onReceivedTitle(view: WebView?, title: String?) {
            onPageTitleListener?.invoke(title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            onLoadListener?.invoke(newProgress)
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            onPageIconListener?.invoke(icon)
        }
    }

    companion object {

        /**
         * Only API 21 and 22 get a fresh configuration context, because `until` excludes M. All
         * other versions pass the caller's context through unchanged.
         */
        fun wrapContext(context: Context): Context = when (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP until Build.VERSION_CODES.M) {
            true -> context.createConfigurationContext(Configuration())
            else -> context
        }
    }
}
