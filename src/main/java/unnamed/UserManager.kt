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

    /** The forms callers use: `UserManager.instance.x`, `UserManager.isLogin`, `isLogin()`, `isLoggedIn()`. */
    @get:JvmName("instanceValue")
    val instance: UserManager get() = this

    @get:JvmName("isLoginValue")
    val isLogin: Boolean get() = user != null

    fun isLogin(): Boolean = isLogin

    fun isLoggedIn(): Boolean = isLogin

    @get:JvmName("userIdValue")
    val userId: Int get() = user?.id ?: 0

    fun getUserId(): Int = userId

    @get:JvmName("phoneValue")
    val phone: String get() = user?.phone ?: ""

    fun getPhone(): String = phone

    /** The account is the phone number the user signed in with. */
    fun getAccount(): String = phone

    fun getToken(): String = user?.token ?: ""

    /** Signing out also stops sending the user's token with later requests. */
    fun logout() {
        user = null
        NetworkManager.headers.remove("token")
    }
}
