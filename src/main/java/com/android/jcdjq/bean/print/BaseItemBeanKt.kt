/*
 * Declares DEFAULT_TEXT, the space-padded string that BaseItemBean's text field starts with.
 */
@file:JvmName("BaseItemBeanKt")

package com.android.jcdjq.bean.print

const val DEFAULT_TEXT: String = " Hello "
