package com.android.jcdjq

import android.content.Context
import com.alibaba.fastjson.JSON
import com.obvavo.watermelon.base.BaseQuickApplication
import com.pelvalor.languagelibrary.LanguageResult
import unnamed.AppEventManager
import unnamed.PrefsUtil

/** The app's process: sets up what every screen relies on before the first one opens. */
class App : BaseQuickApplication() {

    override fun initApp() {
        restoreLanguage()
    }

    /**
     * The language chosen in the language screen, and its text pack, which that screen keeps in a
     * preferences file named after the language code ("content").
     */
    private fun restoreLanguage() {
        val code = PrefsUtil.getString("language")
        if (code.isEmpty()) return
        AppEventManager.instance.language = code
        val content = getSharedPreferences(code, Context.MODE_PRIVATE).getString("content", "")
        if (!content.isNullOrEmpty()) {
            AppEventManager.instance.languageResult = JSON.parseObject(content, LanguageResult::class.java)
        }
    }
}
