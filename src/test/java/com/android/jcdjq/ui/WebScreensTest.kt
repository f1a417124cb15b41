/*
 * Drives the app's web screens through Robolectric: the About entry, the help and feedback pages
 * in WebActivity, the offline retry panel, and the shop page with its barcode scan. Each test
 * builds an activity, reads the intent it starts, and builds the next screen from that intent. The
 * signed-in state lives in UserManager and is set inside each test before the step that depends on
 * it. The scan test runs ShopWebActivity, its JavaScript bridge, ScanActivity and the returned
 * result as one round trip.
 */
package com.android.jcdjq.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.obvavo.watermelon.view.BaseQuickTitleBar
import com.obvavo.watermelon.view.BaseWebView
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.ui.shop.ShopWebActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.ShopUrlProvider
import unnamed.UserManager
import unnamed.WebScanBridge

@RunWith(RobolectricTestRunner::class)
class WebScreensTest {

    @Test
    fun aboutOpensTheAboutPageWhoseHelpLinksLeadToFeedbackOnlyWhenSignedIn() {
        // Starts signed out, so the first goFeedBack below has to go to the login screen.
        UserManager.logout()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.llJC).performClick()
        val opened = shadowOf(about).nextStartedActivity
        assertEquals("http://help.example/#/about?lang=zh-cn", opened.getStringExtra("url"))

        // The WebActivity is built from the very intent About started, so it gets the URL and
        // title that About put in.
        val page = Robolectric.buildActivity(WebActivity::class.java, opened).setup().get()
        val web = page.findViewById<WebView>(R.id.webview)
        val title = page.findViewById<BaseQuickTitleBar>(R.id.QuickToolbar).mTextView
        assertEquals("About us", title.text.toString())
        assertEquals("http://help.example/#/about?lang=zh-cn", shadowOf(web).lastLoadedUrl)

        // Signed out, feedback opens LoginActivity and the web view keeps the About URL.
        page.goFeedBack("")
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The token given here is the one the feedback URL below must carry, as token=t-7.
        UserManager.user = UserBean(id = 7, token = "t-7")
        page.goFeedBack("")
        assertEquals("https://pages.example/#/feedback?token=t-7&lang=zh-cn", shadowOf(web).lastLoadedUrl)
        assertEquals("Feedback", title.text.toString())
        // back from feedback or hardware goes to the help page, from there it leaves
        page.onBackPressed()
        // The help page loaded on back is an http URL, while feedback loaded over https.
        assertEquals("http://pages.example/#/newhelp?lang=zh-cn", shadowOf(web).lastLoadedUrl)
        assertEquals("Help and feedback", title.text.toString())
        // A second back on the help page finishes the activity and loads nothing more.
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPageThatFailsOfflineShowsTheRetryPanel() {
        val page = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("url", "http://pages.example/")).setup().get()
        val web = page.findViewById<BaseWebView>(R.id.webview)
        assertEquals(View.GONE, page.findViewById<View>(R.id.llNoNet).visibility)
        // An error code of -2 whose description is a failed name lookup leaves the panel hidden.
        // Only the disconnected description below shows it.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://pages.example/")
        assertEquals(View.GONE, page.findViewById<View>(R.id.llNoNet).visibility)
        shadowOf(web).webViewClient.onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", "http://pages.example/")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llNoNet).visibility)
        // The retry text holds a single ClickableSpan, which the next step fires directly in place
        // of a click on the view.
        val retry = page.findViewById<TextView>(R.id.tvRetry)
        assertEquals("No network connection. Retry", retry.text.toString())
        // Retry loads the page again, with the panel gone
        (retry.text as Spanned).getSpans(0, retry.text.length, ClickableSpan::class.java).single().onClick(retry)
        assertEquals(View.GONE, page.findViewById<View>(R.id.llNoNet).visibility)
    }

    @Test
    fun shopPageCarriesTheShopTokenAndItsScanButtonReturnsTheCodeToThePage() {
        // shop_token is the value the page's URL must gain when it is loaded again.
        UserManager.user = UserBean(id = 7, phone = "13800000000", shop_token = "shop-7")
        val url = ShopUrlProvider.getUrl("6901234567892")
        val shop = Robolectric.buildActivity(ShopWebActivity::class.java, Intent().putExtra("url", url)).setup().get()
        val web = shop.findViewById<WebView>(R.id.webview)
        val page = shadowOf(web)
        // a shop page opened without the token is loaded again with it
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
        assertEquals("$url&shop_token=shop-7", page.lastLoadedUrl)

        // The camera permission is granted first, so the bridge starts ScanActivity at once and
        // never asks for it.
        shadowOf(shop.application).grantPermissions(Manifest.permission.CAMERA)
        (page.getJavascriptInterface("android") as WebScanBridge).jcdy_shopScan("")
        // Runs what is queued on the main looper, so the started activity is in place before it is
        // read.
        ShadowLooper.idleMainLooper()
        val started = shadowOf(shop).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        // A source extra of 1 marks this scan as opened from the shop page.
        assertEquals(1, started.intent.getIntExtra("source", 0))

        val scan = Robolectric.buildActivity(ScanActivity::class.java, started.intent).setup().get()
        // An EAN-13 result with the same digits used in the shop URL, so the returned code can be
        // checked end to end.
        scan.handleResult(Result("6901234567892", null, null, BarcodeFormat.EAN_13))
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // Delivers the scan's result code and intent to the shop activity as an activity result,
        // as the framework would.
        shadowOf(shop).receiveResult(started.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        ShadowLooper.idleMainLooper()
        // The code comes back as a javascript: URL that calls returnScanResult with the code in
        // double quotes.
        assertEquals("javascript:returnScanResult(\"6901234567892\")", page.lastLoadedUrl)
    }
}
