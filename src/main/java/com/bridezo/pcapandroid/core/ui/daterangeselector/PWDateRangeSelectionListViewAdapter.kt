/*
 * Shows a RecyclerView list of date range choices in which one row is selected at a time, and a
 * custom-range row can open from and through month-year pickers. The adapter holds the selected
 * index, the chosen from and to dates and, for each row, which picker is open. Binding hands each
 * holder callbacks that write back into these fields and call notifyItemChanged, so the row is
 * rebound from adapter state and never keeps its own. The custom holder turns picker month and
 * year values into a first-of-month from date and an end date, and the getters expose the result.
 */
package com.bridezo.pcapandroid.core.ui.daterangeselector

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.DrawableHelper
import app.helpers.DateRange
import app.helpers.DateUtils2
import app.helpers.DemoMode
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.resources7.DrawableIds
import app.resources7.StringResources
import com.bridezo.pcapandroid.core.ui.PCDividerView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.RadioButtonListItem
import java.util.Calendar
import java.util.Date

class PWDateRangeSelectionListViewAdapter :
    RecyclerView.Adapter<PWDateRangeSelectionListViewAdapter.PWDateRangeSelectionViewHolder>() {
    /**
     * Ordinals are used as RecyclerView view type ints by both getItemViewType and
     * onCreateViewHolder, so the two must stay in step; CUSTOM is used only for the
     * DateRangeType2.CUSTOM option.
     */
    enum class DateRangeSelectionType {
        DEFAULT,
        CUSTOM
    }

    /**
     * Which month-year picker of the custom row is open, kept per row as the second half of each
     * option pair; NONE means both are collapsed.
     */
    enum class ActiveDateSelector {
        FROM,
        TO,
        NONE
    }

    /**
     * Invoked on every tap that gets past the demo-mode check, including a tap on the row that is
     * already selected, even though selectIndex then changes nothing.
     */
    var onDateRangeValueSelected: (() -> Unit)? = null

    /**
     * Receives the row position after its picker state has toggled and the row has been rebound.
     */
    var onItemExpanded: ((position: Int) -> Unit)? = null

    /**
     * When above zero, only row 0 gets this value as its top margin; at zero no row gets a top
     * margin.
     */
    var topGradientPadding: Int = 0

    /**
     * Each option paired with its open picker; setDateRangeOptions rebuilds it with every picker
     * at NONE.
     */
    private var mDateRangeOptions: MutableList<Pair<DateRange.DateRangeType2, ActiveDateSelector>> =
        mutableListOf()
    /**
     * -1 means nothing is selected yet; no row matches it, so every row binds unchecked.
     */
    private var mSelectedIndex: Int = -1
    private var mSelectedFromDate: Date = DateUtils2.getCurrentDate()
    private var mSelectedToDate: Date = DateUtils2.getCurrentDate()
    /**
     * Earliest year the pickers offer; it defaults to the current year from
     * DateUtils2.getCalendar(false) until setDateRangeOptions replaces it.
     */
    private var mEarliestYear: Int = DateUtils2.getCalendar(false).get(Calendar.YEAR)

    /**
     * Precondition: a selection must exist, since indexing the list with -1 or a stale index
     * throws.
     */
    fun getSelectedDateRangeValue(): DateRange.DateRangeType2 = mDateRangeOptions[mSelectedIndex].first

    fun getSelectedFromDate(): Date = mSelectedFromDate

    fun getSelectedToDate(): Date = mSelectedToDate

    /**
     * Only the CUSTOM option gets the custom view type; every other range, however many, shares
     * the plain row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDateRangeOptions[position].first === DateRange.DateRangeType2.CUSTOM) {
            DateRangeSelectionType.CUSTOM.ordinal
        } else {
            DateRangeSelectionType.DEFAULT.ordinal
        }
    }

    /**
     * Replaces all adapter state at once and refreshes every row, closing any open picker.
     */
    fun setDateRangeOptions(
        dateRangeOptions: List<DateRange.DateRangeType2>,
        selectedIndex: Int,
        selectedFromDate: Date,
        selectedToDate: Date,
        earliestYear: Int) {
        mDateRangeOptions = dateRangeOptions
            .map { dateRange -> dateRange to ActiveDateSelector.NONE }
            .toMutableList()
        mSelectedIndex = selectedIndex
        mSelectedFromDate = selectedFromDate
        mSelectedToDate = selectedToDate
        mEarliestYear = earliestYear
        notifyDataSetChanged()
    }

    /**
     * Does nothing for the current index. Otherwise both the old and new rows are rebound, so the
     * old row loses its check mark and, for the custom row, hides its date block.
     */
    fun selectIndex(index: Int) {
        if (index != mSelectedIndex) {
            val oldIndex = mSelectedIndex
            mSelectedIndex = index
            notifyItemChanged(oldIndex)
            notifyItemChanged(mSelectedIndex)
        }
    }

    /**
     * Callbacks capture position at bind time and are set again on each bind, so a recycled holder
     * always reports the position it was last bound to.
     */
    override fun onBindViewHolder(holder: PWDateRangeSelectionViewHolder, position: Int) {
        // The from and to dates are shared by the whole adapter, not stored per row; only the
        // custom row shows them.
        if (holder is PWDateRangeSelectionCustomViewHolder) {
            val isSelected = position == mSelectedIndex
            holder.bind(
                dateRangeValue = mDateRangeOptions[position],
                selected = isSelected,
                fromDate = mSelectedFromDate,
                toDate = mSelectedToDate,
                earliestYear = mEarliestYear)
            // Tapping the already expanded selector collapses it again
            holder.onDateSelectorExpanded = { activeDateSelector ->
                if (mDateRangeOptions[position].second == activeDateSelector) {
                    // Tapping the open selector again closes it by going back to NONE; only one
                    // picker per row can be open, so tapping the other one switches to it.
                    mDateRangeOptions[position] = mDateRangeOptions[position].copy(second = ActiveDateSelector.NONE)
                } else {
                    mDateRangeOptions[position] = mDateRangeOptions[position].copy(second = activeDateSelector)
                }
                notifyItemChanged(position)
                onItemExpanded?.invoke(position)
            }

            // Stores the new dates and rebinds the row so the date labels and pickers show them;
            // onDateRangeValueSelected is not invoked here.
            holder.onFromToDatesChanged = { fromDate, toDate ->
                this@PWDateRangeSelectionListViewAdapter.mSelectedFromDate = fromDate
                this@PWDateRangeSelectionListViewAdapter.mSelectedToDate = toDate
                notifyItemChanged(position)
            }
        } else {
            val isSelected = position == mSelectedIndex
            holder.bind(
                dateRangeValue = mDateRangeOptions[position].first,
                selected = isSelected)
        }
        // When the context is not an Activity the demo-mode check is skipped and selection goes
        // ahead; otherwise a true result from blockIfDemoMode stops both the selection and the
        // callback.
        holder.onItemSelected = {
            val activity = holder.itemView.context as? Activity
            if (activity == null || !DemoMode.blockIfDemoMode(activity)) {
                selectIndex(
                    index = position
                )
                onDateRangeValueSelected?.invoke()
            }
        }

        // Layout params are set on every bind in both branches because holders are recycled: a
        // holder that once showed row 0 would otherwise keep the top margin at another position.
        if (topGradientPadding > 0 && position == 0) {
            holder.itemView.layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = topGradientPadding
                }
        } else {
            holder.itemView.layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The viewType int here is the ordinal returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PWDateRangeSelectionViewHolder {
        return if (viewType == DateRangeSelectionType.CUSTOM.ordinal) {
            PWDateRangeSelectionCustomViewHolder(
                PWDateRangeSelectionCustomListItemView(parent.context))
        } else {
            PWDateRangeSelectionViewHolder(
                PWDateRangeSelectionListItemView(parent.context))
        }
    }

    override fun getItemCount(): Int {
        return mDateRangeOptions.size
    }

    /**
     * Base holder for every row; it is open so the custom holder can add the date pickers on top
     * of the same title and check binding.
     */
    open class PWDateRangeSelectionViewHolder(
        private val mRadioButtonListItem: PWDateRangeSelectionListItemView) :
        RecyclerView.ViewHolder(mRadioButtonListItem) {
        var onItemSelected: (() -> Unit)? = null

        fun bind(dateRangeValue: DateRange.DateRangeType2, selected: Boolean) {
            mRadioButtonListItem.bind(
                title = DateUtils2.getRangeLabel(itemView.context, dateRangeValue),
                selected = selected)
            // The listener sits on the title view only, so taps in the custom row's date area go
            // to that row's own listeners instead of selecting.
            mRadioButtonListItem.titleView.setOnClickListener { onItemSelected?.invoke() }
        }
    }

    /**
     * Vertical layout with the title row on top; the custom subclass appends its date block below
     * it.
     */
    open class PWDateRangeSelectionListItemView(context: Context) : LinearLayout(context) {
        val titleView: PWDateRangeSelectionListItemTitleView = PWDateRangeSelectionListItemTitleView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        init {
            orientation = VERTICAL
            addView(titleView)
        }

        fun bind(title: String, selected: Boolean) {
            titleView.setData(title, null)
            titleView.setChecked(selected)
        }
    }

    /**
     * Radio list item with a tinted check mark pinned to the right edge and centred vertically;
     * the mark is shown only while the item is checked.
     */
    class PWDateRangeSelectionListItemTitleView(context: Context) : RadioButtonListItem(context) {
        private val mCheckMarkView: ImageView = ImageView(context).apply checkMark@{
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = getViewDoubleUnit(this@checkMark)
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            setImageDrawable(
                DrawableHelper.getTintedDrawable(
                    context,
                    DrawableIds.ic_checkmark,
                    ThemeColors.getPrimaryBlueTint()))
        }

        init {
            // A zero minimum height lets the unit-based padding and the content alone set the row
            // height.
            minimumHeight = 0
            setPadding(
                /* left = */ getViewDoubleUnit(this),
                /* top = */ getViewUnit(this),
                /* right = */ getViewDoubleUnit(this),
                /* bottom = */ getViewUnit(this))
            // Label padding is cleared so only the item's own padding spaces the text.
            titleLabel.setPadding(/* left = */ 0, /* top = */ 0, /* right = */ 0, /* bottom = */ 0)
            addView(mCheckMarkView)
        }

        override fun setChecked(checked: Boolean) {
            super.setChecked(checked)
            // GONE rather than INVISIBLE, so an unchecked row reserves no space for the mark.
            mCheckMarkView.visibility = if (checked) View.VISIBLE else View.GONE
        }
    }

    /**
     * Holder for the custom row: it turns picker changes into dates and header taps into expand
     * requests, both passed up through the adapter's callbacks.
     */
    class PWDateRangeSelectionCustomViewHolder(
        private val mRadioButtonListItem: PWDateRangeSelectionCustomListItemView) :
        PWDateRangeSelectionViewHolder(mRadioButtonListItem) {
        var onDateSelectorExpanded: ((ActiveDateSelector) -> Unit)? = null

        var onFromToDatesChanged: ((fromDate: Date, toDate: Date) -> Unit)? = null

        /**
         * Called whenever either picker changes; it builds both dates from the two pickers'
         * current month and year and reports them as a pair.
         */
        private fun onDateChanged() {
            val calendar = DateUtils2.getCalendar(false)
            val currentMonth = calendar.get(Calendar.MONTH)
            val currentYear = calendar.get(Calendar.YEAR)
            val toMonth = mRadioButtonListItem.toDateSelector.month
            val toYear = mRadioButtonListItem.toDateSelector.year
            calendar.set(Calendar.MONTH, toMonth)
            calendar.set(Calendar.YEAR, toYear)
            // A past or future month ends on its last day; the current month keeps today
            if (currentYear != toYear || currentMonth != toMonth) {
                // Day 1 is set first so that when today's day does not exist in the target month
                // (the 31st against February) the date does not roll into the next month before
                // getActualMaximum is read; for a non-leap February the result is the 28th.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            val toDate = DateUtils2.startOfDay(calendar.time)

            val fromMonth = mRadioButtonListItem.fromDateSelector.month
            val fromYear = mRadioButtonListItem.fromDateSelector.year
            calendar.set(Calendar.MONTH, fromMonth)
            calendar.set(Calendar.YEAR, fromYear)
            // The from date always starts on the 1st of the chosen month, whatever day the to date
            // was given.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            val fromDate = calendar.time
            onFromToDatesChanged?.invoke(fromDate, toDate)
        }

        /**
         * Binds the title and check mark through the base class, then the date block and its
         * listeners.
         */
        fun bind(dateRangeValue: Pair<DateRange.DateRangeType2, ActiveDateSelector>,
                 selected: Boolean,
                 fromDate: Date,
                 toDate: Date,
                 earliestYear: Int) {
            super.bind(dateRangeValue.first, selected)
            // Listeners are detached while bind sets the pickers' month and year and attached
            // again afterwards, so changes made by bind itself reach no listener.
            mRadioButtonListItem.fromDateSelector.onDateChanged = null
            mRadioButtonListItem.toDateSelector.onDateChanged = null
            mRadioButtonListItem.bind(
                visible = selected,
                activeDateSelector = dateRangeValue.second,
                fromDate = fromDate,
                toDate = toDate,
                earliestYear = earliestYear)
            mRadioButtonListItem.fromDateSelector.onDateChanged = Runnable {
                onDateChanged()
            }
            mRadioButtonListItem.toDateSelector.onDateChanged = Runnable {
                onDateChanged()
            }

            // Header taps do not change state here; the adapter decides whether this opens or
            // closes the picker.
            mRadioButtonListItem.fromDateContainer.setOnClickListener {
                onDateSelectorExpanded?.invoke(ActiveDateSelector.FROM)
            }

            mRadioButtonListItem.toDateContainer.setOnClickListener {
                onDateSelectorExpanded?.invoke(ActiveDateSelector.TO)
            }
        }
    }

    /**
     * Date block of the custom row: a "from" header with its date text and picker, then a
     * "through" header with its date text and picker, each header above a divider.
     */
    class PWDateRangeSelectionCustomListItemView(context: Context) :
        PWDateRangeSelectionListItemView(context) {
        private val mFromDate: DefaultTextView = DefaultTextView(context).apply fromDateView@{
            TextStyles.styleSecondaryCaption(this)
            setTextColor(ThemeColors.getTextColor())
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = getViewDoubleUnit(this@fromDateView)
                rightMargin = getViewDoubleUnit(this@fromDateView)
            }
        }

        /**
         * The label has zero width and weight 1, so it takes the free width and pushes the date
         * text to the right edge.
         */
        val fromDateContainer: LinearLayout = LinearLayout(context).apply fromContainer@{
            orientation = HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = getViewUnit(this@fromContainer)
            }
            addView(DefaultTextView(context).apply fromLabel@{
                TextStyles.styleSecondaryCaption(this)
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    leftMargin = getViewDoubleUnit(this@fromLabel)
                }
                text = TextFormatter.getString(StringResources.from)
            })
            addView(mFromDate)
        }

        val fromDateSelector = MonthYearDateSelectorView(context).apply fromSelector@{
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = getViewDoubleUnit(this@fromSelector)
                topMargin = getViewUnit(this@fromSelector)
                rightMargin = getViewDoubleUnit(this@fromSelector)
            }
        }

        private val mToDate: DefaultTextView = DefaultTextView(context).apply toDateView@{
            TextStyles.styleSecondaryCaption(this)
            setTextColor(ThemeColors.getTextColor())
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = getViewDoubleUnit(this@toDateView)
                rightMargin = getViewDoubleUnit(this@toDateView)
            }
        }

        val toDateContainer: LinearLayout = LinearLayout(context).apply toContainer@{
            orientation = HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = getViewUnit(this@toContainer)
            }
            addView(DefaultTextView(context).apply toLabel@{
                TextStyles.styleSecondaryCaption(this)
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    leftMargin = getViewDoubleUnit(this@toLabel)
                }
                text = TextFormatter.getString(StringResources.through)
            })
            addView(mToDate)
        }

        val toDateSelector = MonthYearDateSelectorView(context).apply toSelector@{
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = getViewDoubleUnit(this@toSelector)
                topMargin = getViewUnit(this@toSelector)
                rightMargin = getViewDoubleUnit(this@toSelector)
            }
        }

        /**
         * Children are added in display order: divider, from header, from picker, divider, through
         * header, through picker.
         */
        private val mDateRangeContainer: LinearLayout = LinearLayout(context).apply rangeContainer@{
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = getViewUnit(this@rangeContainer)
            }
            addView(PCDividerView(context).apply {
                setStyle(1, ThemeColors.getBorderTintByMode())
            })
            addView(fromDateContainer)
            addView(fromDateSelector)
            addView(PCDividerView(context).apply divider@{
                setStyle(1, ThemeColors.getBorderTintByMode())
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = getViewUnit(this@divider)
                }
            })
            addView(toDateContainer)
            addView(toDateSelector)
        }

        init {
            addView(mDateRangeContainer)
        }

        fun bind(
            visible: Boolean,
            activeDateSelector: ActiveDateSelector,
            fromDate: Date,
            toDate: Date,
            earliestYear: Int) {
            // INVISIBLE rather than GONE keeps the date block's space while the row is unselected,
            // so the row height does not change on selection; the pickers use GONE so only the
            // open one takes space.
            mDateRangeContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            fromDateSelector.visibility =
                if (activeDateSelector == ActiveDateSelector.FROM) View.VISIBLE else View.GONE
            toDateSelector.visibility =
                if (activeDateSelector == ActiveDateSelector.TO) View.VISIBLE else View.GONE
            // One calendar is reused for both dates; each picker gets its month and year from the
            // date loaded just before.
            val calendar = DateUtils2.getCalendar(false)
            calendar.time = fromDate
            // Shown as month/day/year without zero padding, so the first of March reads as 3/1
            // followed by the year.
            mFromDate.text = DateUtils2.formatDateWithUtcFlag(
                fromDate,
                "M/d/yyyy",
                false)
            // earliestYear is set before month and year on each picker.
            fromDateSelector.earliestYear = earliestYear
            fromDateSelector.month = calendar.get(Calendar.MONTH)
            fromDateSelector.year = calendar.get(Calendar.YEAR)

            calendar.time = toDate
            mToDate.text = DateUtils2.formatDateWithUtcFlag(
                toDate,
                "M/d/yyyy",
                false)
            toDateSelector.earliestYear = earliestYear
            toDateSelector.month = calendar.get(Calendar.MONTH)
            toDateSelector.year = calendar.get(Calendar.YEAR)
        }
    }
}
