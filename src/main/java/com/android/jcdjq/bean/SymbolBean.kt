/*
 * Serializable id and name pair, stored in SymbolTypeBean's _child lists.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class SymbolBean(
        var id: Int = 0,
        var name: String = ""
):Serializable
