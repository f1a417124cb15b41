/*
 * Main screen with a left drawer whose entries open device search, shop orders, usage history,
 * help and settings; most entries use small listener classes that hold this activity. initViews
 * wires the drawer, asks the presenter for upgrade and shop-switch data, logs out an incomplete
 * login and registers for app events, which onDestroy undoes. checkVersion shows the update dialog
 * at most once per day unless the update is forced. Region and shop switches decide whether the
 * order entry and MainFragment's buy button show, and onResume refreshes the user label from the
 * stored account.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.android.jcdjq.R
import com.android.jcdjq.bean.ShopSwitchBean
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.bean.VersionBean
import com.android.jcdjq.presenter.MainActivityPresenter
import com.android.jcdjq.ui.shop.ShopWebActivity
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity
import kotlinx.android.synthetic.main.activity_main_new.*
import unnamed.AppEventManager
import unnamed.LanguageUtil
import unnamed.MainView
import unnamed.PrefsUtil
import unnamed.RxBus
import unnamed.ShopUrlProvider
import unnamed.UpdateDialog
import unnamed.UserManager
import java.util.Calendar

class NewMainActivity : BaseMvpQuickActivity<MainView, MainActivityPresenter>(), MainView,
    AppEventManager.AppEventListener {


    override fun getLayoutId(): Int {
        return R.layout.activity_main_new
    }


    /**
     * super runs first so the base flags are set before full-screen mode and the transparent
     * status bar are switched on.
     */
    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(true)
        setStatusBarTransparent(true)
    }

    @SuppressLint("RtlHardcoded")
    override fun initViews() {
        setDoubleBackToExit(true)
        // Sets up the presenter before checkUpgrade and loadShopSwitch use it.
        initPresenter()
        presenter.checkUpgrade()
        presenter.loadShopSwitch()
        // Semi-transparent grey scrim behind the open drawer; the 80 alpha byte is about half
        // opacity.
        drawerLayout.setScrimColor(Color.parseColor("#80ADB5BD"))
        ivClose.setOnClickListener {
            toggleDrawer()
        }
        // Opens login only when logged out; when already logged in the tap does nothing.
        ivNotLogin.setOnClickListener {
            if (!UserManager.isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        tvDevice.setOnClickListener(SearchDeviceClickListener(this))
        // Orders need a login: logged-out users go to LoginActivity, others to ShopWebActivity
        // with the URL from ShopUrlProvider.
        tvOrder.setOnClickListener {
            if (!UserManager.isLogin()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                startActivity(Intent(this, ShopWebActivity::class.java).apply {
                    putExtra("url", ShopUrlProvider.getShopUrl())
                })
            }
        }
        tvHistory.setOnClickListener(TimeMachineClickListener(this))
        tvHelp.setOnClickListener(HelpClickListener(this))
        tvSetting.setOnClickListener(SettingClickListener(this))
        // llLeft gets the no-op listener so taps on its blank area are consumed there.
        llLeft.setOnClickListener(EmptyClickListener)

        //登录信息不完整时退出登录
        if (UserManager.isLogin() && (UserManager.getPhone().isNullOrEmpty()
                || UserManager.getUserId()
                    .let { it == 0 })
        ) {
            // The session is cleared first, then "logout" is posted so RxBus subscribers can react
            // to the logged-out state.
            UserManager.logout()
            RxBus.getInstance().post("logout")
        }

        // Registered here and unregistered in onDestroy, so app events reach this activity only
        // for its lifetime.
        AppEventManager.getInstance().register(this)
    }

    /**
     * 锁定侧滑
     */
    fun lockDrawer() {
        // LOCKED_CLOSED keeps the drawer shut and blocks swipe-open until unlockDrawer is called.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * 解锁侧滑
     */
    fun unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * 打开关闭侧滑
     */
    @SuppressLint("RtlHardcoded")
    fun toggleDrawer() {
        // The drawer sits on the left edge; Gravity.LEFT is used rather than START, hence the RTL
        // lint suppression.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT)
        } else {
            drawerLayout.openDrawer(Gravity.LEFT)
        }
    }

    @SuppressLint("RtlHardcoded")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Acts only when the intent carries a "user_template" extra: it closes the drawer and
        // passes the UserTemplateBean to the MainFragment in R.id.mainFragment to show.
        if (null != intent && null != intent.getSerializableExtra("user_template")) {
            val template = intent.getSerializableExtra("user_template") as UserTemplateBean
            drawerLayout.closeDrawer(Gravity.LEFT)
            (supportFragmentManager.findFragmentById(R.id.mainFragment) as MainFragment).apply {
                showTemplate(template)
            }

        }
    }


    override fun createPresenter(): MainActivityPresenter {
        return MainActivityPresenter()
    }

    override fun checkVersion(versionBean: VersionBean) {

        //检查升级
        //防止一天多次弹出
        val calendar = Calendar.getInstance()
        // Only the day of month (1 to 31) is stored, so an updateTime of 0 means the dialog was
        // never shown, and the first check always differs.
        PrefsUtil.putInt("presentTime", calendar.get(Calendar.DAY_OF_MONTH))
        // Example: a dialog shown on the 5th stores updateTime 5; a later check on the 5th skips
        // it unless is_force_update is 1, while a check on the 6th shows it again.
        if (PrefsUtil.getInt("presentTime", 0) != PrefsUtil.getInt("updateTime", 0)
            || versionBean.is_force_update == 1
        ) {
            val updateDialog = UpdateDialog(
                versionBean.url, versionBean.name,
                versionBean.release_description, this, versionBean.is_force_update == 1
            )
            updateDialog.show()
            // Written only after showing, so a skipped check leaves the last shown day unchanged.
            PrefsUtil.putInt("updateTime", calendar.get(Calendar.DAY_OF_MONTH))
        }
    }

    override fun refreshLoginState() {
        // Outside overseas regions, the order entry and the buy button are always hidden;
        // overseas, the shop switches are reloaded to decide them.
        if (!LanguageUtil.isOverseas()) {
            tvOrder.visibility = View.GONE
            (supportFragmentManager.findFragmentById(R.id.mainFragment) as MainFragment).updateBuyButton(
                false
            )
        } else {
            presenter.loadShopSwitch()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        AppEventManager.getInstance().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Shows the account's last four characters, or all of a shorter one, in the "app00147"
        // format. An empty account shows the not-logged-in icon instead.
        if (UserManager.getPhone().isNotEmpty()) {
            // Done in onResume so the label refreshes on returning, for example from
            // LoginActivity. Example: "abcdef" has length 6, so the start is 2 and "cdef" shows;
            // "abc" gives start -1, coerced to 0, so "abc" shows.
            tvUser.text = String.format(
                LanguageUtil.findLanguageString("app00147", this),
                UserManager.getPhone().substring(
                    (UserManager.getPhone().length - 4).coerceAtLeast(0),
                    UserManager.getPhone().length
                )
            )
            tvUser.visibility = View.VISIBLE
            ivNotLogin.visibility = View.GONE
        } else {
            tvUser.visibility = View.GONE
            ivNotLogin.visibility = View.VISIBLE
        }
    }

    override fun showShopSwitches(switches: List<ShopSwitchBean>) {
        // Type 2 controls the order entry and type 1 MainFragment's buy button; each shows only
        // when value is "1" and the app is overseas, so value "0" hides it. Other types are
        // ignored, and a later entry of the same type overrides an earlier one.
        switches.forEach { shop ->
            if (shop.type == 2) {
                tvOrder.visibility =
                    if (shop.value == "1" && LanguageUtil.isOverseas()) View.VISIBLE else View.GONE
            }
            if (shop.type == 1) {
                (supportFragmentManager.findFragmentById(R.id.mainFragment) as MainFragment).apply {
                    updateBuyButton(shop.value == "1" && LanguageUtil.isOverseas())
                }
            }
        }
    }
}
