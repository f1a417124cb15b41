/*
 * Pairs an icon id, defaulting to -1, with its path string.
 */
package com.android.jcdjq.bean

data class ShopIconData(
    var id: Int = -1,
    var path: String = "",
)
