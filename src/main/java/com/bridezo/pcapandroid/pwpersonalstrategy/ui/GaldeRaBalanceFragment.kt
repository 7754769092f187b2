/*
 * Shows a balance screen for the GaldeRa strategy accounts: a balance chart with a date range
 * button, a sortable header, and a list of accounts showing each account's balance change over the
 * selected investment date range. onCreateView builds the views through setupUI. updateUI then
 * fills the list adapter and refreshes the chart once the AccountHistoryManager and GaldeRaManager
 * report that loading is done. Refreshes are triggered by onStart, by the
 * "ACCOUNTHISTORIES_REFRESH" broadcast, and by two manager property changes that are listened to
 * only between onResume and onPause. Tapping a row opens a tablet or phone account details
 * fragment for that account.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import app.resources2.DimenIds
import app.resources2.ResourceIdLookup
import app.resources2.StringResourceIds
import galdera.GaldeRaManager
import app.core.DeviceUtils
import app.core.NumberFormatUtils
import app.resources7.MainDrawerView
import app.analytics2.AnalyticsTracker
import app.helpers.DateRange
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.AccountSummary
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.account.AccountDetailsFragment
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.invest.MarketMoverHoldingsListItem
import com.bridezo.pcapandroid.core.ui.sort.SortHeader
import com.bridezo.pcapandroid.core.ui.sort.SortHeader.OnSortHeaderListener
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem.SortDirection
import com.bridezo.pcapandroid.core.ui.widget.ChevronView
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.core.ui.widget.PCProgressFrameLayout
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.tablet.GaldeRaAccountDetailsFragment
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.DataSeries

import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.Collections

class GaldeRaBalanceFragment : BaseFragment(), PropertyChangeListener {

    /**
     * Set up in setupUI and read by updateUI, so updateUI must not run before onCreateView has
     * built the views.
     */
    private lateinit var fChartView: GaldeRaBalanceChart
    private lateinit var fRecyclerView: RecyclerView
    private lateinit var fSortHeader: SortHeader
    private lateinit var loadingView: PCProgressBar
    /**
     * Taken from requireContext() at the start of onCreateView, before setupUI reads it to build
     * views.
     */
    private lateinit var mContext: Context

    /**
     * Builds the view tree: a progress frame holding a vertical column of chart, sort header and
     * list, with a spinner on top. It assigns the lateinit fields used later by updateUI and the
     * adapter.
     */
    private fun setupUI(): View {
        val pageFrameLayout: PCProgressFrameLayout =
            PCProgressFrameLayout(mContext, PCProgressFrameLayout.PageLoadingInterface {
                isLoading()
            })
        pageFrameLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        val container = LinearLayout(mContext)
        container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        container.orientation = LinearLayout.VERTICAL

        // top
        val dateRangeType =
            DateRangeType.INVESTMENT

        // date range button
        val portfolioDateRangeButton =
            PWSmallDateRangeButton(requireContext())
        // The button starts on whatever range DateRangeSelectionManager already holds for
        // INVESTMENT, so it matches the range that StrategyBalanceAdapter.updateData reads later.
        portfolioDateRangeButton.setDateRangeType(
            dateRangeType,
            DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType)
        )

        fChartView = GaldeRaBalanceChart(
            requireContext(),
            portfolioDateRangeButton
        )
        // The chart is seeded with the current GaldeRa account ids and total balance from
        // AccountManager; later refreshes go through updateData.
        fChartView.initializeChart(
            AccountManager.getInstance().galdeRaAccountIds.toList(),
            AccountManager.getInstance().galdeRaBalance.toDouble()
        )
        // The chart and the list both carry a layout weight of 1, so they share the spare height
        // of the column; the sort header has no weight.
        container.addView(fChartView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        ))

        // sort header
        fSortHeader = SortHeader(mContext)
        fSortHeader.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Header index 0 is the account name column. sortAccounts maps index 0 to a name sort and
        // any other index to a value sort.
        fSortHeader.addSortHeaderItem( TextFormatter.getString(StringResourceIds.account), false, LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1F
        ))

        val tmpChevron = ChevronView(mContext)
        tmpChevron.direction = ChevronView.Direction.RIGHT
        // A temporary chevron is created only to measure its drawable's width. The rows draw a
        // real chevron of the same width at their end.
        val chevronWidth: Int = tmpChevron.drawable.intrinsicWidth
        val listItemWidth: Int =
            resources.getDimensionPixelSize(DimenIds.balance_list_item_width)
        val listItemLayoutParams = LinearLayout.LayoutParams(
            listItemWidth,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Gives the balance header the same end inset as the rows' end padding (chevronWidth minus
        // one base unit), so the header lines up with the values. For example, a 24px chevron and
        // an 8px base unit give 16px.
        listItemLayoutParams.marginEnd = chevronWidth - Dimens.getBaseUnit(mContext)
        // Header index 1 is the balance column, which is the adapter's default sortIndex.
        fSortHeader.addSortHeaderItem(
            TextFormatter.getString(StringResourceIds.balance),
            true,
            listItemLayoutParams
        )
        container.addView(fSortHeader)

        // list
        fRecyclerView = RecyclerView(mContext)
        fRecyclerView.id = ResourceIdLookup.strategy_balance_recyclerview_id
        fRecyclerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
        fRecyclerView.layoutManager = LinearLayoutManager(mContext)
        fRecyclerView.addItemDecoration(PCDividerItemDecoration())
        fRecyclerView.setBackgroundColor(ThemeColors.getSubtleTint())
        container.addView(fRecyclerView)

        pageFrameLayout.addView(container)

        // loading animation
        loadingView = PCProgressBar(mContext)
        // Starts or stops the spinner from the current loading state; updateUI repeats this on
        // every refresh.
        loadingView.animate(isLoading())
        loadingView.layoutParams =
            FrameLayout.LayoutParams(150, 150, Gravity.CENTER)
        // Added after the content, so the FrameLayout draws the spinner above the list and chart.
        pageFrameLayout.addView(loadingView)

        return pageFrameLayout
    }

    /**
     * Refreshes the screen. The spinner always follows the loading state, and while loading the
     * list and chart stay as they are. Once loaded, the adapter is created on first use, or
     * reused, and its data is rebuilt before the chart refreshes.
     */
    private fun updateUI() {
        loadingView.animate(isLoading())

        if (isLoading()) {
            return
        }
        if (fRecyclerView.adapter == null) {
            // The adapter's init registers it on fSortHeader, so it must be created after setupUI
            // has assigned the header.
            val adapter = StrategyBalanceAdapter()
            // Data is filled before the adapter is attached, so the RecyclerView's first layout
            // already sees the account rows.
            adapter.updateData()
            fRecyclerView.adapter = adapter
        } else {
            (fRecyclerView.adapter as StrategyBalanceAdapter).updateData()

        }
        fChartView.updateData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any broadcast on this channel triggers a full updateUI, whatever the intent holds.
        BroadcastManager.observe(
            this,
            "ACCOUNTHISTORIES_REFRESH",
            object : BroadcastObserver<Intent?>() {
                override fun onChanged(intent: Intent?) {
                    updateUI()
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContext = requireContext()
        setTitle(TextFormatter.getString(StringResourceIds.personal_strategy_balance))
        if (activity is MainDrawerView) {
            (activity as MainDrawerView).showBackArrow()
        }
        val balanceViewContainer = setupUI()
        // The chart is refreshed at once, even if the list still waits for loading to finish in
        // updateUI.
        fChartView.updateData()
        return balanceViewContainer
    }

    override fun onPause() {
        super.onPause()
        // Listeners are removed here and added again in onResume, so property changes reach the
        // fragment only while it is resumed.
        AccountHistoryManager.getInstance().removePropertyChangeListener("manualInvestmentQuerying", this)
        GaldeRaManager.getInstance().removePropertyChangeListener("mAccountHistoryLoading", this)
    }

    override fun onResume() {
        super.onResume()
        AccountHistoryManager.getInstance().addPropertyChangeListener("manualInvestmentQuerying", this)
        GaldeRaManager.getInstance().addPropertyChangeListener("mAccountHistoryLoading", this)
    }

    override fun onStart() {
        super.onStart()
        // updateUI runs on every start, so returning to the screen re-reads the managers even if
        // no event arrived.
        updateUI()
    }

    override fun propertyChange(evt: PropertyChangeEvent) {
        // manualInvestmentQuerying and mAccountHistoryLoading changes trigger a refresh here.
        if (evt.getPropertyName().equals("manualInvestmentQuerying")
            || evt.getPropertyName().equals("mAccountHistoryLoading")) {
            updateUI()
        }
    }

    /**
     * True while investments have not been queried yet, while a manual investment query is
     * running, or while GaldeRa account history is loading. Any one of these holds back the list
     * and chart refresh.
     */
    private fun isLoading() =
        !AccountHistoryManager.getInstance().investmentsQueried() || AccountHistoryManager.getInstance().manualInvestmentQuerying
            || GaldeRaManager.getInstance().isAccountHistoryLoading

    /**
     * Adapter for the account rows. It also acts as the sort header's listener, storing the chosen
     * column and direction and reordering its list.
     */
    inner class StrategyBalanceAdapter :
        RecyclerView.Adapter<ViewHolder>(),
        OnSortHeaderListener {
        /**
         * Replaced on each updateData with new AccountSummary copies; it is empty until the first
         * update, so getItemCount returns 0.
         */
        private var accountSummaryList: List<AccountSummary>
        /**
         * Default of column 1, descending, lists the largest balance values first.
         */
        private var sortIndex = 1
        private var sortDirection: SortDirection = SortDirection.SORT_DESCENDING

        /**
         * Assigned in onCreateViewHolder before any view holder is built, because the holder's
         * init reads it to create its views.
         */
        lateinit var context: Context

        override fun onSortHeaderSortSelected(
            sortHeader: SortHeader,
            headerIndex: Int,
            sortDirection: SortDirection
        ) {
            sortIndex = headerIndex
            this.sortDirection = sortDirection
            // Reorders the current list right away; the header's new selection is also what
            // updateData later writes back with setSort.
            sortAccounts()
        }

        /**
         * Each row is a FrameLayout with a holdings list item filling the width and a right
         * chevron drawn over its end.
         */
        inner class AccountSummaryViewHolder(itemView: View) :
            ViewHolder(itemView) {
            var view: MarketMoverHoldingsListItem
            var chevronView: ChevronView

            init {

                val container = itemView as FrameLayout
                container.setBackgroundColor(ThemeColors.getSubtleTint())

                chevronView = ChevronView(context)
                chevronView.direction = ChevronView.Direction.RIGHT

                val chevronWidth: Int = chevronView.drawable.intrinsicWidth

                val chevronParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                chevronParams.gravity = Gravity.END
                // Pushes the chevron down by one base unit from the top of the row.
                chevronParams.setMargins(
                    0,
                    Dimens.getBaseUnit(chevronView.context),
                    0,
                    0
                )
                chevronView.layoutParams = chevronParams

                val cellv = MarketMoverHoldingsListItem(context)
                cellv.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // The end padding keeps the item's text clear of the chevron and matches the
                // balance header's end margin.
                cellv.setPadding(
                    0,
                    0,
                    chevronWidth - Dimens.getBaseUnit(cellv.context),
                    0
                )
                val cv = cellv.holdingsAssetItem
                // The change column is hidden; the date range change is shown as the value
                // subtitle in onBindViewHolder instead.
                cv.changeListItem.visibility = View.GONE
                cv.valueListItem.setSubtitleFontStyleNormal()
                view = cellv

                container.addView(view)
                container.addView(chevronView)
            }
        }

        private fun createAccountSummaryViewHolder():
            AccountSummaryViewHolder {
            val container: FrameLayout = FrameLayout(context)
            container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val viewHolder: AccountSummaryViewHolder =
                AccountSummaryViewHolder(container)

            // The position is read at click time, not bind time, so the row opens the account
            // currently shown there. If the holder has no position (-1), no index matches and no
            // fragment is opened.
            container.setOnClickListener(View.OnClickListener {
                val i = viewHolder.adapterPosition
                for (j in accountSummaryList.indices) {
                    val summary: AccountSummary = accountSummaryList[j]
                    if (j == i) {
                        AnalyticsTracker.getInstance().trackStrategyBalanceClick(
                            mContext, summary.userAccountId, summary.siteName, summary.accountName)

                        val bundle: Bundle = Bundle()
                        bundle.putLong(
                            "ua",
                            summary.userAccountId
                        )
                        // Marks the details screen as opened from a portfolio child list, together
                        // with the account id stored under "ua".
                        bundle.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_PORTFOLIO_CHILD", true)
                        // Tablets use the imported tablet details fragment; phones use the class
                        // of the same name in the phone package, written out in full.
                        val details: AccountDetailsFragment = if (DeviceUtils.isTablet(mContext)) {
                            GaldeRaAccountDetailsFragment()
                        } else {
                            com.bridezo.pcapandroid.pwpersonalstrategy.ui.phone.GaldeRaAccountDetailsFragment()
                        }
                        (activity as BaseToolbarActivity?)!!.addFragment(
                            details, bundle
                        )
                    }
                }
                // Runs after every click, whether or not a row matched, and redraws both the list
                // and the chart.
                notifyDataSetChanged()
                fChartView.updateData()
            })

            return viewHolder
        }

        /**
         * Index 0 sorts by AccountSummary.SORT_NAME and any other index by SORT_VALUE. Descending
         * order uses the reverse of the same comparator, and the list is sorted in place before
         * rows are redrawn.
         */
        private fun sortAccounts() {
            if (sortIndex == 0) {
                Collections.sort(
                    accountSummaryList,
                    if (sortDirection == SortDirection.SORT_ASCENDING) AccountSummary.SORT_NAME else Collections.reverseOrder(
                        AccountSummary.SORT_NAME
                    )
                )
            } else {
                Collections.sort(
                    accountSummaryList,
                    if (sortDirection == SortDirection.SORT_ASCENDING) AccountSummary.SORT_VALUE else Collections.reverseOrder(
                        AccountSummary.SORT_VALUE
                    )
                )
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            i: Int
        ) {
            val vh: AccountSummaryViewHolder = holder as AccountSummaryViewHolder
            val summary: AccountSummary = accountSummaryList[i]

            // setData fills the standard fields first; the lines after it replace the name
            // subtitle with the account name and the value subtitle with the range change.
            vh.view.setData(summary, false)
            val dateRangeBalanceValueChange: Double =
                summary.dateRangeBalanceValueChange
            // The formatted change is colored by its sign through shadeBySign, so gains and losses
            // are told apart by color.
            val sign: String = NumberFormatUtils.formatCurrency(dateRangeBalanceValueChange, true, true, 2)
            vh.view.holdingsAssetItem.nameListItem.setSubtitle(summary.accountName)
            vh.view.holdingsAssetItem.valueListItem.setSubtitle(sign)
            vh.view.holdingsAssetItem.valueListItem.setSubtitleColor(
                ThemeColors.shadeBySign(dateRangeBalanceValueChange, 1.0f))
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            context = parent.context
            return createAccountSummaryViewHolder()
        }

        /**
         * Rebuilds the list from GaldeRaManager's account summaries. For each account it fetches
         * the balance series for the selected INVESTMENT range and builds a new AccountSummary
         * holding the range change. The stored summaries are left untouched.
         */
        fun updateData() {
            val dateRangeSelectionManager: DateRangeSelectionManager = DateRangeSelectionManager.getInstance()
            val investmentDateRange: DateRange = dateRangeSelectionManager.getSelectedDateRange(DateRangeType.INVESTMENT)
            accountSummaryList =
                GaldeRaManager.getInstance().accountSummaries.map { old ->
                    val current: AccountSummary = AccountSummary()
                    val dataSeries: DataSeries? = AccountHistoryManager.getInstance()
                        .getAccountBalanceDataSeries(
                            listOf(old.userAccountId),
                            DateRangeType.INVESTMENT,
                            investmentDateRange,
                            old.toString(), 0, false
                        )

                    // A point's balance is y plus stackOffsetY. When there is no series, both
                    // balances fall back to 0.0, so the change is also 0.0.
                    val firstDataPoint: PCDataPoint? = dataSeries?.dataPoints?.let { it.get(0) }
                    val lastDataPoint: PCDataPoint? = dataSeries?.dataPoints?.let { it.get(it.size - 1) }
                    val dateRangeInitialBalance: Double =
                        firstDataPoint?.let { it.y + it.stackOffsetY } ?: 0.0
                    val currentBalance: Double =
                        lastDataPoint?.let { it.y + it.stackOffsetY } ?: 0.0
                    // change between the first and last balance of the selected date range
                    val dateRangeBalanceValueChange: Double =
                        currentBalance - dateRangeInitialBalance

                    current.userAccountId = old.userAccountId
                    current.accountName = old.accountName
                    current.siteName = old.siteName
                    current.currentBalance = currentBalance
                    current.dateRangeBalanceValueChange = dateRangeBalanceValueChange

                    current
                }

            // Pushes the stored column and direction back into the header so its state matches the
            // adapter after each rebuild.
            fSortHeader.setSort(sortIndex, sortDirection)

            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return accountSummaryList.size
        }

        init {
            accountSummaryList = ArrayList()
            // Registering here means every new adapter takes over sort callbacks from the shared
            // header.
            fSortHeader.setListener(this)
        }
    }

    /**
     * Identifies this screen to BaseFragment as the strategy balance screen.
     */
    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenMyStrategyBalance
    }
}
