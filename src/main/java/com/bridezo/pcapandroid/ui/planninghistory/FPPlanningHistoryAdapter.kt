/*
 * RecyclerView adapter that shows one of three states: a single loading row, a single zero-state
 * message, or one row per history summary. The state comes from mLoading and whether the list is
 * empty. updateData ends loading and refreshes the whole list. Each summary row shows the name and
 * a formatted reviewed date. Tapping a row navigates using the summary's id and name plus the host
 * activity's source. That requires the view context to be an FPPlanningHistoryActivity.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cd.ActionContextBuilders
import cd.ActivityNavigator
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem
import com.bridezo.pcapandroid.core.ui.widget.PCEmptyListView
import com.bridezo.pcapandroid.model.financialplanning.PlanningHistorySummary
import java.util.Locale
import ub.DateFormatter
import ub.DefaultPaddingProvider
import ub.NavigationCodes
import ub.StringResources

class FPPlanningHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var historySummaryList: ArrayList<PlanningHistorySummary> = ArrayList<PlanningHistorySummary>()
    /**
     * Starts as true and is cleared only by updateData. No shown code sets it back to true.
     */
    private var mLoading = true

    /**
     * View type ints are these ordinals. onCreateViewHolder and getItemViewType both use them, so
     * any reorder stays consistent on both sides.
     */
    enum class TYPE {
        PLANNING_EVENT, NO_DATA, LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE.PLANNING_EVENT.ordinal) {
            return createPlanningHistoryViewHolder(parent.context)
        } else if (viewType == TYPE.NO_DATA.ordinal) {
            return createNoDataViewHolder(parent.context)
        } else {
            // Any view type other than the two above, including LOADING, gets the loading row.
            return createLoadingViewHolder(parent.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only summary rows are bound. The loading and zero-state views are fixed when they are
        // created.
        if (holder is PlanningHistoryViewHolder) {
            val summary = historySummaryList.get(position)
            holder.item.setData(
                    summary.name,
                    String.format(Locale.US, StringResources.getResourceString(R.string.fp_planning_history_reviewed_date),
                            DateFormatter.format(summary.milestoneStatusDate)), null, null)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends on adapter state, not on position, so every position has the same type
        // at any moment.
        return if (mLoading) {
            TYPE.LOADING.ordinal
        } else if (historySummaryList.isEmpty()) {
            TYPE.NO_DATA.ordinal
        } else {
            TYPE.PLANNING_EVENT.ordinal
        }
    }

    override fun getItemCount(): Int {
        // While loading or empty there is exactly one row. For example, after updateData with 3
        // summaries, the count is 3.
        return if (mLoading || historySummaryList.isEmpty()) {
            1
        } else {
            historySummaryList.size
        }
    }

    private fun createPlanningHistoryViewHolder(context: Context): PlanningHistoryViewHolder {
        val listItem = DefaultListItem(context)
        val holder = PlanningHistoryViewHolder(listItem)
        listItem.setOnClickListener({
            // The position is read at click time, so a recycled holder uses the row it currently
            // shows rather than the one it was created for.
            val historySummary = historySummaryList.get(holder.adapterPosition)
            val actionContext = NavigationCodes.toActionContext(
                    ActionContextBuilders.create(
                            historySummary.id,
                            historySummary.name,
                            (context as FPPlanningHistoryActivity).getSource()))
            ActivityNavigator.navigate(context as TimeoutToolbarActivity, actionContext)
        })
        return holder
    }

    private fun createNoDataViewHolder(context: Context): NoDataViewHolder {
        val padding = DefaultPaddingProvider.getPadding(context)
        val text = DefaultTextView(context)
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text.setListLabelTextSize()
        text.setPadding(padding, padding * 2, padding, padding * 2)
        text.text = StringResources.getResourceString(R.string.fp_planning_history_zero_state)
        return NoDataViewHolder(text)
    }

    private fun createLoadingViewHolder(context: Context): LoadingDataViewHolder {
        val padding = DefaultPaddingProvider.getPadding(context)
        val emptyView = PCEmptyListView(context)
        emptyView.setPadding(padding, padding * 2, padding, padding * 2)
        emptyView.loadingText = StringResources.getString(R.string.fp_planning_history_loading_message)
        emptyView.loading = true
        return LoadingDataViewHolder(emptyView)
    }

    fun updateData(list: ArrayList<PlanningHistorySummary>) {
        // The passed list is kept by reference, not copied. notifyDataSetChanged then rebuilds
        // every row.
        historySummaryList = list
        mLoading = false
        notifyDataSetChanged()
    }

    inner class PlanningHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: DefaultListItem

        init {
            // The cast holds because this holder is only built by createPlanningHistoryViewHolder,
            // which passes a DefaultListItem.
            item = itemView as DefaultListItem
        }
    }

    inner class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class LoadingDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
