/*
 * Paper record with an id, a name and a mutable list of templates.
 */
package com.android.jcdjq.bean

import java.util.ArrayList

data class PaperBean(
    var id: Int = 0,
    var name: String = "",
    var template: ArrayList<TemplateBean> = arrayListOf()
)
