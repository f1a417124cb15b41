package com.android.jcdjq.presenter

import com.android.jcdjq.bean.ShopSwitchBean
import com.android.jcdjq.bean.VersionBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.ErrorCallback
import unnamed.MainView
import unnamed.getVersionCode

class MainActivityPresenter : BasePresenter<MainView>() {

    /** A newer app than this one goes to the view. */
    fun checkUpgrade() = checkAppVersion({ view }) { if (it.version > getVersionCode()) view?.checkVersion(it) }

    fun loadShopSwitch() = fetch(SHOP_SWITCH, ViewAnswer({ view }) { view?.showShopSwitches(it.toBeans<ShopSwitchBean>()) })

    companion object {
        const val VERSION_CHECK = "app/v1.1/version/check"
        const val SHOP_SWITCH = "app/v1.1/shop/switch"

        /** The latest app; the server tells by this app's version whether it must be installed. */
        internal fun checkAppVersion(view: () -> ErrorCallback?, latest: (VersionBean) -> Unit) =
            send(VERSION_CHECK, mapOf("version" to getVersionCode().toString()), ViewAnswer(view) { latest(it.toBean()) })
    }
}
