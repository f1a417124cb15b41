package com.obvavo.watermelon.base.ui

import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.ErrorCallback

abstract class BaseMvpQuickActivity<V : ErrorCallback,P : BasePresenter<V>> : BaseQuickActivity() {


    abstract fun createPresenter(): P

    lateinit var mPresenter: P

    /** The name most screens use for [mPresenter]. */
    val presenter: P get() = mPresenter

    /**
     * Call this before using mPresenter. An observer added late still receives the lifecycle
     * events it missed.
     */
    open fun initPresenter() {
        mPresenter = createPresenter()
        lifecycle.addObserver(mPresenter)
    }

}
