/*
 * Groups SymbolBean children under one id and type_name, all Serializable.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class SymbolTypeBean(
        var id: Int = 0,
        var type_name: String = "",
        var _child: ArrayList<SymbolBean> = arrayListOf()
):Serializable
