/*
 * Binds template items to rows that show a remote thumbnail, a title and a buy mark, on top of
 * BaseListAdapter's selected position. The selected row shows at full opacity with an empty title.
 * Its buy mark appears only when LanguageUtil.isEnabled() and setSelectable(true) both hold. Other
 * rows are dimmed to 0.3 and show a localized name with no buy mark. Taps on the buy mark go to
 * the listener from setOnBuyClickListener, if one is set.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.bean.TemplateBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.project.watermelon.kotlin.R
import org.json.JSONObject

class TemplateAdapter(
    private val context: Context,
    listener: (position: Int) -> Unit = {}
) : BaseListAdapter<TemplateBean, TemplateAdapter.ViewHolder>(listener) {

    private var selectable = false

    private var onBuyClickListener: ((TemplateBean) -> Unit)? = null

    /** A tap on a template's buy mark. */
    fun setOnBuyClickListener(listener: (TemplateBean) -> Unit) {
        onBuyClickListener = listener
    }

    init {
        // -1 matches no position, so every row binds in the dimmed, unselected state until a
        // selection is made.
        setSelectedPosition(-1)
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        // Refreshes the whole list because the flag changes the selected row's buy-mark
        // visibility.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.thumbnail.adjustViewBounds = true

        val options = RequestOptions()
            .placeholder(R.drawable.ic_paper_default)
            .error(R.drawable.ic_paper_default)
            .fallback(R.drawable.ic_paper_default)
        // The item's thumb is appended to a fixed base; placeholder, error and fallback all show
        // the same default paper drawable.
        Glide.with(context)
            .load("http://print.example${getItem(position).thumb}")
            .apply(options)
            .into(holder.thumbnail)
        holder.thumbnail.scaleType = ImageView.ScaleType.FIT_XY

        holder.check.setOnClickListener {
            // getItem runs at tap time with the position captured at bind, so it reads whatever
            // item sits at that index then.
            onBuyClickListener?.invoke(getItem(position))
        }

        if (getSelectedPosition() == position) {
            //选中
            holder.title.text = ""
            holder.thumbnail.alpha = 1f
            if (LanguageUtil.isEnabled() && selectable) {
                holder.check.visibility = View.VISIBLE
            } else {
                holder.check.visibility = View.GONE
            }
        } else {
            //取消选中
            val nameJson = getItem(position).name_json
            // Example: name_json {"en":"Label"} with language "en" shows Label. With "fr", or with
            // null or empty JSON, the localized name is shown instead.
            holder.title.text = if (nameJson.isNullOrEmpty()) {
                LanguageUtil.localize(getItem(position).name)
            } else {
                // JSON that is malformed or lacks the current language key gives the name too.
                runCatching { JSONObject(nameJson).getString(AppEventManager.getInstance().language) }
                    .getOrElse { LanguageUtil.localize(getItem(position).name) }
            }

            holder.thumbnail.alpha = 0.3f
            holder.check.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_template, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findCachedView(R.id.iv_thumbnail)
        val title: TextView = itemView.findCachedView(R.id.tv_title)
        val check: View = itemView.findCachedView(R.id.iv_check)
    }
}
