package com.android.jcdjq.presenter

import com.android.jcdjq.bean.PaperBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.PaperListView

/** The paper sizes with their templates. */
class PaperLayoutPresenter(view: PaperListView) : BasePresenter<PaperListView>() {

    init {
        this.view = view
    }

    /** With [gradient] false the list loads quietly (a failure isn't shown) and the panel stays as it is. */
    fun loadPaperList(gradient: Boolean = true) =
        fetch(PAPERS, ViewAnswer({ view.takeIf { gradient } }) { view?.showPapers(it.toBeans<PaperBean>(), gradient) })

    companion object {
        const val PAPERS = "app/v1.1/paper/lists"
    }
}
