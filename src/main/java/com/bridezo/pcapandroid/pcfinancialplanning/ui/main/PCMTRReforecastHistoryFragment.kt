/*
 * Shows a list of reforecast history entries, filtered by a date range the user picks with a small
 * date-range button that is passed to the list adapter. The fragment gets a ViewModel shared with
 * its activity and observes its history, loading and error LiveData. On each new history list it
 * keeps a copy and asks the ViewModel to filter it by the currently selected range before giving
 * the result to the adapter. While resumed, it listens for "hasChanged" on the range held by
 * DateRangeSelectionManager and refilters the kept list, so a range change needs no new fetch.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import app.core.ViewUtils2
import app.helpers.DateRange
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.ViewTags
import app.resources3.IdResources
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcfinancialplanning.model.ReforecastHistoryEntity.History

import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class PCMTRReforecastHistoryFragment : BaseFragment(), PropertyChangeListener {

    private lateinit var viewModel: PCMTRReforecastHistoryViewModel
    private lateinit var listView: DefaultListView
    private lateinit var listAdapter: ReforecastHistoryAdapter
    private lateinit var loadingView: PCProgressBar
    /**
     * Last unfiltered list delivered by the ViewModel; propertyChange checks that it is
     * initialized before refiltering, since a range change can arrive before the first load.
     */
    private lateinit var history: List<History>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(ResourceIds.mtr_account_management_history)

        // Scoped to the activity, so the ViewModel and its single fetch in init outlive this
        // fragment, and a new view receives the last posted history as soon as it starts
        // observing.
        viewModel = ViewModelProvider(requireActivity())[PCMTRReforecastHistoryViewModel::class.java]

        val context = activity
        val mainContainer = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        )
        mainContainer.layoutParams = params

        val view = LinearLayout(context).apply {
            id = IdResources.container_view
            ViewUtils2.makeRootFocusable(mainContainer)
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
        }

        val type = DateRangeType.REFORECAST_HISTORY
        val dateRangeButton = PWSmallDateRangeButton(requireContext())
        // The button is seeded with the range already stored for this type, so it shows the same
        // range that updateReforecastHistory later reads for filtering.
        dateRangeButton.setDateRangeType(type, DateRangeSelectionManager.getInstance().getSelectedDateRange(type))
        listAdapter = ReforecastHistoryAdapter(activity, dateRangeButton)
        listView = DefaultListView(context).apply {
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            adapter = listAdapter
        }
        // Each delivered list replaces the kept copy, is filtered and shown, and stops the
        // spinner, even when the list is empty.
        viewModel.reforecastHistoryLiveData.observe(viewLifecycleOwner, {
            history = it
            populateReforecastHistory()
            loadingView.animate(false)
        })
        viewModel.loading.observe(viewLifecycleOwner, { loadingView.animate(it == true) })
        viewModel.errorMessage.observe(viewLifecycleOwner, {
            // A dialog is shown only when take yields a non-null message.
            it?.take()?.let { message -> DialogHelper.showMessageDialog(requireActivity(), null, message, null) }
        })

        view.addView(listView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        ViewTags.setTag("ReforecastHistoryTableView", listView)

        // Assigned after the observers above are registered; lifecycle-bound LiveData delivers to
        // them only once the view lifecycle is started, which is after this method returns.
        loadingView = PCProgressBar(context).apply {
            layoutParams = FrameLayout.LayoutParams(150, 150, Gravity.CENTER)
            animate(true)
        }
        rootView.addView(loadingView)

        mainContainer.addView(view)
        rootView.addView(mainContainer)

        return rootView
    }

    private fun populateReforecastHistory() {
        val reforecastHistories = viewModel.updateReforecastHistory(history)
        // When the filter leaves nothing, the list view also gets the empty-list title text.
        if (reforecastHistories.isNotEmpty()) {
            listAdapter.setTransactions(reforecastHistories)
        } else {
            listView.setEmptyTitleText(
                TextFormatter.resolveStringRes(ResourceIds.transaction_list_empty_text))
        }
        listAdapter.setTransactions(reforecastHistories)
        listAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Puts the stored range for this type back to this year, so the next fragment of this kind
        // opens on that range, and unregisters this listener.
        DateRangeSelectionManager.getInstance()
            .getSelectedDateRange(DateRangeType.REFORECAST_HISTORY).apply {
                type = DateRange.DateRangeType2.YEAR_THIS
                removePropertyChangeListener("hasChanged", this@PCMTRReforecastHistoryFragment)
            }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only between onResume and onPause, so range changes made
        // while paused do not refilter here.
        DateRangeSelectionManager.getInstance()
            .getSelectedDateRange(DateRangeType.REFORECAST_HISTORY)
            .addPropertyChangeListener("hasChanged", this)
    }

    override fun onPause() {
        DateRangeSelectionManager.getInstance()
            .getSelectedDateRange(DateRangeType.REFORECAST_HISTORY)
            .removePropertyChangeListener("hasChanged", this)
        super.onPause()
    }

    override fun propertyChange(evt: PropertyChangeEvent) {
        // Events with other property names are ignored.
        if (evt.propertyName == "hasChanged" && ::history.isInitialized) {
            populateReforecastHistory()
        }
    }
}
