/*
 * Binds each PaperBean's name into the shared grid item layout and colours the row by whether it
 * is the selected one. Items and the selected position come from BaseListAdapter through getItem
 * and getSelectedPosition; this class only inflates the view and styles it.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.bean.PaperBean
import com.project.watermelon.kotlin.R

/** The paper sizes of the paper panel; the selected one stands out. */
class SizeAdapter(private val context: Context) : BaseListAdapter<PaperBean, SizeAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Text, text colour and background are all set on every bind, so a recycled row never
        // keeps the colours of the position it showed before.
        super.onBindViewHolder(holder, position)
        holder.nameView.text = getItem(position).name
        // Selection is read only at bind time, so after it changes a row changes colour only once
        // it is bound again.
        val selected = getSelectedPosition() == position
        holder.nameView.setTextColor(if (selected) Color.parseColor("#4372F4") else Color.parseColor("#707070"))
        holder.itemView.setBackgroundColor(if (selected) Color.WHITE else Color.parseColor("#F4F6FA"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_view_item, parent, false))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
    }
}
