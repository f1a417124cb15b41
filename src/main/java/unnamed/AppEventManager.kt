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

    companion object {
        private val shared: AppEventManager by lazy { AppEventManager() }

        fun getInstance(): AppEventManager = shared
    }
}
