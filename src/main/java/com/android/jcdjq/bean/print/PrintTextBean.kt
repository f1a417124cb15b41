package com.android.jcdjq.bean.print

import java.io.Serializable

/**
 * TIME and DATE are the only type values that have a text.
 */
val TIME = 1
val DATE = 2

class PrintTextBean : Serializable {
    /**
     * -1 matches neither TIME nor DATE, so text is "".
     */
    var type = -1
    var h = ""
    var m = ""
    var year = ""
    var month = ""
    var day = ""
    var format = ""

    constructor() : super()

    constructor(type: Int) : this() {
        this.type = type
    }

    constructor(h: String, m: String) : this(TIME) {
        this.h = h
        this.m = m
    }

    constructor(year: String, month: String, day: String, format: String) : this(DATE) {
        this.year = year
        this.month = month
        this.day = day
        this.format = format
    }

    val text: String
        get() {
            return when (type) {
                // No zero padding: h "9", m "5" gives "9:5".
                TIME -> "$h:$m"
                // Only format is shown; year, month and day never reach the text.
                DATE -> format
                else -> ""
            }
        }

}
