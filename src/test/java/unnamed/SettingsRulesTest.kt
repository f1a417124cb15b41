/*
 * Robolectric tests of PrefsUtil defaults and round trips, of the login UserManager keeps in
 * preferences and in network headers, of when RfidStatusBean suspends the RFID check, and of
 * TimeUtil's same-day test.
 */
package unnamed

import com.android.jcdjq.bean.RfidStatusBean
import com.android.jcdjq.bean.UserBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {

    @Test
    fun settingsKeepTheirValuesAndDefaults() {
        // Missing keys give an empty string, false, or the default passed in (true, 0L).
        assertEquals("", PrefsUtil.getString("ask_label_bean"))
        assertFalse(PrefsUtil.getBoolean("policy_agree"))
        assertTrue(PrefsUtil.getBoolean("is_first", true))
        assertEquals(0L, PrefsUtil.get("apk_download", 0L))
        PrefsUtil.putBoolean("policy_agree", true)
        PrefsUtil.put("apk_download", 42L)
        PrefsUtil.putString("language", "en")
        assertTrue(PrefsUtil.getBoolean("policy_agree"))
        assertEquals(42L, PrefsUtil.get("apk_download", 0L))
        assertEquals("en", PrefsUtil.getString("language"))
    }

    @Test
    fun theSignedInUserIsStoredUntilLogout() {
        UserManager.logout()
        assertFalse(UserManager.isLogin())
        assertEquals(0, UserManager.getUserId())
        UserManager.user = UserBean(id = 7, phone = "13800001234", token = "t")
        // Repeated calls are expected to keep giving the same answer.
        assertTrue(UserManager.isLogin() && UserManager.isLogin() && UserManager.isLogin())
        assertEquals(7, UserManager.getUserId())
        assertEquals("13800001234", UserManager.getPhone())
        // The user is kept as one preference string that contains the phone number; logout empties
        // it and removes the token header.
        assertTrue(PrefsUtil.getString("user").contains("13800001234"))
        NetworkManager.putHeader("token", "t")
        UserManager.logout()
        assertFalse(UserManager.isLogin())
        assertEquals("", PrefsUtil.getString("user"))
        assertFalse(NetworkManager.headers.containsKey("token"))
    }

    @Test
    fun rfidRulesAreSuspendedOnlyWithinTheServersTimeWindow() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // One hour either side of now. Status 1 suspends the check only while now is before
        // end_time; a past end time, an empty one, or status 0 each leave it open.
        val later = format.format(Date(System.currentTimeMillis() + 3_600_000))
        val earlier = format.format(Date(System.currentTimeMillis() - 3_600_000))
        assertFalse(RfidStatusBean(status = 1, end_time = later).isOpenRfid())
        assertTrue(RfidStatusBean(status = 1, end_time = earlier).isOpenRfid())
        assertTrue(RfidStatusBean(status = 1, end_time = "").isOpenRfid())
        assertTrue(RfidStatusBean(status = 0, end_time = later).isOpenRfid())
    }

    @Test
    fun daysAreComparedByCalendarDay() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Both times are parsed in the default time zone. 00:00:01 and 23:59:59 on one date count
        // as the same day, while 23:59:59 on the day before, just two seconds earlier, does not.
        val morning = format.parse("2024-03-05 00:00:01")!!.time
        assertTrue(TimeUtil.isSameTime(morning, format.parse("2024-03-05 23:59:59")!!.time))
        assertFalse(TimeUtil.isSameTime(morning, format.parse("2024-03-04 23:59:59")!!.time))
    }
}
