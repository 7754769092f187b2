/*
 * Builds the retirement savings detail screen: an arc chart with current and target amounts, an
 * edit button, an optional tax-status category table and a list of retirement accounts, all added
 * to the shared rootContainer. setupResourceView and setupAccountList create the views and store
 * them in lateinit fields, and updateUI later fills them from the view model's header, resource
 * and account-list data. The edit button opens a yearly withdrawal or savings plan screen for a
 * result, chosen by whether the user is retired. When that screen reports a change,
 * onActivityResult asks the view model to update its data. The view model is scoped to the
 * activity.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.DrawableHelper
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.BrandingHelper
import app.helpers.DemoMode
import app.helpers.DateUtils2
import app.helpers.ResourceIds
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources.ResourceIds as StringResources
import app.analytics2.EventTracker
import axis.AxisAlignment
import chart.style.ColorStyle
import com.bridezo.peacock.chart.ArcChart
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.chart.ChartHeaderView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItem
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.AccountCategoryType
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerAccountInfo

open class SPRetirementSavingsFragment : SPDetailBaseFragment() {
    /**
     * Every lateinit view below is assigned in setupResourceView or setupAccountList, so updateUI
     * reads them safely only after both setup methods have run.
     */
    private lateinit var chartHeaderView: ChartHeaderView
    private lateinit var chartView: ArcChart
    private lateinit var currentTextView: DefaultTextView
    private lateinit var targetTextView: DefaultTextView
    private lateinit var taxStatusTableHeader: RetirementAccountCategoryTableHeader
    private lateinit var leftAccountsExplanationTextView: DefaultTextView
    private lateinit var rightAccountsExplanationTextView: DefaultTextView
    private lateinit var editButton: ImageView
    private lateinit var savingsTargetLayout: LinearLayout
    private lateinit var taxStatusRecyclerView: RecyclerView

    /**
     * Adds a two-column caption row between two dividers, then calls the base implementation. Any
     * view the base adds to rootContainer afterwards therefore lands below this row.
     */
    override fun setupAccountList() {
        val listLayout = LinearLayout(context)
        listLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        listLayout.orientation = LinearLayout.HORIZONTAL
        listLayout.setPadding(mSmallPadding, mSmallPadding, mSmallPadding, mSmallPadding)

        leftAccountsExplanationTextView = DefaultTextView(context).apply {
            TextStyles.styleSubtitleAccent(this)
            setBold(true)
            setDefaultTextColor()
        }
        // Zero width with weight 1 lets the left caption take all the space the right caption
        // leaves, which pushes the right caption to the end of the row.
        listLayout.addView(leftAccountsExplanationTextView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        rightAccountsExplanationTextView = DefaultTextView(context).apply {
            TextStyles.styleSubtitleAccent(this)
            setBold(true)
            setDefaultTextColor()
        }
        listLayout.addView(rightAccountsExplanationTextView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val containerLayout = LinearLayout(context)
        containerLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        containerLayout.setPadding(0, mSmallPadding * 2, 0, 0) //pad top, away from chart
        containerLayout.orientation = LinearLayout.VERTICAL
        ViewHelper.addDefaultDivider(containerLayout)
        containerLayout.addView(listLayout)
        ViewHelper.addDefaultDivider(containerLayout)
        rootContainer.addView(containerLayout)
        super.setupAccountList()
    }

    override fun setupResourceView() {
        // This local shadows the field until the assignment below, so the apply block configures
        // the new header and not a previous one.
        val chartHeaderView = ChartHeaderView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, mSmallPadding, 0, 0)
            // The title is set here and set again in updateUI, so the header shows a title before
            // any data update arrives.
            setHeaderTextView(topLeftTextView, mViewModel.headerData.title, mViewModel.headerData.titleInfo)
            rootContainer.addView(this)
        }

        // Both bottom header cells get the blue tint, and updateUI only changes their text after
        // this.
        chartHeaderView.bottomLeftTextView.setTextColor(ThemeColors.getPrimaryBlueTint())
        chartHeaderView.bottomRightTextView.setTextColor(ThemeColors.getPrimaryBlueTint())
        this.chartHeaderView = chartHeaderView

        // The chart and a text overlay share this FrameLayout. The overlay column is added last,
        // so it draws on top of the arc.
        val chartContainer = FrameLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewUtils2.getDimensionPixels(this.context, DimenIds.retirement_savings_chart_height)
            )
            setPadding(mSmallPadding, 0, mSmallPadding, 0)
            rootContainer.addView(this)
        }

        chartView = ArcChart(context).apply {
            // The chart uses the same height dimension as its container, so it fills the frame
            // vertically.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.getDimensionPixels(this.context, DimenIds.retirement_savings_chart_height))
            setArcBackgroundFill(ColorStyle(ThemeColors.getOutlineBase()))
            axis.setPosition(AxisAlignment.PRE)
            axis.setInterval(1)
            chartContainer.addView(this)
        }

        currentTextView = DefaultTextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            TextStyles.styleTitleBoldPrimary(this)
        }

        targetTextView = DefaultTextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            TextStyles.styleTitleBoldAccent(this)
            setMediumTextSize()
            setSubtitleTextColor()
        }

        val savingsEditIcon = DrawableHelper.getNestedBrandedDrawable(ContextCompat.getDrawable(requireContext(), ResourceIds.getDrawable(DrawableIds.ic_action_edit)), BrandingHelper.getLogoRes())

        editButton = ImageView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(mSmallPadding, 0, 0, 0)
            setImageDrawable(savingsEditIcon)
            setOnClickListener {
                // In demo mode the click returns before any tracking or navigation happens.
                if (DemoMode.blockIfDemoMode(requireContext())) return@setOnClickListener
                EventTracker.getInstance().trackButtonSelect("fp_change_yearly_savings_plan", null)
                // Retired users get the withdrawal plan and everyone else gets the savings plan.
                // The class's simple name is passed as the last argument, and onActivityResult
                // uses the same name as the result extra key.
                val planFragmentClass = if ((mViewModel as SPRetirementSavingsViewModel).isRetired()) {
                    SPYearlyWithdrawalPlanFragment::class.java
                } else {
                    SPYearlySavingsPlanFragment::class.java
                }
                TimeoutToolbarActivity.displayFragmentForResult(
                    this@SPRetirementSavingsFragment,
                    planFragmentClass,
                    TimeoutToolbarActivity.softInputMode(false),
                    Bundle(),
                    planFragmentClass.simpleName
                )
            }
        }

        savingsTargetLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Left padding the width of the edit icon roughly balances the trailing edit button,
            // so the target text stays near the horizontal center of the column.
            setPadding(savingsEditIcon.intrinsicWidth, 0, 0, 0)
            addView(targetTextView)
            addView(editButton)
        }

        chartContainer.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The overlay sits at the bottom center of the chart frame, and the bottom padding
                // below lifts it slightly off the frame's edge.
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            setPadding(0, 0, 0, mSmallPadding * 2)
            gravity = Gravity.CENTER_HORIZONTAL
            addView(currentTextView)
            addView(savingsTargetLayout)
        })

        // The header starts hidden and becomes visible only in updateUI, when chart list data
        // exists and the resource data reports column headers.
        taxStatusTableHeader = RetirementAccountCategoryTableHeader(requireContext(), (mViewModel as SPRetirementSavingsViewModel).getCategoryTableHeaders()).apply {
            visibility = View.GONE
            rootContainer.addView(this)
        }

        // The table starts hidden and becomes visible in updateUI only when chart list data is
        // non-empty, so screens with no category data show neither the table nor its header.
        taxStatusRecyclerView = RecyclerView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(PCDividerItemDecoration())
            visibility = View.GONE
            rootContainer.addView(this)
        }
    }

    /**
     * Refreshes every view from the current view model state. Nothing in it creates views, so both
     * setup methods must have run first.
     */
    override fun updateUI() {
        super.updateUI()

        chartHeaderView.setHeaderTextView(chartHeaderView.topLeftTextView, mViewModel.headerData.title, mViewModel.headerData.titleInfo)
        // With no sub value, the bottom-left title is cleared, and the bottom-right call below
        // then receives the same null value, so both bottom cells empty together.
        if (mViewModel.headerData.subValue == null) {
            chartHeaderView.setHeaderTextView(chartHeaderView.bottomLeftTextView, null, null)
        } else {
            chartHeaderView.setHeaderTextView(chartHeaderView.bottomLeftTextView, mViewModel.headerData.subTitle, mViewModel.headerData.subTitleInfo)
        }
        chartHeaderView.setHeaderTextView(chartHeaderView.bottomRightTextView, mViewModel.headerData.subValue, null)

        // A null result leaves the chart, the amounts and the category table as they were.
        val resourceData: SPRetirementSavingsViewModel.ResourceData? = (mViewModel as SPRetirementSavingsViewModel).getResourceData(false)
        resourceData?.let {
            currentTextView.text = it.currentValue
            // An overdrawn state switches the current amount to the subtle surface color instead
            // of the header tint.
            currentTextView.setTextColor(if (it.isOverdrawn) ThemeColors.getSubtleSurface() else ThemeColors.getHeaderTint())
            targetTextView.text = it.targetValue

            if (!it.mChartListData.isNullOrEmpty()){
                // The axis range comes from the target value and is set before the series are
                // replaced and the chart is rendered.
                chartView.axis.setRange(it.targetValueDouble, 0.0, true)
                chartView.removeAllDataSeries()
                for (chartSeries in it.mChartSeries) {
                    chartView.addDataSeries(chartSeries)
                }
                chartView.renderChart()

                // Only the header is gated on hasColumnHeaders. The planned-column flag is copied
                // onto it so its columns match the adapter rows built next.
                if (it.hasColumnHeaders) {
                    taxStatusTableHeader.visibility = View.VISIBLE
                    taxStatusTableHeader.hasPlannedColumn = it.hasPlannedColumn
                }
                // A new adapter is built on every update. That lets RetirementCategoryDataAdapter
                // pick one holder type for its whole life from hasPlannedColumn.
                val recyclerViewAdapter = RetirementCategoryDataAdapter().also { adapter ->
                    adapter.setData(it.mChartListData, it.hasPlannedColumn)
                }
                taxStatusRecyclerView.visibility = View.VISIBLE
                taxStatusRecyclerView.adapter = recyclerViewAdapter
            }
        }

        if (mViewModel.accountListData != null) {
            // A null or empty account list leaves the captions and accountsRecyclerView untouched.
            mViewModel.accountListData.accountList?.let { accountList ->
                if (accountList.isNotEmpty()) {
                    leftAccountsExplanationTextView.text = mViewModel.accountListData.titleName
                    rightAccountsExplanationTextView.text = mViewModel.accountListData.valueName
                    // Only non-default brands show the two captions in all caps.
                    if (!BrandingHelper.isDefaultBrand()) {
                        leftAccountsExplanationTextView.setAllCaps(true)
                        rightAccountsExplanationTextView.setAllCaps(true)
                    }
                    accountsRecyclerView.let {
                        val dataAdapter = RetirementAccountDataAdapter().also { adapter ->
                            adapter.setData(accountList, mViewModel.accountListData.showTarget)
                        }
                        it.adapter = dataAdapter
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    /**
     * Shows one chicklet row per retirement account: the firm, the account name, the year-to-date
     * savings as whole currency, and a subtext.
     */
    class RetirementAccountDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var retirementAccountItems: List<SavingsPlannerAccountInfo> = emptyList()
        private var showTarget: Boolean = false

        class DataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val item = (view as PCChickletListItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val pcChickletListItem = PCChickletListItem(parent.context)
            pcChickletListItem.setChickletVisibility(View.VISIBLE)
            return DataViewHolder(pcChickletListItem)
        }

        override fun getItemCount(): Int {
            return retirementAccountItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = retirementAccountItems[position]
            val isClosed = !item.closedDate.isNullOrEmpty()
            // A closed date takes priority over the target. When both are present, the row shows
            // the closed text and never the target.
            val subtext = when {
                // closedDate is parsed with the pattern yyyy-MM-dd and then formatted for display
                // as a local date.
                isClosed -> TextFormatter.getFormattedString(
                    StringResources.account_closed_subtext,
                    DateUtils2.formatLocalDate(DateUtils2.parseDateWithUtcFlag(item.closedDate, "yyyy-MM-dd", false))
                )
                // The target appears only when setData was given showTarget true, formatted with
                // zero fraction digits, so 2500.75 shows as a whole amount.
                showTarget -> TextFormatter.getFormattedString(
                    StringResources.retirement_savings_target,
                    NumberFormatUtils.formatCurrency(item.targetSavings.value, true, false, 0)
                )
                else -> ""
            }

            (holder as DataViewHolder).item.setData(
                item.firmName,
                item.accountName,
                NumberFormatUtils.formatCurrency(item.ytdAccountSavings.value, true, false, 0),
                subtext,
                AccountCategoryType.valueOf(item.accountCategoryType).color,
            )
            // Marks the row closed whenever closedDate is non-empty, the same test that chose the
            // closed subtext.
            holder.item.setClosed(isClosed)
        }

        /**
         * Replaces both the list and the flag, then redraws every row, because a change in
         * showTarget alters every subtext.
         */
        fun setData(retirementAccountsInput: List<SavingsPlannerAccountInfo>, showTarget: Boolean) {
            this.showTarget = showTarget
            this.retirementAccountItems = retirementAccountsInput
            notifyDataSetChanged()
        }
    }

    /**
     * Shows one row per tax-status category. The row is a planned-column list item when
     * hasPlannedColumn is set, and otherwise a chicklet with only the title, the middle value and
     * the legend color.
     */
    class RetirementCategoryDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var retirementCategoryItems: List<SPRetirementSavingsViewModel.ChartData> = emptyList()
        private var hasPlannedColumn: Boolean = false

        class WithPlannedDataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val item = (view as RetirementSavingsAccountListItem)
        }

        class DefaultDataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val item = (view as PCChickletListItem)
        }

        /**
         * viewType is not used. The holder class follows hasPlannedColumn as it stands when the
         * holder is created.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (hasPlannedColumn) {
                val retirementSavingsAccountListItem = RetirementSavingsAccountListItem(parent.context)
                WithPlannedDataViewHolder(retirementSavingsAccountListItem)
            } else {
                val pcChickletListItem = PCChickletListItem(parent.context)
                pcChickletListItem.setChickletVisibility(View.VISIBLE)
                DefaultDataViewHolder(pcChickletListItem)
            }
        }

        override fun getItemCount(): Int {
            return retirementCategoryItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = retirementCategoryItems[position]
            // The cast assumes each holder was created under the same hasPlannedColumn value it is
            // bound with. updateUI keeps this true by building a fresh adapter on each update.
            if (hasPlannedColumn) {
                (holder as WithPlannedDataViewHolder).item.setData(item)
            } else {
                (holder as DefaultDataViewHolder).item.setData(
                    item.title,
                    "",
                    item.middleValue,
                    "",
                    item.legendColor,
                )
            }
        }

        /**
         * The flag is set before notifyDataSetChanged, so rows created for this data use the
         * matching holder type.
         */
        fun setData(retirementCategoryInput: List<SPRetirementSavingsViewModel.ChartData>, hasPlannedColumn: Boolean) {
            this.retirementCategoryItems = retirementCategoryInput
            this.hasPlannedColumn = hasPlannedColumn
            notifyDataSetChanged()
        }
    }

    /**
     * Reacts only to the update-value request code with an OK result. Any other code or a
     * cancelled result leaves the data unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == ActivityRequestCode.UPDATE_VALUE.ordinal && resultCode == Activity.RESULT_OK) {
            // The key is chosen the same way as the screen that was launched: the simple name of
            // the withdrawal or savings plan fragment.
            val resultKey = if ((mViewModel as SPRetirementSavingsViewModel).isRetired()) {
                SPYearlyWithdrawalPlanFragment::class.java.simpleName
            } else {
                SPYearlySavingsPlanFragment::class.java.simpleName
            }
            // A null intent gives a null flag and a missing extra gives false. Both skip the
            // update, so only an explicit true reloads the view model.
            val savingsChanged = intent?.getBooleanExtra(resultKey, false)
            savingsChanged?.let {
                if (it) {
                    (mViewModel as SPRetirementSavingsViewModel).updateData()
                }
            }
        }
    }

    override fun initializeModel(): SPDetailBaseViewModel {
        // Scoped to the activity, so the instance outlives this fragment's view and is the same
        // one any other fragment in that activity gets for this class.
        return ViewModelProvider(requireActivity()).get(SPRetirementSavingsViewModel::class.java)
    }
}
