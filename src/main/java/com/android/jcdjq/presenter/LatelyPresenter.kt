/*
 * Loads the signed-in user's recent prints and deletes one by id; each answer reaches the view
 * only while the presenter still holds one.
 */
package com.android.jcdjq.presenter

import com.android.jcdjq.bean.UserTemplateBean
import com.obvavo.watermelon.base.presenter.BasePresenter
import unnamed.LatelyView

/** The signed-in user's recent prints, newest first. */
class LatelyPresenter : BasePresenter<LatelyView>() {

    fun loadUserTemplates() = fetch(USER_TEMPLATES, ViewAnswer({ view }) { view?.showUserTemplates(it.toBeans<UserTemplateBean>()) })

    /**
     * The view gets back the id it asked to delete, not anything read from the answer.
     */
    fun deleteTemplate(id: Int) = send(DELETE_TEMPLATE, mapOf("id" to id.toString()), ViewAnswer({ view }) { view?.onTemplateDeleted(id) })

    companion object {
        const val USER_TEMPLATES = "app/v1.1/template/user/lists"
        const val DELETE_TEMPLATE = "app/v1.1/template/user/delete"
    }
}
