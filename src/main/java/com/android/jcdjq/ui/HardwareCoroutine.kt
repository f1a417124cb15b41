/*
 * Fetches the printer's hardware version string, which may be null, from PrinterUtil.
 */
package com.android.jcdjq.ui

import unnamed.PrinterUtil

class HardwareCoroutine {
    suspend fun execute(): String? {
        return PrinterUtil.getHardwareVersion()
    }
}
