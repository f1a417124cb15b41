/*
 * Fetches the printer's software version string, possibly null, from PrinterUtil.
 */
package com.android.jcdjq.ui

import unnamed.PrinterUtil

class FirmwareCoroutine {
    suspend fun execute(): String? {
        return PrinterUtil.getSoftwareVersion()
    }
}
