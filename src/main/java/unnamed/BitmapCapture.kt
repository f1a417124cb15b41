/*
 * Draws a laid-out view into a new bitmap and hands it to a callback; a view with zero width or
 * height gets no callback.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.android.jcdjq.print.HorizontalPrintView

object BitmapCapture {

    fun captureBitmap(
        view: HorizontalPrintView,
        listener: (Bitmap?) -> Unit
    ) {
        if (view.height == 0 || view.width == 0) return

        val bitmap = viewToBitmap(view)
        listener(bitmap)
    }

    fun viewToBitmap(view: View): Bitmap? {
        val w = view.width
        val h = view.height
        if (w == 0 || h == 0) return null

        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            // Starts from fully transparent pixels, so areas the view leaves undrawn stay clear.
            eraseColor(0)
            view.draw(Canvas(this))
        }
    }
}
