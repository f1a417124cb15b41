/*
 * Shows typefaces as RecyclerView rows, highlighting the selected one and showing a download icon
 * when an item's local file is absent. The list is stored in the base adapter through getData and
 * setData, and the click callback is handed to that base class. Setting selectedTypeface rebinds
 * every row, so onBindViewHolder re-checks each item against the current selection.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.bean.TypefaceBean
import com.project.watermelon.kotlin.R
import java.io.File

class TypefaceAdapter(private val context: Context, onItemClickListener: (position: Int) -> Unit = {}) :
    BaseListAdapter<TypefaceBean, TypefaceAdapter.TypefaceViewHolder>(onItemClickListener) {


    /** The typefaces listed. */
    var typefaceBeans: List<TypefaceBean>
        get() = getData()
        set(value) = setData(value)

    // Every assignment, even of the same value, rebinds all rows, so the old highlight is cleared
    // without tracking which row held it.
    var selectedTypeface: TypefaceBean? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: TypefaceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.nameView.text = getItem(position).displayName
        // Items are matched by name, not by identity. When nothing is selected, only the item
        // whose name equals the fixed default label is highlighted.
        if (selectedTypeface?.name == getItem(position).name || (selectedTypeface == null && getItem(
                position
            ).name == "默认字体")
        ) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_select_proxy)
            holder.nameView.setTextColor(Color.parseColor("#446BFF"))
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_white_corner_8)
            holder.nameView.setTextColor(Color.parseColor("#707070"))
        }
        // An empty localUrl hides the icon. A non-empty path to a file that does not exist shows
        // it.
        val file = File(getItem(position).localUrl)
        if (getItem(position).localUrl.isNotEmpty() && !file.exists()) {
            holder.downloadIcon.visibility = View.VISIBLE
        } else {
            holder.downloadIcon.visibility = View.GONE

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypefaceViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_typeface, parent, false)
        return TypefaceViewHolder(itemView)
    }

    inner class TypefaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findCachedView(R.id.tv_name)
        val backgroundLayout: LinearLayout = itemView.findCachedView(R.id.lt_background)
        val downloadIcon: ImageView = itemView.findCachedView(R.id.download_icon)
    }
}
