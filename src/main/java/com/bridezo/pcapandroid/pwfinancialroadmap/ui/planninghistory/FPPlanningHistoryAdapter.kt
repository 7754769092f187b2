/*
 * Feeds planning history summaries into a RecyclerView that shows a single placeholder row until
 * data arrives and whenever the list is empty. mLoading starts true, so the first layout shows a
 * loading row; updateData swaps in the list, clears the flag and refreshes every row. getItemCount
 * and getItemViewType check in the same order (loading, then empty, then real rows), and
 * onCreateViewHolder maps the resulting ordinal to one of three holder builders. Tapping a row
 * builds a planning history URI from that summary and the host activity's source and passes it to
 * the app router.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.helpers.DateUtils2
import app.helpers.DeepLinkRouter
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.navigation.NavigationRouter
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem
import com.bridezo.pcapandroid.core.ui.widget.PCEmptyListView
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistorySummary

import java.util.Locale

class FPPlanningHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type ints are these constants' ordinals, so getItemViewType and onCreateViewHolder
     * must both compare by ordinal.
     */
    enum class TYPE {
        PLANNING_EVENT, NO_DATA, LOADING
    }

    /**
     * updateData replaces this reference with the caller's list rather than copying it.
     */
    private var historySummaryList: ArrayList<PlanningHistorySummary> = arrayListOf()
    /**
     * Only updateData changes this, setting it to false; nothing in this class sets it back to
     * true.
     */
    private var mLoading: Boolean = true

    inner class PlanningHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * onCreateViewHolder builds this holder only around a DefaultListItem, so the cast holds.
         */
        val item: DefaultListItem = itemView as DefaultListItem
    }

    inner class LoadingDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun createLoadingViewHolder(context: Context): LoadingDataViewHolder {
        val padding = Dimens.getSpacing(context)
        val emptyListView = PCEmptyListView(context)
        /**
         * Top and bottom get twice the base spacing; for example, a spacing of 16 gives 16 on the
         * left and right and 32 above and below.
         */
        emptyListView.setPadding(padding, 2 * padding, padding, 2 * padding)
        emptyListView.setLoadingText(TextFormatter.resolveStringRes(ResourceIds.fp_planning_history_loading_message))
        emptyListView.setLoading(true)
        return LoadingDataViewHolder(emptyListView)
    }

    private fun createNoDataViewHolder(context: Context): NoDataViewHolder {
        val padding = Dimens.getSpacing(context)
        val defaultTextView = DefaultTextView(context)
        defaultTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        defaultTextView.setListLabelTextSize()
        defaultTextView.setPadding(padding, 2 * padding, padding, 2 * padding)
        defaultTextView.text = TextFormatter.getResourceString(ResourceIds.fp_planning_history_zero_state)
        return NoDataViewHolder(defaultTextView)
    }

    private fun createPlanningHistoryViewHolder(context: Context): PlanningHistoryViewHolder {
        val view: View = DefaultListItem(context)
        val viewHolder = PlanningHistoryViewHolder(view)

        view.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so it indexes
            // the list as the row currently sits.
            val position: Int = viewHolder.adapterPosition
            val planningHistorySummary = historySummaryList[position]
            val planningHistoryId = planningHistorySummary.id
            val planningHistoryName = planningHistorySummary.name
            // The cast requires the adapter's context to be FPPlanningHistoryActivity; under any
            // other host the tap throws ClassCastException.
            val source = (context as FPPlanningHistoryActivity).source
            val uri = NavigationRouter.buildPlanningHistoryUri(planningHistoryId, planningHistoryName, source)
            val toState = DeepLinkRouter.buildActionContext(uri)
            BaseAppRouterManager.getInstance().navigateToSecondaryActionContext(context, toState)
        }

        return viewHolder
    }

    /**
     * There is one row for the loading or empty state, otherwise one per summary: loading gives 1,
     * loaded with 0 items gives 1, and loaded with 5 gives 5.
     */
    override fun getItemCount(): Int = if (mLoading || historySummaryList.isEmpty()) 1 else historySummaryList.size

    /**
     * Loading wins even when a list is present, matching getItemCount so the single placeholder
     * row gets the right type.
     */
    override fun getItemViewType(position: Int): Int = when {
        mLoading -> TYPE.LOADING.ordinal
        historySummaryList.isEmpty() -> TYPE.NO_DATA.ordinal
        else -> TYPE.PLANNING_EVENT.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE.PLANNING_EVENT.ordinal -> {
            createPlanningHistoryViewHolder(parent.context)
        }
        TYPE.NO_DATA.ordinal -> {
            createNoDataViewHolder(parent.context)
        }
        else -> {
            createLoadingViewHolder(parent.context)
        }
    }

    fun updateData(list: ArrayList<PlanningHistorySummary>) {
        historySummaryList = list
        mLoading = false
        // Refreshes everything because the item count can jump between the one placeholder row and
        // the real rows.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders get fixed content in their create functions, so only list rows are
        // bound here.
        if (holder is PlanningHistoryViewHolder) {
            val planningHistorySummary = historySummaryList[position]
            holder.item.setData(planningHistorySummary.name,
                    String.format(Locale.US, TextFormatter.getResourceString(ResourceIds.fp_planning_history_reviewed_date),
                            DateUtils2.formatLocalDate(planningHistorySummary.milestoneStatusDate)), null, null)
        }
    }
}
