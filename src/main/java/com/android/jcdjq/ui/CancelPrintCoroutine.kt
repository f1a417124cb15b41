/*
 * Runs the printer's cancel-job request and returns its boolean result.
 */
package com.android.jcdjq.ui

import unnamed.PrinterUtil

class CancelPrintCoroutine {
    suspend fun execute(): Boolean {
        return PrinterUtil.cancelPrintJob()
    }
}
