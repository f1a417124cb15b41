/*
 * Lists countries with their dialing codes in a RecyclerView. The first row of each first_charter
 * group gets a letter header, and every other row gets a divider. onBindViewHolder decides each
 * bean's header mark once, checking it against seenCharters, which persists across binds. bindItem
 * then draws the row from that mark. The registered observer empties seenCharters when the whole
 * data set changes.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.bean.CountryBean
import com.project.watermelon.kotlin.R
import com.warkiz.widget.R as WidgetR

class CountryAdapter(context: Context) : BaseListAdapter<CountryBean, CountryAdapter.CountryViewHolder>() {

    var context = context
    /**
     * Holds the first_charter values that have already received a header. The contains check
     * before add keeps each letter in it at most once.
     */
    var seenCharters = arrayListOf<String>()

    init {
        // A new list is marked afresh: its first row of each letter gets the label again.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = seenCharters.clear()
        })
    }

    /**
     * showIndex 0 means undecided. The first bind stores 1 (header) or -1 (divider) on the bean
     * itself, so rebinding the same bean keeps its layout without another lookup. Example: beans
     * with letters A, A, B bound in that order end as 1, -1, 1.
     */
    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // 绑定字母序索引标签
        if (getItem(position).showIndex == 0) {
            if (seenCharters.contains(getItem(position).first_charter)) {
                getItem(position).showIndex = -1
                bindItem(holder, getItem(position))
            } else {
                getItem(position).showIndex = 1
                bindItem(holder, getItem(position))
                seenCharters.add(getItem(position).first_charter)
            }
        } else {
            bindItem(holder, getItem(position))
        }
        // The listener reports the position captured when this row was bound.
        holder.layoutView.setOnClickListener {
            onItemClickListener.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_country_list, parent, false)
        return CountryViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(holder: CountryViewHolder, bean: CountryBean) {
        //是否显示标签
        if (bean.showIndex == 1) {
            // The "#" group shows a fixed text instead of the character itself.
            if (bean.first_charter == "#") {
                holder.letterView.setText("app00296")
            } else {
                holder.letterView.setText(bean.first_charter)
            }
            holder.letterView.visibility = View.VISIBLE
            holder.dividerView.visibility = View.GONE
        } else {
            holder.letterView.visibility = View.GONE
            holder.dividerView.visibility = View.VISIBLE
        }

        holder.nameView.text = if (LanguageUtil.isConversionNeeded()) LanguageUtil.convert(bean.name) else bean.name
        holder.codeView.text = "+${bean.country_code}"
    }


    /**
     * Caches the row's views once per holder. The divider id comes from the widget library's
     * resources rather than the app's own.
     */
    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_country_name)
        val codeView: TextView = itemView.findViewById(R.id.tv_country_code)
        val letterView: TextView = itemView.findViewById(R.id.letter_view)
        val dividerView: View = itemView.findViewById(WidgetR.id.divider)
        val layoutView: LinearLayout = itemView.findViewById(R.id.layout_view)
    }
}
