/*
 * Mutable holder for a language choice; the defaults describe Simplified Chinese.
 */
package com.pelvalor.languagelibrary

data class LanguageTypeBean(var id: Int = 1, var name: String = "简体中文", var code: String = "zh-cn")
