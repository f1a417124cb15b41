/*
 * Fetches the list of symbol types with a single GET request and hands the parsed beans to the
 * attached SymbolTypeListener view. The view is set once in the constructor, and its activity
 * hosts the loading dialog. The showLoading flag controls the dialog, error reporting and the
 * empty-result toast, and it is also passed through to the view's callback.
 */
package com.android.jcdjq.presenter

import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.SymbolTypeBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.ApiObserver
import unnamed.LoadingDialogHelper
import unnamed.NetworkManager
import unnamed.SymbolTypeListener
import unnamed.ToastUtils

class SymbolLayoutPresenter(view : SymbolTypeListener) : BasePresenter<SymbolTypeListener>() {

    init {
        this.view = view
    }

    /**
     * When showLoading is false the load runs silently: no dialog, no error callback and no toast.
     */
    fun loadSymbolTypes(showLoading: Boolean = true) {
        val loadingDialog = LoadingDialogHelper(
            view!!.appCompatActivity
        )
        if (showLoading){
            loadingDialog.show()
        }
        NetworkManager.createGetHelper()
            .setUrl("http://api.example/app/v1.1/symbol/lists")
            .build().enqueue(object : ApiObserver<String>(){
                // The error only reaches the view when showLoading is true, so a silent load that
                // fails leaves the view unchanged.
                override fun onFailure(errorCode: String, errorMsg: String) {
                    if (showLoading){
                        view?.showError(errorCode, errorMsg)
                        loadingDialog.dismiss()
                    }
                }

                override fun onData(t: String) {
                    loadingDialog.dismiss()
                    // The JSON body is parsed as an array of SymbolTypeBean, and a null result
                    // skips the view callback.
                    val parseArray = JSON.parseArray(t, SymbolTypeBean::class.java)
                    if (parseArray != null) view?.onSymbolTypesLoaded(parseArray as ArrayList<SymbolTypeBean>, showLoading)
                    // An empty body shows a toast only when showLoading is true.
                    if (t.isEmpty()) {
                        if (showLoading) ToastUtils.show("app00184")
                    }
                }
            })
    }
}
