/*
 * Shows each SymbolBean's name in the same grid item layout as the size list, with no selection
 * styling; item storage and the base binding come from BaseListAdapter.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.bean.SymbolBean
import com.project.watermelon.kotlin.R

/** A page of symbols in the symbol panel's grid. */
class SymbolAdapter(private val context: Context) : BaseListAdapter<SymbolBean, SymbolAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only the name is set here, so nothing else on a recycled item is reset by this bind.
        holder.nameView.text = getItem(position).name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
    }
}
