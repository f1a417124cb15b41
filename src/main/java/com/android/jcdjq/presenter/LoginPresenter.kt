package com.android.jcdjq.presenter

import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.UserBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.LoginView
import unnamed.NetworkManager
import unnamed.UserManager

/** Sign-in with a phone number and the code the server sends to it. */
class LoginPresenter : BasePresenter<LoginView>() {

    fun sendVerifyCode(phone: String, countryCode: Int) =
        send(SEND_CODE, mapOf("phone" to phone, "country_code" to countryCode.toString()), ViewAnswer({ view }) {
            view?.startCountDown(JSON.parseObject(it).getBooleanValue("new_account"))
        })

    /** The signed-in user is stored, and its token goes with every request from then on. */
    fun login(phone: String, code: String, countryCode: Int) =
        send(LOGIN, mapOf("phone" to phone, "code" to code, "country_code" to countryCode.toString()), ViewAnswer({ view }) {
            val user = it.toBean<UserBean>()
            UserManager.user = user
            NetworkManager.putHeader("token", user.token)
            view?.onLoginSuccess(user)
        })

    companion object {
        const val SEND_CODE = "app/v1.1/user/sendCode"
        const val LOGIN = "app/v1.1/user/login"
    }
}
