package com.obvavo.watermelon.base.ui

import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.ErrorCallback

abstract class BaseMvpQuickActivity<V : ErrorCallback,P : BasePresenter<V>> : BaseQuickActivity() {


    abstract fun createPresenter(): P

    lateinit var presenter: P

    /**
     * Call this before using presenter. An observer added late still receives the lifecycle
     * events it missed.
     */
    open fun initPresenter() {
        presenter = createPresenter()
        lifecycle.addObserver(presenter)
    }

}
