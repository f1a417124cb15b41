/*
 * Runs a phone-number login screen: the user picks a country, requests a verification code, then
 * submits the number with a four-digit code. The presenter does the requests and calls back into
 * this activity. countryCode is shared state: both presenter calls read it, and the country picker
 * result updates it. startCountDown locks the resend button for a minute, and onDestroy cancels
 * that timer.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.android.jcdjq.R
import com.android.jcdjq.bean.UserBean
import com.android.jcdjq.presenter.LoginPresenter
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity
import kotlinx.android.synthetic.main.activity_login.*
import unnamed.IntentBuilder
import unnamed.LoginView
import unnamed.RxBus
import unnamed.ToastUtils

class LoginActivity : BaseMvpQuickActivity<LoginView, LoginPresenter>(), LoginView {

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
    /**
     * Stays 86 until the country picker returns, and 86 is also the fallback when the result
     * carries no code.
     */
    private var countryCode = 86
    private var countDown: CountDownTimer? = null

    override fun getAppCompatActivity(): LoginActivity {
        return this
    }

    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(false)
        setStatusBarTransparent(true)
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        initPresenter()
        setTitleBar(false) {
            decoration = true
            backgroundColor = R.color.colorWhite
            backIcon = R.drawable.ic_back_black
        }.setOnBackListener { finish() }
        tvLogin.setOnClickListener {
            // Login needs a non-empty number and a code of exactly four characters; otherwise only
            // a toast is shown.
            if ((etNumber.text.toString().isNotEmpty()) && (etCode.text.toString().length == 4)) {
                presenter.login(etNumber.text.toString(), etCode.text.toString(), countryCode)
            } else ToastUtils.show("app00107")
        }
        tvTime.setOnClickListener {
            if (etNumber.text.toString().isNotEmpty()) {
                presenter.sendVerifyCode(etNumber.text.toString(), countryCode)
            } else ToastUtils.show("app00108")
        }
        llCountry.setOnClickListener {
            val intentBuilder = IntentBuilder(getAppCompatActivity())
            intentBuilder.setClass(CountryActivity::class.java)
            intentBuilder.build()
                .startForResult { intent ->
                    tvCountry.text = intent.getStringExtra("RESULT_COUNTRY_NAME")
                    countryCode = intent.getIntExtra("RESULT_COUNTRY_CODE", 86)
                    tvCountryCode.text = " +$countryCode"
                }
        }
        etNumber.setLanguageHint("app00009")
        etCode.setLanguageHint("app00010")
    }

    override fun onLoginSuccess(user: UserBean) {
        // Subscribers on the bus learn of the login before finish closes this screen.
        RxBus.getInstance().post("login")
        finish()
    }

    override fun startCountDown(newAccount: Boolean) {
        ToastUtils.show("app00111")
        // Disabling clicks blocks repeated code requests until onFinish turns them back on.
        tvTime.isClickable = false
        countDown = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tvTime.isClickable = true
                tvTime.text = "app00112"
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Adding one makes the label start at 60 rather than 59, e.g. 59500 ms left gives
                // 59 + 1, shown as "60S".
                tvTime.text = (millisUntilFinished / 1000 + 1).toString() + "S"
            }
        }.start()

    }

    override fun onDestroy() {
        // Cancelling here stops pending ticks from touching views after the activity is destroyed.
        countDown?.cancel()
        super.onDestroy()
    }

    override fun showError(code: String, message: String) {
        super<LoginView>.showError(code, message)
    }
}
