/*
 * Binds each language bean to a row that shows its name, with a check mark visible only on the row
 * whose code equals the app's current language.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvalor.languagelibrary.LanguageTypeBean
import com.project.watermelon.kotlin.R

/** The languages the app offers, each by its own name; the app's current language is marked. */
class LanguageTypeAdapter(private val context: Context) :
    BaseListAdapter<LanguageTypeBean, LanguageTypeAdapter.LanguageViewHolder>() {

    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val selectedView: ImageView = itemView.findViewById(R.id.ivSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language_type, parent, false))

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.nameView.text = getItem(position).name
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether a row
        // is selected or not. The match is exact, so a code that differs only in case is not
        // marked.
        holder.selectedView.visibility =
            if (getItem(position).code == AppEventManager.getInstance().language) View.VISIBLE else View.INVISIBLE
    }
}
