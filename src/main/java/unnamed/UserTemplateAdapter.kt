/*
 * Binds UserTemplateBean items into template cards. Each thumbnail is loaded with Glide from a
 * prefixed URL, a MM/dd date appears when the item is flagged, and the card's corner radius comes
 * from the item's width string. Taps and long presses on the thumbnail go to two optional
 * callbacks. Items live in BaseListAdapter's list, which removeById edits directly.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.bean.UserTemplateBean
import com.bumptech.glide.Glide
import com.project.watermelon.kotlin.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserTemplateAdapter(
    private val context: Context,
    onItemClickListener: (Int) -> Unit = NoOpClickListener
) : BaseListAdapter<UserTemplateBean, UserTemplateAdapter.TemplateViewHolder>(onItemClickListener) {
    /**
     * Null means thumbnail taps are ignored.
     */
    @set:JvmName("itemClickListenerValue")
    var itemClickListener: ((UserTemplateBean) -> Unit)? = null
    private var itemViewListener: ((UserTemplateBean, View) -> Unit)? = null
    fun setItemViewListener(listener: ((UserTemplateBean, View) -> Unit)?) { itemViewListener = listener }

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 视图缓存在 itemView 的 tag 中，避免重复查找
        val thumbnail: ImageView = itemView.findCachedView(R.id.iv_thumb)
        val dateText: TextView = itemView.findCachedView(R.id.tv_more)
        val card: CardView = itemView.findCachedView(R.id.card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_template, parent, false)
        return TemplateViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        Glide.with(context)
            .load("http://images.example" + (getItem(position).thumb))
            .into(holder.thumbnail)



        holder.thumbnail.setOnClickListener {
            // Reads adapterPosition at click time, so moves or removals after binding still give
            // the current item.
            itemClickListener?.invoke(getItem(holder.adapterPosition))
        }
        // a long press opens the item's menu beside the thumbnail
        holder.thumbnail.setOnLongClickListener {
            itemViewListener?.invoke(getItem(holder.adapterPosition), it)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        holder.thumbnail.adjustViewBounds = true

        if (getItem(position).isShowTime) {
            holder.dateText.visibility =
                View.VISIBLE
            holder.dateText.text = SimpleDateFormat(
                "MM/dd",
                Locale.CHINA
            ).format(Date(getItem(position).add_time * 1000L))
        } else {
            holder.dateText.visibility =
                View.GONE
        }

        // An empty string becomes 0f, which falls through to the 6 dp default; a non-numeric
        // string makes toFloat throw.
        val radius: Float = if (getItem(position).width.isEmpty()) {
            0f
        } else {
            getItem(position).width.toFloat()
        }
        // Larger width values give smaller corners: 22 gives 22 dp, 30 gives 20, 40 gives 14, 50
        // gives 10, and anything else gives 6.
        if (radius == 22f) {
            holder.card.radius = DpUtil.dp(22).toFloat()
        } else if (radius == 30f) {
            holder.card.radius = DpUtil.dp(20).toFloat()
        } else if (radius == 40f) {
            holder.card.radius = DpUtil.dp(14).toFloat()
        } else if (radius == 50f) {
            holder.card.radius = DpUtil.dp(10).toFloat()
        } else {
            holder.card.radius = DpUtil.dp(6).toFloat()
        }
    }

    // 根据 id 删除并通知刷新
    fun removeById(id: Int) {
        // Only the first matching id is removed; with no match, nothing changes.
        val index = getItems().indexOfFirst { it.id == id }
        if (index >= 0) {
            getItems().removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Default click callback that ignores the position, so callers may omit one.
     */
    private object NoOpClickListener : (Int) -> Unit {
        override fun invoke(position: Int) {
            // intentionally empty
        }
    }

}
