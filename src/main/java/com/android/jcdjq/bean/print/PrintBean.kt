/*
 * Holds a serializable print layout: background, printer type, print size and title, with the
 * printed items kept in actionModel's models list.
 */
package com.android.jcdjq.bean.print

import java.io.Serializable

data class PrintBean(

    var background: String = "",//背景图片
    var printerType: String = "",//打印机类型
    var height: Float = 0f,//打印高
    var width: Float = 0f,//打印宽
    var title: String = "",//动作名称

    var type: Int = 0,
    var style: Int = 1,

    var actionModel: ActionModelBean = ActionModelBean()

) : Serializable {
    /**
     * Wraps the item list so it serializes with the enclosing bean.
     */
    data class ActionModelBean(
        var models: ArrayList<BaseItemBean> = arrayListOf()
    ) : Serializable

}
