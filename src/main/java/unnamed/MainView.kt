/*
 * Takes a version to check, shop switches to show, and requests to refresh the login state.
 */
package unnamed

import com.android.jcdjq.bean.ShopSwitchBean
import com.android.jcdjq.bean.VersionBean

interface MainView : ErrorCallback {
    fun checkVersion(versionBean: VersionBean)

    fun refreshLoginState()

    fun showShopSwitches(switches: List<ShopSwitchBean>)
}
