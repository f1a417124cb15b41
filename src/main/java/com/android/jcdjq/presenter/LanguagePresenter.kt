package com.android.jcdjq.presenter

import com.obvavo.watermelon.base.presenter.BasePresenter
import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.LanguageTypeBean
import unnamed.LanguageView

class LanguagePresenter : BasePresenter<LanguageView>() {

    fun loadLanguageTypes() = fetch(LANGUAGES, ViewAnswer({ view }) { view?.showLanguageTypes(it.toBeans<LanguageTypeBean>()) })

    /**
     * The text pack of the language the requests now name (their lang header). Without one the
     * view gets null, so the texts fall back to the app's own.
     */
    fun loadLanguageText() = fetch(LANGUAGE_PACK, ViewAnswer({ view }, { view?.showLanguageText(null) }) {
        view?.showLanguageText(it.toBean<LanguageResult>())
    })

    companion object {
        const val LANGUAGES = "app/v1.1/language/lists"
        const val LANGUAGE_PACK = "app/v1.1/language/pack"
    }
}
