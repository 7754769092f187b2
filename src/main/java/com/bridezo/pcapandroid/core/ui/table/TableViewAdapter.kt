/*
 * Renders a table in a RecyclerView from a flat list of TableData items: an optional header row
 * comes first, then the given rows. getItemViewType maps each item's subtype to a view type
 * constant. onCreateViewHolder builds the matching view, and onBindViewHolder casts the holder
 * back and binds the item. Header rows and ordinary rows share RowView, a horizontal LinearLayout
 * with one weighted TextView per column, while section headers and disclaimers use their own
 * views. setData replaces the whole list and redraws every row.
 */
package com.bridezo.pcapandroid.core.ui.table

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.PCDisclaimerView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextStyles

/**
 * columnWeights fixes the column count, because each RowView gets one text view per weight; the
 * two factories let callers restyle header cells and body cells separately.
 */
class TableViewAdapter(
    private val columnWeights: List<Float>,
    private val createHeaderTextView: (Context) -> TextView = { context -> HeaderTextView(context) },
    private val createRowTextView: (Context) -> TextView = { context -> RowTextView(context) },
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Holds the header, if any, at index 0 followed by the rows; adapter positions index straight
    // into this list.
    private val tableData = mutableListOf<TableData>()

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so it must cover every TableData subtype; a new subtype
        // also needs a branch in onBindViewHolder and onCreateViewHolder.
        return when (tableData[position]) {
            is HeaderData -> HEADER
            is RowData -> ROW
            is SectionHeaderData -> SECTION_HEADER
            is DisclaimerRowData -> DISCLAIMER_ROW
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = tableData[position]
        // The casts hold because each holder was created for the view type that getItemViewType
        // returned for the same position.
        when (data) {
            is HeaderData -> (holder as HeaderViewHolder).bindTo(data)
            is RowData -> (holder as RowViewHolder).bindTo(data)
            is SectionHeaderData -> (holder as SectionHeaderViewHolder).bindTo(data)
            is DisclaimerRowData -> (holder as DisclaimerRowViewHolder).bindTo(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type with no branch here throws, which only happens if this when and
        // getItemViewType fall out of step.
        return when (viewType) {
            HEADER -> HeaderViewHolder(RowView(parent.context, columnWeights, createHeaderTextView))
            ROW -> RowViewHolder(RowView(parent.context, columnWeights, createRowTextView))
            SECTION_HEADER -> SectionHeaderViewHolder(
                PCSectionHeaderListItem(
                    parent.context
                )
            )
            DISCLAIMER_ROW -> DisclaimerRowViewHolder(DisclaimerRowView(parent.context))
            else -> throw IllegalStateException()
        }
    }

    // Passing null for data adds no header, so the first row sits at position 0; a header plus 3
    // rows gives an item count of 4.
    fun setData(data: HeaderData?, rows: List<TableData>) {
        with(tableData) {
            clear()
            data?.let { add(it) }
            addAll(rows)
        }
        // The whole list is replaced in place with no diff, so every item is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount() = tableData.size

    companion object {
        private const val HEADER = 0
        private const val ROW = 1
        const val SECTION_HEADER = 2
        private const val DISCLAIMER_ROW = 3
    }

    // Column i gets weight weightList[i] and a width of 0, so the weight alone sizes it; weights
    // 2, 1, 1 give the first column half the row width.
    open class RowView(context: Context, weightList: List<Float>, createTextView: (Context) -> TextView) : LinearLayout(context) {
        init {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val padding = Dimens.getBaseUnit(context)
            setPadding(padding, padding, padding, padding)
            weightList.forEachIndexed { i, weight ->
                addView(
                    createTextView(context).apply {
                        // The first column aligns to the start and every other column to the end.
                        gravity = if (i == 0) Gravity.START else Gravity.END
                    },
                    LayoutParams(0, LayoutParams.WRAP_CONTENT, weight)
                )
            }
        }

        /**
         * Texts map to columns by index; a text past the last child is skipped by the safe cast,
         * and a column with no text keeps whatever it showed before.
         */
        fun setData(data: TableData) {
            data.columnText.forEachIndexed { i, text ->
                (getChildAt(i) as? TextView)?.text = text
            }
        }
    }

    class DisclaimerRowView(context: Context) : LinearLayout(context) {
        init {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val padding = Dimens.getBaseUnit(context)
            setPadding(padding, padding, padding, padding)
        }

        fun setData(data: TableData) {
            // Children are rebuilt on each bind because the number of disclaimers varies per item
            // and this view is recycled.
            removeAllViews()
            // Each text in columnText becomes its own PCDisclaimerView.
            data.columnText.forEach { disclaimer ->
                addView(
                    PCDisclaimerView(context).apply {
                        populate(-13537, disclaimer)
                    }
                )
            }
        }
    }

    class HeaderViewHolder(private val headerView: RowView) :
        RecyclerView.ViewHolder(headerView) {
        fun bindTo(data: HeaderData) {
            headerView.setData(data)
        }
    }

    class RowViewHolder(private val rowView: RowView) :
        RecyclerView.ViewHolder(rowView) {
        fun bindTo(data: TableData) {
            rowView.setData(data)
        }
    }

    class DisclaimerRowViewHolder(private val disclaimerLayout: DisclaimerRowView) :
        RecyclerView.ViewHolder(disclaimerLayout) {
        fun bindTo(data: DisclaimerRowData) {
            disclaimerLayout.setData(data)
        }
    }

    class SectionHeaderViewHolder(private val sectionHeaderView: PCSectionHeaderListItem) :
        RecyclerView.ViewHolder(sectionHeaderView) {
        private val padding = Dimens.getBaseUnit(sectionHeaderView.context)

        fun bindTo(data: TableData) {
            // Only the first two texts are used: the first as the title, the second as optional
            // secondary text.
            val displayText = data.columnText.take(2)
            if (displayText.isEmpty()) {
                // Empty columnText hides the item; the other branch sets VISIBLE again so a
                // recycled view shows once more.
                sectionHeaderView.visibility = View.GONE
            } else {
                sectionHeaderView.setData(
                    displayText.first().toString(),
                    displayText.getOrNull(1)?.toString()
                )
                // Horizontal padding is one base unit and vertical padding is half of it.
                sectionHeaderView.setPadding(padding, padding / 2, padding, padding / 2)
                sectionHeaderView.setTextSize(DefaultTextView.getSmallTextSize())
                sectionHeaderView.visibility = View.VISIBLE
            }
        }
    }

    // Header cells are small, label-coloured, single-line and all caps, with ellipsis.
    class HeaderTextView(context: Context) : DefaultTextView(context) {
        init {
            setSmallTextSize()
            setTextColor(ColorPalette.getLabelColor())
            setSingleLine(true)
            setAllCaps(true)
            setEllipsize()
        }
    }

    class RowTextView(context: Context) : DefaultTextView(context) {
        init {
            TextStyles.styleBodyDefault(this)
            setSingleLine(true)
            setEllipsize()
        }
    }
}
