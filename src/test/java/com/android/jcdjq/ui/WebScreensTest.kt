package com.android.jcdjq.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.ui.shop.ShopWebActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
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
    fun shopPageCarriesTheShopTokenAndItsScanButtonReturnsTheCodeToThePage() {
        UserManager.user = UserBean(id = 7, phone = "13800000000", shop_token = "shop-7")
        val url = ShopUrlProvider.getUrl("6901234567892")
        val shop = Robolectric.buildActivity(ShopWebActivity::class.java, Intent().putExtra("url", url)).setup().get()
        val web = shop.findViewById<WebView>(R.id.webview)
        val page = shadowOf(web)
        // a shop page opened without the token is loaded again with it
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
        assertEquals("$url&shop_token=shop-7", page.lastLoadedUrl)

        shadowOf(shop.application).grantPermissions(Manifest.permission.CAMERA)
        (page.getJavascriptInterface("android") as WebScanBridge).jcdy_shopScan("")
        ShadowLooper.idleMainLooper()
        val started = shadowOf(shop).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1, started.intent.getIntExtra("source", 0))

        val scan = Robolectric.buildActivity(ScanActivity::class.java, started.intent).setup().get()
        scan.handleResult(Result("6901234567892", null, null, BarcodeFormat.EAN_13))
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        shadowOf(shop).receiveResult(started.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:returnScanResult(\"6901234567892\")", page.lastLoadedUrl)
    }
}
