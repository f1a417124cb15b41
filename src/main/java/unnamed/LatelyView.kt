/*
 * Shows recent user templates and learns which template id was deleted.
 */
package unnamed

import com.android.jcdjq.bean.UserTemplateBean

interface LatelyView : ErrorCallback {
    fun showUserTemplates(templateBeans: ArrayList<UserTemplateBean>)

    fun onTemplateDeleted(id: Int)
}
