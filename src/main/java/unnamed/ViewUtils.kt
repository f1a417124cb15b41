package unnamed

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.project.watermelon.kotlin.R

object ViewUtils {
    /** Inflates a layout without a parent; the caller adds the view where it belongs. */
    fun inflate(context: Context, @LayoutRes id: Int): View = LayoutInflater.from(context).inflate(id, null)
}

/**
 * The child view [id], looked up once and then kept in a SparseArray under this view's view_id
 * tag, so later lookups on the same view reuse it. Throws if it is missing or not a [T].
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.findCachedView(id: Int): T {
    val cache = getTag(R.id.view_id) as SparseArray<View?>? ?: SparseArray()
    setTag(R.id.view_id, cache)
    var view = cache.get(id)
    if (view == null) {
        view = findViewById(id)
        cache.put(id, view)
    }
    return view as T
}
