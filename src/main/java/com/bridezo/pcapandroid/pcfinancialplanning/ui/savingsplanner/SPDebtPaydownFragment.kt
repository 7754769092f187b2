/*
 * Shows the debt paydown detail screen from an SPDebtPaydownViewModel scoped to the activity.
 * setupResourceView adds a header chart whose height comes from a dimension. setupAccountList adds
 * a sort header, hidden at first, before running the base list setup. updateUI fills the chart
 * from headerData. When the account list is non-empty, it also shows the header and gives the
 * recycler view a new DebtAccountAdapter holding that list.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewUtils2
import app.resources2.DimenIds
import com.bridezo.pcapandroid.core.ui.chart.DebtPaydownHeaderChart
import com.bridezo.pcapandroid.core.ui.sort.SortHeader
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerAccountInfo

open class SPDebtPaydownFragment : SPDetailBaseFragment() {
    private lateinit var chartView: DebtPaydownHeaderChart
    private lateinit var tableHeader: DebtAccountSortHeader

    override fun setupResourceView() {
        chartView = DebtPaydownHeaderChart(context!!).apply {
            val chartHeight = ViewUtils2.getDimensionPixels(context, DimenIds.debt_paydown_chart_height)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chartHeight)
        }
        rootContainer.addView(chartView)
    }

    override fun setupAccountList() {
        // This cast, like those in updateUI, relies on initializeModel returning an
        // SPDebtPaydownViewModel.
        tableHeader = DebtAccountSortHeader(context!!, (mViewModel as SPDebtPaydownViewModel).getAccountTableHeaders()).apply {
            // Stays hidden until updateUI finds at least one account, so an empty or null list
            // never shows the column header.
            visibility = View.GONE
            rootContainer.addView(this)
            setPadding(0, mSmallPadding * 2, 0, 0)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        super.setupAccountList()
    }

    override fun updateUI() {
        super.updateUI()

        mViewModel.headerData?.let{
            chartView.setData(mViewModel.headerData.value, mViewModel.headerData.subValue, (mViewModel as SPDebtPaydownViewModel).getResourceData())
        }

        (mViewModel.accountListData.accountList)?.let{items ->
            if(items.isEmpty().not()){
                tableHeader.visibility = View.VISIBLE
                // A new adapter is built on each update that has a non-empty list, replacing the
                // previous adapter rather than updating it.
                accountsRecyclerView.adapter = DebtAccountAdapter().apply {
                    setData(mViewModel.accountListData.accountList)
                }
                accountsRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    override fun initializeModel(): SPDetailBaseViewModel {
        // Scoped to the activity, so every fragment in that activity that asks for this class gets
        // the same view model instance.
        return ViewModelProvider(requireActivity()).get(SPDebtPaydownViewModel::class.java)
    }

    class DebtAccountSortHeader(context: Context, tableHeaderData: SPDetailBaseViewModel.TableHeaderData) : SortHeader(context) {
        init {
            // The weights 40/30/30 match the three columns of DebtAccountListItem.
            addUnsortHeaderItem(tableHeaderData.titleName, false, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 40f))
            addUnsortHeaderItem(tableHeaderData.middleValueName, true, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 30f))
            addUnsortHeaderItem(tableHeaderData.valueName, true, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 30f))
        }
    }

    class DebtAccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var debtAccountItems: List<SavingsPlannerAccountInfo> = emptyList<SavingsPlannerAccountInfo>()

        /**
         * There is only one view type, so every holder wraps a newly built DebtAccountListItem.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return DataViewHolder(DebtAccountListItem(parent.context))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The item is looked up by position in the current list, and the holder is cast to
            // DataViewHolder, the only type onCreateViewHolder creates.
            val data: SavingsPlannerAccountInfo = debtAccountItems[position]
            (holder as DataViewHolder).item.setData(data)
        }

        fun setData(debtAccountsInput: List<SavingsPlannerAccountInfo>) {
            debtAccountItems = debtAccountsInput
            // Replaces the whole list and rebinds every row; an empty list gives an item count of
            // zero.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return debtAccountItems.size
        }

        class DataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The cast succeeds because onCreateViewHolder always passes a DebtAccountListItem.
             */
            val item = view as DebtAccountListItem
        }
    }
}
