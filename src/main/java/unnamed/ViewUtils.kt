package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

object ViewUtils {
    /** Inflates a layout without a parent; the caller adds the view where it belongs. */
    fun inflate(context: Context, @LayoutRes id: Int): View = LayoutInflater.from(context).inflate(id, null)
}
