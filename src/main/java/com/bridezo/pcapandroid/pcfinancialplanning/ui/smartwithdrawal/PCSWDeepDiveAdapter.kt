/*
 * Feeds a sticky-header list with two sections, spending then income, built from one
 * PCSWDeepDiveData. updateData creates the sections on first use, then refills each section's row
 * list. Each row is a DeepDiveListItemData whose type picks one of three view builders in getView.
 * Each section header shows the section title and the section's total value. Each section also
 * records a tutorialPosition, which is the flat index of one sub-section row. Both refill methods
 * rely on the spending section being at index 0 and the income section at index 1.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter
import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter
import com.bridezo.pcapandroid.core.ui.widget.EllipseImageView
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItem
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal
import com.bridezo.pcapandroid.pcfinancialplanning.model.smartwithdrawal.PCSWDeepDiveData
import app.core.NumberFormatUtils
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import java.util.ArrayList
import kotlin.math.abs
import app.resources3.IdResources
import app.resources.ResourceIds as StringResources

class PCSWDeepDiveAdapter(val context: Context) : SectionedStickyHeaderAdapter(2) {
    /**
     * One list section. Its rows are the entries of sectionItems, so getCount equals that list's
     * size and an empty list gives zero rows. value is the total shown in the header.
     * tutorialPosition is set by the update methods.
     */
    class DeepDiveSection : SectionedAdapter.Section(true, true) {
        var title = ""
        var value = 0.0
        var tutorialPosition = 0
        var sectionItems: MutableList<DeepDiveListItemData> = ArrayList()
        override fun getCount(): Int {
            return sectionItems.size
        }
    }

    /**
     * Backing data for one row. Each field is read by only some row types: categorykey is read by
     * event rows, subTitle and color by summary rows, and id by sub-section rows. isIncome sets
     * the sign of the shown amount for every type.
     */
    class DeepDiveListItemData {
        enum class ListItemType {
            EVENT,
            SECTION,
            SUMMARY
        }

        var type = ListItemType.EVENT
        var title: String? = null
        var subTitle: String? = null
        var categorykey: String? = null
        var amount = 0.0
        var isIncome = false
        var color = 0
        var id: Int? = null
    }

    /**
     * Lazy because it needs the context to resolve the unit size. It is reused as padding for rows
     * and headers.
     */
    val padding by lazy { Dimens.getDoubleUnit(context) }

    /**
     * The order of addSection fixes the indexes. The spending section becomes 0 and the income
     * section becomes 1, which getSection(0) and getSection(1) elsewhere depend on.
     */
    private fun buildSections() {
        val deepDiveSection = DeepDiveSection()
        deepDiveSection.title = TextFormatter.getResourceString(StringResources.sw_deep_dive_spending_section)
        addSection(deepDiveSection)
        val incomeSection = DeepDiveSection()
        incomeSection.title = TextFormatter.getResourceString(StringResources.sw_deep_dive_income_section)
        addSection(incomeSection)
    }

    /**
     * Resolves a drawable by the name MyLifeGoal gives for the category. getIdentifier returns 0
     * when no such resource exists, so the image is skipped in that case. The tint is still
     * applied either way.
     */
    private fun getIconForEventCategory(categoryKey: String, isIncome: Boolean): View {
        return EllipseImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val imageId = context.resources.getIdentifier(
                MyLifeGoal.iconImageName(categoryKey),
                "drawable",
                context.packageName
            )
            if (imageId > 0) {
                setImage(imageId)
            }
            setBackgroundTint(MyLifeGoal.goalTypeTint(isIncome))
        }
    }

    /**
     * Builds a horizontal row: an optional icon, then the title, then the amount. The title has
     * width 0 and weight 1, so it fills whatever space the icon and the wrap-content amount leave.
     */
    private fun makeEventView(deepDiveData: DeepDiveListItemData): View {
        val listItemView = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        // Only rows with a category key get an icon. Rows without one start directly with the
        // title.
        deepDiveData.categorykey?.run {
            listItemView.addView(getIconForEventCategory(this, deepDiveData.isIncome))
        }

        val titleView: TextView = DefaultTextView(listItemView.context).apply {
            text = deepDiveData.title
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            setPadding(padding, 0, padding, 0)
        }

        listItemView.addView(titleView)

        val valueView: TextView = DefaultTextView(listItemView.context).apply {
            // Spending amounts are shown negated and income amounts as they are. For example, a
            // spending event of 1200 displays as -1200.
            text = NumberFormatUtils.formatCurrency(
                deepDiveData.amount * if (deepDiveData.isIncome) 1 else -1,
                true,
                false,
                0
            )
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        listItemView.addView(valueView)

        return listItemView
    }

    /**
     * Sub-section rows show a title with a signed total. When data.id is present it becomes the
     * view id, as it does for the estimated taxes and portfolio withdrawal rows.
     */
    private fun makeSubSectionView(data: DeepDiveListItemData): View {
        val subSectionView = PCSectionHeaderListItem(context).apply {
            data.id?.let {
                id = it
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(ThemeColors.getLightBackground())
            setData(
                data.title,
                NumberFormatUtils.formatCurrency(
                    if (data.isIncome) data.amount else -data.amount,
                    true,
                    false,
                    0
                )
            )
            setTextSize(DefaultTextView.getSmallTextSize())
        }

        return subSectionView
    }

    /**
     * Summary rows pass the subtitle and the color through to the chicklet item. The amount gets
     * the same sign rule as the other row types.
     */
    private fun makeSummaryView(data: DeepDiveListItemData): View {
        val summaryView = PCChickletListItem(context).apply {
            setData(
                data.title,
                data.subTitle,
                NumberFormatUtils.formatCurrency(
                    if (data.isIncome) data.amount else -data.amount,
                    true,
                    false,
                    0
                ),
                null,
                data.color
            )
        }
        return summaryView
    }

    /**
     * Always builds a new view and never reuses convertView. Which builder runs depends only on
     * the row's type.
     */
    override fun getView(sectionIndex: Int, itemIndex: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(sectionIndex, itemIndex) as DeepDiveListItemData

        return when (item.type) {
            DeepDiveListItemData.ListItemType.EVENT -> {
                makeEventView(item)
            }

            DeepDiveListItemData.ListItemType.SECTION -> {
                makeSubSectionView(item)
            }

            DeepDiveListItemData.ListItemType.SUMMARY -> {
                makeSummaryView(item)
            }


        }
    }

    /**
     * Returns the number of enum constants, which is 3.
     */
    override fun getItemViewTypeCount(): Int {
        return DeepDiveListItemData.ListItemType.values().size
    }

    /**
     * Maps EVENT to 1, SECTION to 2 and SUMMARY to 3, by adding one to the ordinal.
     */
    override fun getItemViewType(sectionIndex: Int, itemIndex: Int): Int {
        return (getItem(sectionIndex, itemIndex) as DeepDiveListItemData).type.ordinal + 1
    }

    /**
     * Rebuilds the spending rows from scratch. The order is: the spending-events sub-section, then
     * the spending series as given, then the estimated taxes sub-section, then one summary for
     * each non-zero tax.
     */
    private fun updateSpendingSection(data: PCSWDeepDiveData) {

        (getSection(0) as DeepDiveSection).let { deepDiveSection ->
            deepDiveSection.sectionItems.clear()

            deepDiveSection.sectionItems.add(
                DeepDiveListItemData().apply {
                    title = TextFormatter.getResourceString(StringResources.sw_deep_dive_spending_events_section)
                    type = DeepDiveListItemData.ListItemType.SECTION
                    // The sub-section row keeps the goal positive. makeSubSectionView negates it
                    // for display, because isIncome is false here.
                    amount = data.spendingGoal
                }
            )

            data.spendingSeries?.run {
                deepDiveSection.sectionItems.addAll(this)
            }

            val estimatedTaxes = data.federalTaxes + data.stateTaxes + data.gainsAndDividendsTaxes
            // The header total is negative. For example, a goal of 40000 with taxes of 5000, 2000
            // and 1000 gives taxes of 8000 and a header of -48000.
            deepDiveSection.value = -(data.spendingGoal + estimatedTaxes)
            deepDiveSection.sectionItems.add(
                DeepDiveListItemData().apply {
                    title = TextFormatter.getResourceString(StringResources.sw_deep_dive_estimated_taxes_section)
                    type = DeepDiveListItemData.ListItemType.SECTION
                    amount = estimatedTaxes
                    id = IdResources.fp_sw_taxes_section
                }
            )

            // abs() lets negative tax values through as well. Only an exact zero hides the row.
            if (abs(data.federalTaxes) > 0.0) {
                deepDiveSection.sectionItems.add(
                    DeepDiveListItemData().apply {
                        title = TextFormatter.getResourceString(StringResources.sw_deep_dive_summary_federal_taxes)
                        type = DeepDiveListItemData.ListItemType.SUMMARY
                        amount = data.federalTaxes
                        color = ColorPalette.colorChartPaletteCool[1]
                    }
                )
            }

            if (abs(data.stateTaxes) > 0.0) {
                deepDiveSection.sectionItems.add(
                    DeepDiveListItemData().apply {
                        title = TextFormatter.getResourceString(StringResources.sw_deep_dive_summary_state_taxes)
                        type = DeepDiveListItemData.ListItemType.SUMMARY
                        amount = data.stateTaxes
                        color = ColorPalette.colorChartPaletteCool[2]
                    }
                )
            }

            if (abs(data.gainsAndDividendsTaxes) > 0.0) {
                deepDiveSection.sectionItems.add(
                    DeepDiveListItemData().apply {
                        title = TextFormatter.getResourceString(StringResources.sw_deep_dive_summary_gain_taxes)
                        type = DeepDiveListItemData.ListItemType.SUMMARY
                        amount = data.gainsAndDividendsTaxes
                        color = ColorPalette.colorChartPaletteCool[3]
                    }
                )
            }

            // The tutorial points at the estimated taxes sub-section
            deepDiveSection.sectionItems.forEachIndexed { idx, item ->
                if (item.title == TextFormatter.getResourceString(StringResources.sw_deep_dive_estimated_taxes_section)) {
                    deepDiveSection.tutorialPosition = idx
                    return
                }
            }
        }
    }

    /**
     * Rebuilds the income rows. The order is: the income-events sub-section, then the income
     * series, then the portfolio withdrawal sub-section, then summaries for education, taxable,
     * tax-deferred and tax-free withdrawals.
     */
    private fun updateIncomeSection(data: PCSWDeepDiveData) {

        (getSection(1) as DeepDiveSection).let { deepDiveSection ->
            deepDiveSection.sectionItems.clear()
            deepDiveSection.sectionItems.add(
                DeepDiveListItemData().apply {
                    title = TextFormatter.getResourceString(StringResources.sw_deep_dive_income_events_section)
                    type = DeepDiveListItemData.ListItemType.SECTION
                    amount = data.eventsIncome
                    isIncome = true
                }
            )

            data.incomeSeries?.run {
                deepDiveSection.sectionItems.addAll(this)
            }

            // Sums all four withdrawal kinds for the portfolio sub-section. The header adds event
            // income on top of that, so event income of 10000 plus withdrawals of 30000 gives a
            // header of 40000.
            val portfolioIncome =
                data.taxableWidthdrawal + data.educationWithdrawal + data.taxFreeWithdrawal + data.taxDeferredWithdrawal
            deepDiveSection.value = data.eventsIncome + portfolioIncome

            deepDiveSection.sectionItems.add(
                DeepDiveListItemData().apply {
                    title = TextFormatter.getResourceString(StringResources.sw_deep_dive_portfolio_withdrawal_section)
                    type = DeepDiveListItemData.ListItemType.SECTION
                    isIncome = true
                    amount = portfolioIncome
                    id = IdResources.fp_sw_withdrawal_section
                }
            )

            // Income summaries appear only for strictly positive amounts, unlike the tax rows,
            // which also appear for negative amounts.
            if (data.educationWithdrawal > 0.0) {
                deepDiveSection.sectionItems.add(
                    DeepDiveListItemData().apply {
                        title = TextFormatter.getResourceString(StringResources.sw_deep_dive_summary_education)
                        type = DeepDiveListItemData.ListItemType.SUMMARY
                        amount = data.educationWithdrawal
                        color = ColorPalette.colorChartPaletteBlue[1]
                        isIncome = true
                    }
                )
            }

            // The taxable row also appears when only the overflow is positive, in which case it
            // shows a taxable amount of 0. The subtitle with the formatted overflow is set only
            // when the overflow is positive.
            if (data.taxableWidthdrawal > 0.0 || data.taxableOverflow > 0.0) {
                val overflowDescription = NumberFormatUtils.formatCurrency(data.taxableOverflow, true, false, 0)
                deepDiveSection.sectionItems.add(
                    DeepDiveListItemData().apply {
                        title = TextFormatter.getResourceString(StringResources.sw_deep_dive_summary_taxable)
                        type = DeepDiveListItemData.ListItemType.SUMMARY
                        amount = data.taxableWidthdrawal
                        color = ColorPalette.colorChartPaletteBlue[2]
                        subTitle = if (data.taxableOverflow > 0.0) TextFormatter.getFormattedString(
                            StringResources.sw_deep_dive_taxable_overflow_description,
                            overflowDescription
                        ) else null
                        isIncome = true
                    }
                )
            }

            if (data.taxDeferredWithdrawal > 0.0) {
                deepDiveSection.sectionItems.add(
                    DeepDiveListItemData().apply {
                        title = TextFormatter.getResourceString(StringResources.sw_deep_dive_summary_tax_deferred)
                        type = DeepDiveListItemData.ListItemType.SUMMARY
                        amount = data.taxDeferredWithdrawal
                        color = ColorPalette.colorChartPaletteBlue[3]
                        isIncome = true
                    }
                )
            }

            if (data.taxFreeWithdrawal > 0.0) {
                deepDiveSection.sectionItems.add(
                    DeepDiveListItemData().apply {
                        title = TextFormatter.getResourceString(StringResources.sw_deep_dive_summary_tax_free)
                        type = DeepDiveListItemData.ListItemType.SUMMARY
                        amount = data.taxFreeWithdrawal
                        color = ColorPalette.colorChartPaletteBlue[4]
                        isIncome = true
                    }
                )
            }

            // The tutorial points at the portfolio withdrawal sub-section
            deepDiveSection.sectionItems.forEachIndexed { idx, item ->
                if (item.title == TextFormatter.getResourceString(StringResources.sw_deep_dive_portfolio_withdrawal_section)) {
                    deepDiveSection.tutorialPosition =
                        idx + (getSection(0) as DeepDiveSection).count
                    return
                }
            }
        }
    }

    /**
     * Packs the section and row into one id, so section 1, row 5 becomes 1005. Ids stay distinct
     * only while a section has fewer than 1000 rows.
     */
    override fun getItemId(sectionIndex: Int, itemIndex: Int): Long {
        return (sectionIndex * 1000 + itemIndex).toLong()
    }

    /**
     * Throws if the section index or row index is out of range. getView and getItemViewType both
     * reach this method.
     */
    override fun getItem(sectionIndex: Int, itemIndex: Int): Any {
        return (getSection(sectionIndex) as DeepDiveSection).sectionItems[itemIndex]
    }

    /**
     * Every header reports itself as not enabled, whatever the section.
     */
    override fun isHeaderItemEnabled(sectionIndex: Int): Boolean {
        return false
    }

    /**
     * Builds the header row: the white section title fills the width, and the section value sits
     * at the right end. A new view is built on each call and convertView is ignored.
     */
    override fun getHeaderView(sectionIndex: Int, convertView: View?, parent: ViewGroup?): View {

        val deepDiveSection = getSection(sectionIndex) as DeepDiveSection
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ColorPalette.colorBlueDark)
            val nameView = DefaultTextView(this.context).apply {
                TextStyles.styleBodySecondary(this)
                setTextColor(Color.WHITE)
                textSize = DefaultTextView.getSmallTextSize()
                text = deepDiveSection.title
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }

            addView(nameView)

            val valueView = DefaultTextView(this.context).apply {
                TextStyles.styleBodySecondary(this)
                textSize = DefaultTextView.getSmallTextSize()
                setTextColor(Color.WHITE)
                // Shows the value as stored. The sign was already set by the update methods:
                // negative for spending, positive for income.
                text = NumberFormatUtils.formatCurrency(deepDiveSection.value, true, false, 0)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            addView(valueView)
        }
    }


    /**
     * Creates the two sections on the first call only. Later calls refill the same sections in
     * place. Both refills run with notifications turned off, and one invalidate and one
     * data-set-changed call follow after both have finished.
     */
    fun updateData(newData: PCSWDeepDiveData) {
        if (sectionCount == 0) {
            buildSections()
        }
        setNotificationsEnabled(false)
        // Spending must be refilled before income, because the income tutorialPosition reads the
        // spending section's new row count.
        updateSpendingSection(newData)
        updateIncomeSection(newData)
        invalidate()
        notifyDataSetChanged()
        setNotificationsEnabled(true)
    }

    /**
     * Walks the sections from last to first to find the last one that shows any row. A section's
     * row count includes one header row when it has a header and either has rows or is set to show
     * when empty. If no section qualifies, section 0 is used. Returns the height that
     * measureSectionHeight gives for the chosen section.
     */
    fun measureLastVisibleSection(): Int {
        val sectionCount = sectionCount
        var lastVisibleSection = 0
        run {
            var idx = sectionCount - 1
            while (idx > -1) {
                val section = getSection(idx)
                var items = section.count
                if (section.hasHeader) {
                    if (items > 0 || section.showIfEmpty) {
                        items++
                    }
                }
                if (items > 0) {
                    lastVisibleSection = idx
                    break
                }
                idx--
            }
        }
        return measureSectionHeight(lastVisibleSection)
    }
}
