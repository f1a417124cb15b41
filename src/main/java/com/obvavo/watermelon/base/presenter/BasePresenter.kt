/*
 * Holds a nullable view for a presenter: onCreate attaches the lifecycle owner as the view, and
 * onDestroy clears it. hasView lets callers check for a view before using it.
 */
package com.obvavo.watermelon.base.presenter

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.ErrorCallback
import unnamed.MvpView

abstract class BasePresenter<V : ErrorCallback> : MvpView<V>, LifecycleObserver {

    var view: V? = null

    fun hasView(): Boolean {
        return view != null
    }

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        // An owner that does not implement ErrorCallback leaves view unchanged, so it stays null
        // and hasView returns false.
        if (lifecycleOwner is ErrorCallback) try {
            view = lifecycleOwner as V
        } catch (e: Exception) {
            throw Exception("" + lifecycleOwner + " must implementation V")
        }
    }

    override fun onDestroy() {
        view = null
    }

    override fun onStart() {
    }

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}
}
