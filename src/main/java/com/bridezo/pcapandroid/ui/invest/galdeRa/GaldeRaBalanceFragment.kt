/*
 * Shows a balance chart, a sortable two-column header and a list of the accounts from
 * GaldeRaManager, each with its balance and its change over the selected investment date range.
 * setupUI builds the whole view tree in code and fills the lateinit view fields, so it must run in
 * onCreateView before any updateUI call. updateUI is the single refresh path: it shows the spinner
 * while isLoading is true, and otherwise creates or refreshes the list adapter and redraws the
 * chart. It is triggered from onStart, from the "ACCOUNTHISTORIES_REFRESH" broadcast registered in
 * onCreate, and from property changes on two managers, which are listened to only between onResume
 * and onPause.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AccountHistoryManager
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.AccountSummary
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.account.AccountDetailsFragment
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.invest.MarketMoverHoldingsListItem
import com.bridezo.pcapandroid.core.ui.sort.SortHeader
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem
import com.bridezo.pcapandroid.core.ui.widget.ChevronView
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.core.ui.widget.PCProgressFrameLayout
import com.bridezo.pcapandroid.manager.GaldeRaManager
import com.bridezo.pcapandroid.ui.invest.galdeRa.tablet.GaldeRaAccountDetailsFragment
import com.bridezo.pcapandroid.ui.main.MainActivity
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.Collections

import analytics.AccountNavigator

import tb.DisplayUtil
import tb.ResourceStrings
import app.helpers.ThemeColors

import xc.CurrencyFormatter
import xc.DeviceUtil

class GaldeRaBalanceFragment : BaseFragment(), PropertyChangeListener {

    private lateinit var mContext: Context
    private lateinit var fSortHeader: SortHeader
    private lateinit var fRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var fChartView: GaldeRaBalanceChart
    private lateinit var loadingView: PCProgressBar

    private fun setupUI(): View {
        // The progress layout reads the loading state through this lambda each time it asks, so it
        // follows isLoading without being told.
        val progressLayout = PCProgressFrameLayout(mContext, PCProgressFrameLayout.PageLoadingInterface { this.isLoading })
        progressLayout.layoutParams = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        val rootLinearLayout = LinearLayout(mContext)
        rootLinearLayout.layoutParams = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        rootLinearLayout.orientation = LinearLayout.VERTICAL

        fChartView = GaldeRaBalanceChart(requireContext()).apply {
            // The chart starts from the GaldeRa account ids and the aggregate balance held by
            // AccountManager; later refreshes go through updateData.
            initializeChart(AccountManager.getInstance().galdeRaAccountIds.toList(), AccountManager.getInstance().galdeRaBalance.toDouble())
        }
        // Both the chart and the list have weight 1, so they split whatever height the header
        // leaves.
        rootLinearLayout.addView(fChartView, LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1f))

        // Header
        fSortHeader = SortHeader(mContext).apply {
            layoutParams = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            // The account column is index 0 in the header; sortAccounts treats index 0 as a name
            // sort.
            addSortHeaderItem(ResourceStrings.get(R.string.account), false, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }

        val chevron = ChevronView(mContext).apply {
            direction = ChevronView.Direction.RIGHT
        }

        val chevWidth = chevron.drawable.intrinsicWidth
        val textWidth = resources.getDimensionPixelSize(R.dimen.balance_list_item_width)
        val params = LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        // This end margin matches the end padding on each row (chevron width minus the same toPx
        // amount), so the Balance header lines up with the value column and not with the chevron.
        params.marginEnd = chevWidth - DisplayUtil.toPx(mContext)

        // The balance column is index 1, which matches the adapter's default sortIndex of 1.
        fSortHeader.addSortHeaderItem(ResourceStrings.get(R.string.balance), true, params)

        rootLinearLayout.addView(fSortHeader)

        // List
        fRecyclerView = androidx.recyclerview.widget.RecyclerView(mContext).apply {
            id = R.id.strategy_balance_recyclerview_id
            layoutParams = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1f)
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(PCDividerItemDecoration())
            setBackgroundColor(ThemeColors.backgroundColor())
        }
        rootLinearLayout.addView(fRecyclerView)

        progressLayout.addView(rootLinearLayout)

        loadingView = PCProgressBar(mContext)
        loadingView.animate(isLoading)
        // The spinner is a fixed 150 by 150 pixels, centred over the content.
        loadingView.layoutParams = FrameLayout.LayoutParams(150, 150, Gravity.CENTER)
        progressLayout.addView(loadingView)
        return progressLayout
    }

    private fun updateUI() {
        // The spinner is updated before the early return, so it starts and stops even when the
        // list is left unchanged.
        loadingView.animate(isLoading)
        if (isLoading) {
            return
        }
        // The adapter is created on the first update that is not loading. Its init block attaches
        // the header listener, so sorting has no effect until data has loaded once.
        if (fRecyclerView.adapter == null) {
            val adapter = StrategyBalanceAdapter()
            adapter.updateData()
            fRecyclerView.adapter = adapter
        } else {
            (fRecyclerView.adapter as StrategyBalanceAdapter).updateData()
        }
        fChartView.updateData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This adds a selector for the INVESTMENT range, which is the range that
        // StrategyBalanceAdapter.updateData reads from DateRangeSelectionManager.
        addDateSelector(menu, DateRangeType.INVESTMENT)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any history refresh broadcast rebuilds the list and chart through the same path as a
        // property change.
        BroadcastRegistry.register(this, "ACCOUNTHISTORIES_REFRESH", BroadcastObserver<Intent> {
            updateUI()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mContext = requireContext()

        title = ResourceStrings.get(R.string.personal_strategy_balance)
        // The back arrow is shown only when the host is MainActivity; any other host gets just the
        // title.
        if (activity is MainActivity) {
            (activity as MainActivity).showBackArrow()
        }
        val rootView = setupUI()
        // The chart is refreshed straight after it is built, even while data is still loading,
        // unlike the list, which waits in updateUI.
        fChartView.updateData()
        return rootView
    }

    override fun onPause() {
        super.onPause()

        // Removal uses the same property names as onResume, so property changes reach the fragment
        // only while it is resumed.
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

        updateUI()
    }

    /**
     * Only the two property names registered in onResume cause a refresh; any other name is
     * ignored.
     */
    override fun propertyChange(evt: PropertyChangeEvent) {
        when (evt.propertyName) {
            "manualInvestmentQuerying", "mAccountHistoryLoading" -> {
                updateUI()
            }
        }
    }

    /**
     * The page counts as loading when investments have not been queried yet, a manual investment
     * query is running, or the strategy history is loading. Any one of the three is enough.
     */
    private val isLoading: Boolean
        get() {
            return !AccountHistoryManager.getInstance().investmentsQueried() ||
                    AccountHistoryManager.getInstance().manualInvestmentQuerying ||
                    GaldeRaManager.getInstance().isStrategyHistoryLoading
        }

    /**
     * This is an inner class because it uses the fragment's header, chart, context and activity
     * directly.
     */
    inner class StrategyBalanceAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), SortHeader.OnSortHeaderListener {

        /**
         * Set in onCreateViewHolder before each holder is built; AccountSummaryViewHolder's init
         * reads it, so that order must be kept.
         */
        lateinit var context: Context
        /**
         * The defaults select the balance column, sorted descending.
         */
        private var sortIndex = 1
        private var sortDirection = SortHeaderItem.SortDirection.SORT_DESCENDING
        private var accountSummaryList = mutableListOf<AccountSummary>()

        init {
            fSortHeader.setListener(this)
        }

        /**
         * Stores the chosen column and direction so that later updateData calls can restore them
         * on the header through setSort.
         */
        override fun onSortHeaderSortSelected(sortHeader: SortHeader, sortIndex: Int, direction: SortHeaderItem.SortDirection) {
            this.sortIndex = sortIndex
            sortDirection = direction
            sortAccounts()
        }

        /**
         * Rebuilds every row from scratch, so a change of date range or refreshed history replaces
         * all balances. The list is not reordered here; reordering happens in sortAccounts.
         */
        fun updateData() {
            val dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT)

            // Balance at the end of the selected range and its change since the range start
            val modAccounts = GaldeRaManager.getInstance()
                .accountSummaries
                .map {
                    // A fresh AccountSummary holds only the fields the row needs, leaving the
                    // manager's own summaries untouched.
                    val modAccount = AccountSummary()
                    val accountSummary = AccountHistoryManager.getInstance().getAccountBalanceDataSeries(it.userAccountId,
                        DateRangeType.INVESTMENT,
                        dateRange,
                        it.toString(),
                        0, false)
                    val dataPoints = accountSummary?.dataPoints
                    // Balances come from the last and first points of the series, each as y plus
                    // stackOffsetY. For example, first y=1000 with offset 0 and last y=1200 with
                    // offset 0 gives a balance of 1200 and a change of 200. When the series or its
                    // points are null, both values are 0.0.
                    val endBalance = dataPoints?.get(dataPoints.size - 1)?.let { pcDataPoint -> pcDataPoint.y + pcDataPoint.stackOffsetY } ?: 0.0
                    val startBalance = dataPoints?.get(0)?.let { pcDataPoint -> pcDataPoint.y + pcDataPoint.stackOffsetY } ?: 0.0
                    modAccount.userAccountId = it.userAccountId
                    modAccount.accountName = it.accountName
                    modAccount.siteName = it.siteName
                    modAccount.currentBalance = endBalance
                    modAccount.dateRangeBalanceValueChange = endBalance - startBalance
                    return@map modAccount
                }

            accountSummaryList = modAccounts.toMutableList()
            // Puts the header's indicator back to the stored column and direction after the data
            // is replaced.
            fSortHeader.setSort(sortIndex, sortDirection)
            notifyDataSetChanged()
        }

        private fun sortAccounts() {
            // Index 0 sorts by AccountSummary.SORT_NAME. Any other index sorts by SORT_VALUE.
            // Descending uses the reversed comparator.
            if (sortIndex == 0) {
                Collections.sort(accountSummaryList,
                    if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) AccountSummary.SORT_NAME else Collections.reverseOrder(AccountSummary.SORT_NAME))
            } else {
                Collections.sort(accountSummaryList,
                    if (sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING) AccountSummary.SORT_VALUE else Collections.reverseOrder(AccountSummary.SORT_VALUE))
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return accountSummaryList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            context = parent.context
            return createAccountSummaryViewHolder()
        }

        /**
         * setData fills the row first. The subtitles are then overwritten: the name column shows
         * the account name, and the value column shows the range change.
         */
        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as AccountSummaryViewHolder
            val accountSummary = accountSummaryList[position]
            viewHolder.view.setData(accountSummary, false)
            val dollarValue = accountSummary.dateRangeBalanceValueChange
            val formattedDollarValue = CurrencyFormatter.format(dollarValue, true, true, 2)
            val holdingsAssetItem = viewHolder.view.holdingsAssetItem
            holdingsAssetItem.nameListItem.setSubtitle(accountSummary.accountName)
            holdingsAssetItem.valueListItem.setSubtitle(formattedDollarValue)
            // The subtitle colour follows the sign of the dollar change, so gains and losses are
            // tinted differently.
            holdingsAssetItem.valueListItem.setSubtitleColor(ThemeColors.valueChangeColor(dollarValue, 1.0f))
        }

        private fun createAccountSummaryViewHolder(): AccountSummaryViewHolder {
            val frameLayout = FrameLayout(context)
            frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


            val holder = AccountSummaryViewHolder(frameLayout)
            // The loop opens only the row whose index equals the holder's current adapter
            // position; when that position is NO_POSITION (-1), no row matches and nothing opens.
            frameLayout.setOnClickListener {
                val position = holder.adapterPosition
                for (i in accountSummaryList.indices) {
                    val account = accountSummaryList[i]
                    if (i == position) {
                        // Opens the account through AccountNavigator and pushes a details
                        // fragment. The "ua" argument carries the account id, and the
                        // portfolio-child flag is set to true.
                        AccountNavigator.getInstance().openAccount(mContext, account.userAccountId, account.siteName, account.accountName)
                        val bundle = Bundle()
                        bundle.putLong("ua", account.userAccountId)
                        bundle.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_PORTFOLIO_CHILD", true)
                        // The tablet and phone variants share the class name, so the phone one is
                        // written with its full package.
                        val fragment: AccountDetailsFragment = if (DeviceUtil.isTablet(mContext)) GaldeRaAccountDetailsFragment() else com.bridezo.pcapandroid.ui.invest.galdeRa.phone.GaldeRaAccountDetailsFragment()
                        (activity as MainActivity).addFragment(fragment, bundle)
                    }
                }
                // After a click, the list and chart are redrawn whether or not a row matched.
                notifyDataSetChanged()
                fChartView.updateData()
            }
            return holder
        }

        /**
         * Each row is a FrameLayout with the list item filling it and a right-pointing chevron
         * laid over its end edge.
         */
        inner class AccountSummaryViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            var view: MarketMoverHoldingsListItem
            var chevronView: ChevronView

            init {
                (itemView as FrameLayout).setBackgroundColor(ThemeColors.backgroundColor())
                chevronView = ChevronView(context).apply {
                    direction = ChevronView.Direction.RIGHT
                    val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.END
                    // The chevron's top margin uses the same toPx amount as the row's end padding.
                    params.setMargins(0, DisplayUtil.toPx(context), 0, 0)
                    layoutParams = params
                }
                view = MarketMoverHoldingsListItem(context).apply {
                    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    // The end padding keeps the row's text clear of the overlaid chevron.
                    setPadding(0, 0, chevronView.drawable.intrinsicWidth - DisplayUtil.toPx(context), 0)
                    // The separate change item is hidden because onBindViewHolder shows the change
                    // as the value subtitle instead.
                    holdingsAssetItem.changeListItem.visibility = View.GONE
                    holdingsAssetItem.valueListItem.setSubtitleFontStyleNormal()
                }
                itemView.addView(view)
                itemView.addView(chevronView)
            }
        }
    }

    /**
     * Identifies this screen to the navigation handling in BaseFragment.
     */
    override fun navigationCodeForScreen(): NavigationCode = NavigationCode.AppNavigationScreenMyStrategyBalance
}
