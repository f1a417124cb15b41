package unnamed

import android.content.Context
import android.icu.text.Transliterator
import android.text.TextUtils
import android.view.View
import java.util.Locale

/** The texts and the language-dependent switches of the app's current language. */
object LanguageUtil {
    private val language get() = AppEventManager.getInstance().language.lowercase(Locale.ROOT)

    /**
     * The text of a key in the current language: from the language pack the app downloaded, else
     * from the app's string resource of that name, else the key itself (so plain text passes
     * through unchanged).
     */
    fun findLanguageString(key: String, context: Context): String {
        AppEventManager.getInstance().languageResult?.texts?.get(key)?.let { if (it.isNotEmpty()) return it }
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else key
    }


    fun isChinese() = language.startsWith("zh")

    /** Outside the Chinese languages the app runs as its overseas edition (web shop, buy button). */
    fun isOverseas() = !isChinese()

    /** Traditional Chinese shows the server's simplified names converted. */
    fun isConversionNeeded() = language == "zh-tw" || language == "zh-hk"

    /** Simplified to Traditional Chinese. */
    fun convert(name: String): String = Transliterator.getInstance("Hans-Hant").transliterate(name)

    /** A name as the current language writes it. */
    fun localize(name: String) = if (isConversionNeeded()) convert(name) else name

    /** Whether the device lays text out right to left. */
    fun isRtl() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /** Whether the app's language is written right to left. */
    fun isRtlLanguage() = language.substringBefore('-') in listOf("ar", "fa", "he", "iw", "ur")

    /** Whether a language is chosen: the app's language features are on. */
    fun isEnabled() = language.isNotEmpty()

    /** The once-label panel and its first-purchase offer come with the overseas edition. */
    fun isOnceLabelEnabled() = isOverseas()

    /** The symbol panel's lists are the server's Chinese symbols. */
    fun isSymbolEnabled() = isChinese()
}
