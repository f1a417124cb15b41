package unnamed

import com.android.jcdjq.bean.UserBean

interface LoginView : ErrorCallback {
    fun onLoginSuccess(user: UserBean)

    /** The code was sent; [newAccount] tells whether the number has no account yet. */
    fun startCountDown(newAccount: Boolean)
}
