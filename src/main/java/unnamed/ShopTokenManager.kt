package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.obvavo.watermelon.view.BaseWebView

/** Signs the user in to the web shop with the shop token of their account. */
object ShopTokenManager {
    private const val TOKEN = "shop_token"

    /**
     * Decides a page load in the shop's WebView: a shop page without the token is loaded again with
     * the signed-in user's token; a link of another scheme (tel:, an app's) opens outside; anything
     * else loads as it is (false).
     */
    fun handleUrl(url: String, webView: BaseWebView, activity: AppCompatActivity): Boolean {
        if (!url.startsWith("http")) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                Logger.log("no app for $url")
            }
            return true
        }
        val token = UserManager.user?.shop_token ?: ""
        if (url.startsWith(ShopUrlProvider.getShopUrl()) && token.isNotEmpty() && !url.contains("$TOKEN=")) {
            webView.loadUrl(url + (if (url.contains("?")) "&" else "?") + "$TOKEN=" + Uri.encode(token))
            return true
        }
        return false
    }

    /** The words the app adds to the WebView's user agent, by which the shop knows it. */
    fun getUserAgent(context: Context): String = "jcdy/" + getVersionName()
}
