/*
 * Robolectric tests of text lookup by key and of language switching, all through AppEventManager's
 * singleton language code and language pack; reset puts these back to "zh-cn" with no pack after
 * each test, so no test leaks its language into another.
 */
package unnamed

import android.content.Context
import com.alibaba.fastjson.JSON
import com.android.jcdjq.App
import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.LanguageTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /**
     * The test expects Robolectric's application to be the app's own App class, so initApp can be
     * called on it.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    private val events = AppEventManager.getInstance()

    @After
    fun reset() {
        events.language = "zh-cn"
        events.languageResult = null
    }

    @Test
    fun aKeysTextComesFromThePackElseItsStringResourceElseTheKey() {
        // With no pack loaded, a key resolves to its string resource, and text with no resource
        // comes back unchanged.
        assertEquals("Loading…", LanguageUtil.findLanguageString("app00176", app))
        assertEquals("no such key", LanguageUtil.findLanguageString("no such key", app))

        events.languageResult = LanguageResult("en", hashMapOf("app00176" to "Please wait", "app00999" to ""))
        assertEquals("Please wait", LanguageUtil.findLanguageString("app00176", app))
        // A pack entry holding an empty string falls back to the key itself, not to empty text.
        assertEquals("app00999", LanguageUtil.findLanguageString("app00999", app))

        // The text view translates a key set as its text through the same lookup; "12S" is not a
        // key and is shown as given.
        val view = LanguageTextView(app)
        view.text = "app00176"
        assertEquals("Please wait", view.text.toString())
        view.text = "12S"
        assertEquals("12S", view.text.toString())
    }

    @Test
    fun aListenerRegisteredTwiceIsToldOnceAndNotAfterItLeaves() {
        var resets = 0
        val listener = object : AppEventManager.AppEventListener {
            override fun reset() {
                resets++
            }
        }
        // Registering the same listener twice still gives one reset per reload, and after
        // unregister no reset arrives, so the total is 1.
        events.register(listener)
        events.register(listener)
        events.reload()
        events.unregister(listener)
        events.reload()
        assertEquals(1, resets)
    }

    @Test
    fun languageSwitchesFollowTheCode() {
        assertTrue(LanguageUtil.isChinese())
        assertFalse(LanguageUtil.isOverseas())
        // With "zh-tw", localize turns simplified characters into traditional ones; with "ar" it
        // leaves them as they are, and the language counts as overseas and right-to-left.
        events.language = "zh-tw"
        assertEquals("國家", LanguageUtil.localize("国家"))
        events.language = "ar"
        assertTrue(LanguageUtil.isOverseas() && LanguageUtil.isRtlLanguage())
        assertEquals("国家", LanguageUtil.localize("国家"))
    }

    @Test
    fun theAppStartsInTheStoredLanguageWithItsPack() {
        PrefsUtil.putString("language", "en")
        // The pack is stored as JSON under "content" in a preferences file named after the
        // language; commit writes it synchronously, so initApp finds it.
        app.getSharedPreferences("en", Context.MODE_PRIVATE).edit()
            .putString("content", JSON.toJSONString(LanguageResult("en", hashMapOf("app00176" to "Wait")))).commit()
        app.initApp()
        assertEquals("en", events.language)
        assertEquals("Wait", LanguageUtil.findLanguageString("app00176", app))
    }
}
