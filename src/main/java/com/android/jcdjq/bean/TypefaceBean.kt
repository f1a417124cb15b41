/*
 * Describes one font: its name, display name, remote url and local file path.
 */
package com.android.jcdjq.bean

data class TypefaceBean(
    var name: String = "",
    var displayName: String = "",
    var url: String = "",
    var localUrl: String = ""
)
