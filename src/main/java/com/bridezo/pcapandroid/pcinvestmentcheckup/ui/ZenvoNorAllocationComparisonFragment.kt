/*
 * Shows a signed difference for each of six asset classes as a diverging bar chart: negative
 * values appear in a left column and zero or positive values in a right one.
 * createVisualContentView builds a three-column header above a RecyclerView. populateUI then reads
 * the six differences from zenvoNor's allocation set and hands them to the adapter. The adapter's
 * items setter records the largest absolute difference, and every row scales its bar against that
 * value. The title and the options menu change with AppLauncher.isPrimaryApp.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.content.res.Resources
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams as Lp
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.AppLauncher
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources4.ResourceIds
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.ui.chart.networth.Bar
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection

class ZenvoNorAllocationComparisonFragment : ICDetailBaseFragment() {

    lateinit var headerView: AllocationComparisonHeaderView
        private set
    lateinit var comparisonView: RecyclerView
        private set

    override fun populateUI() {
        super.populateUI()

        // Relies on createVisualContentView having already installed an
        // AllocationComparisonAdapter, since the cast below assumes that adapter type. The first
        // argument of each entry is the allocation type code, which rows pass to Classification
        // for colour and name, and it also equals the list position.
        val allocationSet =
            zenvoNor.allocation.assetClassAllocation.data.allocationSet

        (comparisonView.adapter as AllocationComparisonAdapter).items =
            listOf(
                AllocationComparisonData(0, allocationSet.cash.difference),
                AllocationComparisonData(1, allocationSet.intlBonds.difference),
                AllocationComparisonData(2, allocationSet.usBonds.difference),
                AllocationComparisonData(3, allocationSet.intlStocks.difference),
                AllocationComparisonData(4, allocationSet.usStocks.difference),
                AllocationComparisonData(5, allocationSet.alternatives.difference),
            )
    }

    override fun createVisualContentView(): View {
        // context!! throws if the fragment is not attached when the content view is built.
        headerView = AllocationComparisonHeaderView(context!!)
        comparisonView = RecyclerView(context!!).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AllocationComparisonAdapter()
        }

        return LinearLayout(context!!).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(Lp.MATCH_PARENT, Lp.WRAP_CONTENT).apply {
                // contentPadding separates the header from whatever the base fragment places above
                // this view.
                topMargin = contentPadding
            }

            addView(headerView)
            addView(comparisonView)
        }
    }

    override fun onResume() {
        super.onResume()

        // Resetting the title on every resume keeps it in step with the app variant chosen in
        // getScreenTitle.
        setTitle(getScreenTitle())
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Outside the primary app the options menu is emptied, so any items added by super are
        // removed.
        if (!AppLauncher.isPrimaryApp()) {
            menu.clear()
        }
    }

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction> {
        return zenvoNor.allocation.actions
    }

    override fun getExplanation(): String {
        return zenvoNor.allocation.assetClassAllocation.explanation
    }

    override fun getTakeaway(): String {
        return zenvoNor.allocation.assetClassAllocation.takeaway
    }

    override fun getScreenTitle(): Int {
        // The primary app titles the screen as an allocation comparison, while other variants use
        // the overall alternative allocation string.
        return TextFormatter.resolveStringRes(if (AppLauncher.isPrimaryApp()) {
            ResourceIds.allocation_comparison
        }
        else {
            ResourceIds.overall_alternative_allocation
        })
    }

    class AllocationComparisonAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Storing a list recomputes maxEntryValue from absolute values. For example, [-3.2, 1.5,
         * 4.0] gives 4.0, and an empty list leaves 0.0.
         */
        var items: List<AllocationComparisonData> = emptyList()
            set(value) {
                field = value

                maxEntryValue = 0.0
                value.forEach {
                    if (Math.abs(it.percentage) > maxEntryValue) {
                        maxEntryValue = Math.abs(it.percentage)
                    }
                }

                // Every row is redrawn because a change in the maximum rescales every bar, not
                // just the rows whose values changed.
                notifyDataSetChanged()
            }

        /**
         * Read by onBindViewHolder for each row and only written by the items setter.
         */
        var maxEntryValue = 0.0
            private set

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AllocationComparisonRendererViewHolder).bind(items[position], maxEntryValue)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AllocationComparisonRendererViewHolder.from(parent.context)
        }

        override fun getItemCount(): Int {
            // The row count is fixed at six, the number of entries populateUI supplies.
            return 6
        }

    }

    class AllocationComparisonRendererViewHolder(view: View): RecyclerView.ViewHolder(view) {

        /**
         * The cast holds because from() is the only place that builds this holder, and it always
         * wraps an AllocationComparisonRendererView.
         */
        val item = view as AllocationComparisonRendererView

        fun bind(data: AllocationComparisonData, maxEntryValue: Double) {
            item.bind(data, maxEntryValue)
        }

        companion object {
            fun from(context: Context): AllocationComparisonRendererViewHolder {
                return AllocationComparisonRendererViewHolder(
                        AllocationComparisonRendererView(context))
            }
        }
    }

    class AllocationComparisonRendererView(context: Context) : LinearLayout(context) {
        val rowContainer: LinearLayout
        val allocationClassLabel: DefaultTextView
        val leftValueContainer: LinearLayout
        val leftValueLabel: DefaultTextView
        val leftBar: Bar
        val rightValueContainer: LinearLayout
        val rightValueLabel: DefaultTextView
        val rightBar: Bar
        val smallPadding = Dimens.getHalfUnit(context)

        fun bind(data: AllocationComparisonData, maxEntryValue: Double) {
            // Exactly one of the two containers is shown. INVISIBLE rather than GONE keeps both
            // columns at equal width, so the divider between them stays put. A value of zero
            // counts as positive and goes right.
            leftValueContainer.visibility = if (data.percentage < 0) View.VISIBLE else View.INVISIBLE
            rightValueContainer.visibility = if (data.percentage >= 0) View.VISIBLE else View.INVISIBLE

            // Both labels receive the same formatted text, and visibility decides which one is
            // seen.
            val percentage = NumberFormatUtils.formatPercent(data.percentage, true, false, 1)
            leftValueLabel.text = percentage
            rightValueLabel.text = percentage

            // The same colour goes to both bars because only one of them is visible.
            val color = Classification.colorForAssetAllocationClassificationType(data.allocationType)
            leftBar.setColor(color)
            rightBar.setColor(color)

            // Bar length is a percentage of the largest magnitude. For example, -2.0 with a
            // maximum of 4.0 gives 2.0 / 4.0 * 100 = 50. If the maximum is 0 (all values zero or
            // no items), the scale is 0 instead of dividing by zero.
            val scale = if (maxEntryValue > 0) Math.abs(data.percentage) / maxEntryValue * 100 else 0.0
            leftBar.updateBounds(scale, 100.0)
            rightBar.updateBounds(scale, 100.0)

            allocationClassLabel.text = resources.getString(
                    Classification.classificationAllocationNameForHoldingType(data.allocationType))
        }

        init {
            // The label width is measured from the alternatives class name in this caption style
            // plus smallPadding, so every row gives its label column the same width and the bars
            // start at the same x position.
            allocationClassLabel = DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                layoutParams = LinearLayout.LayoutParams(
                    TextFormatter.measureTextBounds(
                        TextFormatter.getString(ResourceIds.classification_allocation_alternatives),
                        typeface,
                        textSize
                    ).width() + smallPadding,
                    Lp.WRAP_CONTENT
                ).apply {
                    // The top margin is 1.5 half-units plus half a unit, the same offset used
                    // above the value labels in this view.
                    setMargins(0, (smallPadding * 1.5).toInt() + smallPadding / 2, smallPadding, smallPadding)
                }
            }

            // Its text is end-aligned so that negative values sit against the central divider.
            leftValueLabel = DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                layoutParams = LinearLayout.LayoutParams(
                    Lp.MATCH_PARENT,
                    Lp.WRAP_CONTENT
                ).apply {
                    textAlignment = TEXT_ALIGNMENT_TEXT_END
                    setMargins(0, (smallPadding * 1.5).toInt() + smallPadding / 2, smallPadding, smallPadding / 2)
                }
            }

            // Bar height is 1.5 half-units. Only the left bar is constructed with the extra true
            // argument.
            leftBar = Bar(context, true).apply {
                layoutParams = LinearLayout.LayoutParams(
                    Lp.MATCH_PARENT,
                    (smallPadding * 1.5).toInt()
                )

                setBackgroundColor(ThemeColors.getOutlineBase())
            }

            // A width of 0 with weight 1.0 makes the left and right containers split the width
            // that remains after the label.
            leftValueContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                layoutParams = LinearLayout.LayoutParams(
                    0,
                    Lp.WRAP_CONTENT,
                    1.0f
                )

                addView(leftValueLabel)
                addView(leftBar)
            }

            rightValueLabel = DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                layoutParams = LinearLayout.LayoutParams(
                    Lp.MATCH_PARENT,
                    Lp.WRAP_CONTENT
                ).apply {
                    // The left margin mirrors the left label's right margin, keeping both labels
                    // the same distance from the divider.
                    setMargins(smallPadding, (smallPadding * 1.5).toInt() + smallPadding / 2, 0, smallPadding / 2)
                }
            }

            rightBar = Bar(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    Lp.MATCH_PARENT,
                    (smallPadding * 1.5).toInt()
                )

                setBackgroundColor(ThemeColors.getOutlineBase())
            }

            rightValueContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                layoutParams = LinearLayout.LayoutParams(
                    0,
                    Lp.WRAP_CONTENT,
                    1.0f
                )

                addView(rightValueLabel)
                addView(rightBar)
            }

            rowContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL

                addView(allocationClassLabel)
                addView(leftValueContainer)
                // A 1dp vertical divider between the two columns marks the zero line that the bars
                // grow away from.
                ViewHelper.addDefaultDivider(this).layoutParams = LinearLayout.LayoutParams(
                    ViewUtils2.dpToPxInt(context, 1),
                    Lp.MATCH_PARENT
                )
                addView(rightValueContainer)
            }

            orientation = VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                Lp.MATCH_PARENT,
                Lp.WRAP_CONTENT
            ).apply {
                setMargins(smallPadding, 0, smallPadding, 0)
            }

            addView(rowContainer)
            // A divider is added below each row to separate the classes.
            ViewHelper.addDefaultDivider(this)
        }
    }

    class AllocationComparisonHeaderView(context: Context): HoldingSortHeader(context, false, false) {

        override fun initializeSortHeaderItems(r: Resources, isSortable: Boolean) {
            val labelView = DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
            }
            // The label column width comes from the literal "MAlternatives" measured in the same
            // caption style, with no padding added.
            val labelWidth = TextFormatter.measureTextBounds("MAlternatives", labelView.typeface, labelView.textSize)

            addUnsortHeaderItem(
                TextFormatter.getString(ResourceIds.asset_class),
                false,
                LinearLayout.LayoutParams(
                    labelWidth.width(),
                    Lp.WRAP_CONTENT
                )
            )

            // This header item uses the same 0-width, weight 1.0 layout as the left value
            // container, so its column lines up with the negative bars.
            addUnsortHeaderItem(
                TextFormatter.getString(ResourceIds.underweight),
                false,
                LinearLayout.LayoutParams(
                    0,
                    Lp.WRAP_CONTENT,
                    1.0f)
            )

            // This item matches the right value container's layout. It is the only header item
            // created with true as its second argument.
            addUnsortHeaderItem(
                TextFormatter.getString(ResourceIds.overweight),
                true,
                LinearLayout.LayoutParams(
                    0,
                    Lp.WRAP_CONTENT,
                    1.0f)
            )
        }
    }

    /**
     * allocationType is the code 0–5 assigned in populateUI. percentage is the signed difference,
     * where its sign selects the column and its magnitude sets the bar length.
     */
    data class AllocationComparisonData(val allocationType: Int, val percentage: Double)

}
