/*
 * Gives pages in the WebView a JavaScript-callable scan entry that requests camera permission,
 * opens the scanner screen and reports the outcome by calling page functions. The result argument
 * is never read. A denial opens a dialog whose confirm button restarts the whole flow, while its
 * cancel button only closes the dialog.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.android.jcdjq.ui.ScanActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("JavascriptInterface")
open class WebScanBridge(val activity: AppCompatActivity, val webView: WebView) {

    /**
     * The page must define returnScanResult and cancelScan, because the outcome is delivered only
     * by calling those functions.
     */
    @JavascriptInterface
    fun jcdy_shopScan(result: String) {
        // pages call in on their own thread; the permission request and the WebView want the main one
        GlobalScope.launch(Dispatchers.Main) {
            PermissionRequester.with(activity).request(Manifest.permission.CAMERA) {
                // This check runs before isGranted, so in this case only a toast appears and the
                // scanner is never opened.
                if (it.isShouldShowRationale) {
                    ToastUtils.show("app00228")

                } else {
                    if (it.isGranted) { //已授权
                        val intentBuilder = IntentBuilder(activity)
                        intentBuilder.setClass(ScanActivity::class.java)
                        intentBuilder.putExtra("source", 1)
                        intentBuilder.build().startForResult { data ->

                            GlobalScope.launch(Dispatchers.Main) {
                                val result = data.getStringExtra("RESULT_QRCODE_STRING")
                                if (null != result) {
                                    // quoted as a JS string literal so the scanned text cannot inject script
                                    webView.loadUrl("javascript:returnScanResult(${JSONObject.quote(result)})")
                                } else {
                                    // The returned data holds no QR string, so the page is told
                                    // the scan was cancelled.
                                    webView.loadUrl("javascript:cancelScan()")
                                }
                            }
                        }

                    } else { //未授权
                        showDialog()
                    }

                }
            }
        }
    }

    //提示是否去打开相机权限
    private fun showDialog(): CustomDialog {
        return AlertDialogHelper(activity)
            .Builder()
            .setCancelable(false)
            .setTitle("app00138")
            .setNegativeButton(DismissOnClickListener, "app00015")
            .setPositiveButton({ dialog, which ->
                dialog.dismiss()
                // Re-enters the entry point, which requests camera permission again; the empty
                // argument is ignored.
                jcdy_shopScan("")
            }, "app00097")
            .build()
            .show()
    }

    /**
     * Stateless listener shared by every dialog that uses it; it only closes the dialog.
     */
    object DismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }
}
