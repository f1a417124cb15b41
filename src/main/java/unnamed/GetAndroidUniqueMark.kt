package unnamed

import android.content.Context
import android.provider.Settings

/**
 * The device id stored with each recorded action.
 */
object GetAndroidUniqueMark {
    fun getUniqueMark(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
