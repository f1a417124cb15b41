package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items, with a click and a long click per row (by position)
 * and one selected position.
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder>(
    private var itemClick: (Int) -> Unit = {},
    private var itemLongClick: (Int) -> Boolean = { false }
) : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private val items = ArrayList<T>()
    private var selectedPosition = -1

    /** The row click, for adapters that set their own listeners on a row's views. */
    val onItemClickListener = OnItemClickListener { itemClick(it) }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener { itemClick(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener { itemLongClick(holder.adapterPosition) }
    }

    override fun getItemCount() = items.size

    fun getItem(position: Int): T = items[position]

    fun getItems(): MutableList<T> = items

    fun getData(): List<T> = items

    /** Replaces the items; null leaves the list empty. */
    fun setData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun isEmpty() = items.isEmpty()

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        itemClick = listener
    }

    fun setOnItemLongClickListener(listener: (Int) -> Boolean) {
        itemLongClick = listener
    }

    fun getSelectedPosition() = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
