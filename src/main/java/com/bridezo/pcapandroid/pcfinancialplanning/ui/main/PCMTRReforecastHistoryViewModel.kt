/*
 * Fetches the reforecast history once through PCMTRManager when the ViewModel is created and
 * exposes it, together with loading and error state, as LiveData. The callback uses postValue, so
 * it may run on any thread; loading is set true before the request and false on either outcome.
 * Filtering is kept separate: the view calls updateReforecastHistory with the full list, and it
 * reads the current selected range on each call, so the stored list stays unfiltered.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.core.SingleUseValue
import app.helpers.TextFormatter
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.pcfinancialplanning.manager.PCMTRManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.ReforecastHistoryEntity
import com.bridezo.pcapandroid.pcfinancialplanning.model.ReforecastHistoryEntity.History

class PCMTRReforecastHistoryViewModel : ViewModel() {

    val loading: LiveData<Boolean> get() = _loading
    private val _loading = MutableLiveData<Boolean>()
    val errorMessage: LiveData<SingleUseValue<String>> get() = _errorMessage
    private val _errorMessage = MutableLiveData<SingleUseValue<String>>()
    val reforecastHistoryLiveData: LiveData<List<History>> get() = _reforecastHistoryLiveData
    private val _reforecastHistoryLiveData = MutableLiveData<List<History>>()

    init {
        getReforecastHistory()
    }

    private fun getReforecastHistory() {
        _loading.postValue(true)
        val listener = object : PCMTRManager.GetReforecastHistoryListener {
            override fun onGetAccountManagementHistoriesError(
                errorCode: Int,
                errorText: String?,
                errors: MutableList<PCError>?
            ) {
                _loading.postValue(false)
                val error = errorText
                    ?: TextFormatter.getString(ResourceIds.dialog_message_network_request_error)
                // Error text from the manager is used as is; only a null text falls back to the
                // generic network error string.
                _errorMessage.postValue(SingleUseValue(error))
            }

            override fun onGetAccountManagementHistoriesComplete(data: ReforecastHistoryEntity?) {
                _loading.postValue(false)
                // Posts an empty list when data, spData or its history is missing.
                _reforecastHistoryLiveData.postValue(data?.spData?.history ?: emptyList())
            }
        }
        PCMTRManager.getInstance().getReforecastHistoryWithResult(listener)
    }

    /**
     * Returns the entries whose effectiveTimeStamp lies from the range start up to one day past
     * the range end, in input order; an empty input gives an empty list. Example: with end time E,
     * an entry at E plus 5 hours (E + 18,000,000 ms) is kept, while one at E plus 25 hours is
     * dropped. An entry exactly at the start time is kept because the check uses a strict
     * less-than.
     */
    fun updateReforecastHistory(histories: List<History>): List<History> {
        val dateRange = DateRangeSelectionManager.getInstance()
            .getSelectedDateRange(DateRangeType.REFORECAST_HISTORY)
        val startTime = dateRange.getStartDate(true).time
        val endTime = dateRange.getEndDate(true).time
        val reforecastHistories = mutableListOf<History>()
        for (element in histories) {
            val effectiveTimeStamp = element.effectiveTimeStamp
            // One extra day so entries on the end date are included
            if (effectiveTimeStamp < startTime || effectiveTimeStamp > (endTime + 86400000)) {
                continue
            }
            reforecastHistories.add(element)
        }
        return reforecastHistories
    }
}
