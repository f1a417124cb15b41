package com.android.jcdjq.presenter

import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.ViewContract

/** The about screen asks the server nothing: its page is a web page. */
class AboutPresenter : BasePresenter<ViewContract>()
