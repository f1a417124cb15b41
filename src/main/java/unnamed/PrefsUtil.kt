/*
 * Reads and writes string, boolean, int and long settings in one private preferences file, fetched
 * through the app context on every access.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's settings, kept in one SharedPreferences file. */
object PrefsUtil {
    private val prefs: SharedPreferences
        get() = XUtils.instance.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * A missing key reads as an empty string.
     */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * apply writes in the background, but the next read sees the new value at once.
     */
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun get(key: String, default: Long): Long = prefs.getLong(key, default)

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

}
