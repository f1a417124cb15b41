package unnamed

import android.view.View
import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.LanguageTypeBean

/**
 * The app's current language (its code and downloaded text pack) and the listeners that redraw
 * their texts when it changes ([reload]).
 */
class AppEventManager private constructor() {

    interface AppEventListener {
        /** The language changed: show the texts again. */
        fun reset() {}

        /** The language changed: show again what the edition (overseas or not) decides, such as the shop entries. */
        fun refreshLoginState() {}
    }

    /** The language code, "zh-cn" (the language library's default language) until one is chosen. */
    var language: String = LanguageTypeBean().code

    var languageResult: LanguageResult? = null

    private val listeners = ArrayList<AppEventListener>()

    @JvmName("languageCode")
    fun getLanguage(): String = language

    fun getLanguageCode(): String = language

    /** The key of the current language in the servers' per-language names (name_json). */
    fun languageKey(): String = language

    fun reload() {
        ArrayList(listeners).forEach { it.reset(); it.refreshLoginState() }
    }

    fun register(listener: AppEventListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: AppEventListener) {
        listeners.remove(listener)
    }

    /** Registers [listener] while [view] is on screen. */
    fun registerWhileAttached(view: View, listener: AppEventListener) {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = register(listener)

            override fun onViewDetachedFromWindow(v: View) = unregister(listener)
        })
    }

    fun addListener(listener: AppEventListener) = register(listener)

    fun removeListener(listener: AppEventListener) = unregister(listener)

    companion object {
        val instance: AppEventManager by lazy { AppEventManager() }

        /** Other names callers use for [instance]. */
        @JvmName("instanceValue")
        fun getInstance(): AppEventManager = instance

        val context: AppEventManager get() = instance
    }
}
