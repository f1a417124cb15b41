package com.android.jcdjq.presenter

import com.android.jcdjq.bean.InputWordBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.InputWordView

/** The signed-in user's quick input words. */
class InputWordPresenter(view: InputWordView) : BasePresenter<InputWordView>() {

    init {
        this.view = view
    }

    /** A load that isn't to be shown ([showAfterLoad] false) is quiet: a failure isn't shown. */
    fun loadInputWords(showAfterLoad: Boolean = false) =
        fetch(WORDS, ViewAnswer({ view.takeIf { showAfterLoad } }) { view?.onInputWordsLoaded(it.toBeans<InputWordBean>(), showAfterLoad) })

    companion object {
        const val WORDS = "app/v1.1/word/lists"
    }
}
