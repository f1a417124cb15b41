/*
 * Asks an implementer for a device label, optionally passing a default label.
 */
package unnamed

interface PrinterListener {
    fun getDeviceLabel(defaultLabel: String = ""): String
}
