/*
 * Shows a list of InputWordBean items in a RecyclerView, each inflated from a grid item layout
 * with the item's name in one TextView. Click and long-click callbacks go to BaseListAdapter, and
 * its binding runs before the name is set.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.bean.InputWordBean
import com.project.watermelon.kotlin.R

class InputWordAdapter(private val context: Context,
                       onItemClickListener: (Int) -> Unit = {},
                       delListener: (Int) -> Unit = {},
                       onItemLongClickListener: (Int) -> Boolean = { false }
) : BaseListAdapter<InputWordBean, InputWordAdapter.ViewHolder>(
        onItemClickListener, onItemLongClickListener
) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        holder.nameView.text = data.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false))
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView: TextView

        init {
            // The TextView is looked up once, when the holder is created, so each bind only sets
            // its text.
            nameView = itemView.findCachedView(R.id.tv_name)
        }
    }
}
