package unnamed

import android.util.Log

/** The app's debug log, under the tag "DJB". */
object Logger {
    private const val TAG = "DJB"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
