package unnamed

import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.UserBean

/** The signed-in user, kept in the settings so that a sign-in outlasts the app's process. */
object UserManager {
    private const val KEY_USER = "user"

    /** The signed-in user; null when nobody is signed in. Setting it stores it. */
    var user: UserBean? = null
        get() {
            if (field == null) {
                val json = PrefsUtil.getString(KEY_USER)
                if (json.isNotEmpty()) field = JSON.parseObject(json, UserBean::class.java)
            }
            return field
        }
        set(value) {
            field = value
            PrefsUtil.putString(KEY_USER, if (value == null) "" else JSON.toJSONString(value))
        }

    fun isLogin(): Boolean = user != null

    fun getUserId(): Int = user?.id ?: 0

    /** The phone number the user signed in with: the account. */
    fun getPhone(): String = user?.phone ?: ""

    fun getToken(): String = user?.token ?: ""

    /** Signing out also stops sending the user's token with later requests. */
    fun logout() {
        user = null
        NetworkManager.headers.remove("token")
    }
}
