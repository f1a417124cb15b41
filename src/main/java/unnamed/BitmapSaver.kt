/*
 * Writes a bitmap to a path as a lossless PNG, creating any missing parent folders, and returns
 * the file.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Saves a picture as a PNG file. */
object BitmapSaver {
    fun saveBitmap(bitmap: Bitmap, path: String): File {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
