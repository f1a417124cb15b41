package unnamed

import android.os.Environment

object UnitUtil {
    /** The settings key of the print density chosen for the printer of this name. */
    fun densityKey(deviceName: String): String = "density_$deviceName"

    /** The app's own folder on the external storage, named after its package. */
    fun getAppDirName(): String = XUtils.instance.context.packageName

    /** The public folder downloads are saved to. */
    fun downloadDirectory(): String = Environment.DIRECTORY_DOWNLOADS
}
