package com.melbebex.www.jcprintersdk.printer.tsc

// 默认标签配置属性
var mOrientation: Int = 0 // 纸张放置方向
var mMarginTop: Int = 0    // 上
var mMarginBottom: Int = 0 // 下
var mMarginLeft: Int = 0   // 左
var mMarginRight: Int = 0  // 右

// 最大标签宽度
const val MAX_LABEL_WIDTH = 100.0

// 打印机状态
const val NORMAL = "00"
/**
 * Codes are two-digit hex. Each combined state is the bitwise OR of 01, 02, 04 and 08, e.g. 0B =
 * 08 | 02 | 01.
 */
const val TPH_OPENED = "01"
const val PAPER_JAM = "02"
const val PAPER_JAM_AND_TPH_OPENED = "03"
const val NO_PAPER = "04"
const val NO_PAPER_AND_TPH_OPENED = "05"
const val NO_RIBBON = "08"
const val NO_RIBBON_AND_TPH_OPENED = "09"
const val NO_RIBBON_AND_PAPER_JAM = "0A"
const val NO_RIBBON_PAPER_JAM_AND_TPH_OPENED = "0B"
const val NO_RIBBON_AND_NO_PAPER = "0C"
const val NO_RIBBON_NO_PAPER_AND_TPH_OPENED = "0D"
const val IS_PRINTING = "20"
const val PAUSE = "10"
