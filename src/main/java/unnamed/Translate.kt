package unnamed

/**
 * Converts a label's sizes between its three units: millimetres (templates, item positions and
 * sizes), the print view's pixels ([currentScale] pixels a millimetre, raised to fill the view) and
 * printer dots (text sizes as the server keeps them, [DOTS_PER_MM] a millimetre, 203 dpi).
 * Pixels become dots in two steps, pixels to millimetres ([Millimeters]) and millimetres to dots,
 * both named toPrint.
 */
class Translate(private var scale: Float = defaultScale()) {

    fun currentScale() = scale

    fun updateScale(scale: Float) {
        this.scale = scale
    }

    fun fromMillimeters(millimeters: Float) = millimeters

    fun toPixel(millimeters: Float) = millimeters * scale

    fun fromPixel(pixels: Int) = pixels / scale

    /** The SDK draws in millimetres. */
    fun toPrintUnit(millimeters: Float) = millimeters

    /** A text size in dots, in millimetres. */
    fun toService(dots: Float) = dots / DOTS_PER_MM

    fun toPrint(pixels: Float) = Millimeters(pixels / scale)

    fun toPrint(millimeters: Millimeters) = millimeters.value * DOTS_PER_MM

    companion object {
        const val DOTS_PER_MM = 8f

        /** One pixel a dot, until a view is measured. */
        fun defaultScale() = DOTS_PER_MM
    }
}

@JvmInline
value class Millimeters(val value: Float)
