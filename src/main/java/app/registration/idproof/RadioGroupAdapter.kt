/*
 * Shows radio-group questions, one row per item, with a numbered label beside each group. Bind
 * replaces the list wholesale and getItems returns that same list, so one set of objects serves
 * both display and submission.
 */
package app.registration.idproof

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.core.ViewUtils2
import app.helpers.TextFormatter
import app.resources8.StringResources

class RadioGroupAdapter : RecyclerView.Adapter<RadioGroupAdapter.RadioGroupViewHolder>() {

    /**
     * Starts empty, so no rows appear until bind is called.
     */
    private var items: List<RadioGroupData> = emptyList()

    class RadioGroupViewHolder(
        val rowView: View,
        val labelView: TextView,
        val groupView: RadioGroupView,
    ) : RecyclerView.ViewHolder(rowView)

    fun bind(items: List<RadioGroupData>) {
        this.items = items
        // Without diffing, every change redraws all rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioGroupAdapter.RadioGroupViewHolder {
        val context = parent.context
        val queryLabel = DefaultTextView(context).apply {
            // A fixed 24dp width gives each row's label the same width, so the groups line up.
            layoutParams = ViewGroup.LayoutParams(ViewUtils2.dpToPxInt(parent.context, 24),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val queryView = RadioGroupView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val rowView = LinearLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            addView(queryLabel)
            addView(queryView)
        }
        return RadioGroupViewHolder(rowView = rowView, labelView = queryLabel, groupView = queryView)
    }

    fun getItems(): List<RadioGroupData> {
        // Returns the reference last passed to bind, not a copy.
        return items
    }

    override fun onBindViewHolder(holder: RadioGroupAdapter.RadioGroupViewHolder, position: Int) {
        holder.groupView.bindModel(items[position])
        // Labels are 1-based: position 0 shows the label formatted with 1.
        holder.labelView.text = TextFormatter.getFormattedString(StringResources.ots_radio_group_index_label, position + 1)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
