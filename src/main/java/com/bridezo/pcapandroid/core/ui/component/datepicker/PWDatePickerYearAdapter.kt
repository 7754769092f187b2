/*
 * Feeds the date picker's year overlay with one centred text row per year, from the minimum date's
 * year to the maximum date's year, and styles the selected year as a bold headline. bind derives
 * the selected year and rebuilds the list from a configuration. Each row's click passes its year
 * to the listener given at construction, and getSelectedItemPosition lets the picker scroll to the
 * selected row.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.DateUtils2
import app.helpers.TextStyles
import app.helpers.getViewUnit
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarConfiguration
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import java.util.Calendar

class PWDatePickerYearAdapter(
    private val listener: (Int) -> (Unit)
) : RecyclerView.Adapter<PWDatePickerYearAdapter.PWDatePickerYearViewHolder>() {

    /**
     * mutableSetOf keeps insertion order, so elementAt(position) returns the years in ascending
     * order.
     */
    private val items = mutableSetOf<Int>()
    private var selectedYear: Int? = null

    /**
     * The selected year comes from selectedDate, or from resetDate when there is none. The rows
     * are rebuilt only when both bounds are set: with bounds in 2019 and 2024 the list holds the
     * six years 2019 through 2024.
     */
    fun bind(configuration: PWCalendarConfiguration) {
        selectedYear = configuration.selectedDate?.let {
            DateUtils2.getCalendarField(it, Calendar.YEAR)
        } ?: DateUtils2.getCalendarField(configuration.resetDate, Calendar.YEAR)

        val min = configuration.minimumDate
        val max = configuration.maximumDate

        if (min != null && max != null) {
            val start = DateUtils2.getCalendarField(min, Calendar.YEAR)

            val end = DateUtils2.getCalendarField(max, Calendar.YEAR)

            items.clear()
            items.addAll((start..end).toList())

            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: PWDatePickerYearViewHolder, position: Int) {
        holder.bind(items.elementAt(position), selectedYear, listener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PWDatePickerYearViewHolder {
        return PWDatePickerYearViewHolder(
            DefaultTextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                background = DefaultSelector()
                isClickable = true
                getViewUnit(this).let {
                    setPadding(it, it, it, it)
                }
                gravity = Gravity.CENTER
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class PWDatePickerYearViewHolder(private val view: DefaultTextView) :
        RecyclerView.ViewHolder(view) {
        fun bind(year: Int, selected: Int?, listener: (Int) -> (Unit)) {
            if (selected != null && selected == year) {
                TextStyles.styleHeadlineBoldColor(view)
            } else {
                TextStyles.styleBodyDefault(view)
            }

            view.text = year.toString()
            view.setOnClickListener {
                listener.invoke(year)
            }
        }
    }

    /**
     * Returns the index of selectedYear, or null when that year is not listed, for example when it
     * is out of range or the list is empty.
     */
    fun getSelectedItemPosition(): Int? {
        val index = items.indexOf(selectedYear)
        return when {
            index > -1 -> index
            else -> null
        }
    }
}
