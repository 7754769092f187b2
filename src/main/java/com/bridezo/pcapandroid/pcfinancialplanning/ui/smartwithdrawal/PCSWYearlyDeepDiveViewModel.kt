/*
 * Builds deep-dive chart data for one chosen year from the forecast manager's life data and
 * exposes it, with a loading flag, through LiveData. It observes the manager's data status from
 * init until onCleared, and each status without REFRESHING triggers updateData to rebuild the
 * chart. startFeature stores the year, asks the manager for the data, then builds at once from any
 * data already cached.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.planner.PlannerManagers
import app.planner.SmartWithdrawalCharts
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife
import com.bridezo.pcapandroid.pcfinancialplanning.model.smartwithdrawal.PCSWDeepDiveData
import java.util.EnumSet

class PCSWYearlyDeepDiveViewModel : ViewModel() {

    val deepDiveData: MutableLiveData<PCSWDeepDiveData> = MutableLiveData()
    var myLife: MyLife? = null
    var deepDiveYear: Long = 0
    val errorMessage: MutableLiveData<String> = MutableLiveData()
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    private val myLifeStatusObserver = Observer<EnumSet<DataStatus>> { dataStatus ->
        if (!dataStatus.contains(DataStatus.REFRESHING)) {
            updateData()
        }
        // Loading shows only while a refresh runs and no life data has been cached here yet, so a
        // refresh over existing data keeps the current chart on screen.
        isLoading.setValue(dataStatus.contains(DataStatus.REFRESHING) && myLife == null)
    }

    init {
        // observeForever has no lifecycle owner, so only the matching removeObserver in onCleared
        // detaches this view model from the manager.
        PlannerManagers.getForecastManager().myLifeDataStatusLiveData.observeForever(myLifeStatusObserver)
    }

    override fun onCleared() {
        PlannerManagers.getForecastManager().myLifeDataStatusLiveData.removeObserver(myLifeStatusObserver)
        super.onCleared()
    }

    fun startFeature(deepDiveYear: Long) {
        this.deepDiveYear = deepDiveYear
        ForecastManager.getInstance().getMyLife(null)
        updateData()
    }

    fun updateData() {
        val myLife = PlannerManagers.getForecastManager().myLifeData
        if (myLife != null) {
            this.myLife = myLife
            // postValue allows this to run off the main thread; deepDiveYear stays 0 if
            // startFeature was never called.
            deepDiveData.postValue(SmartWithdrawalCharts.helper.buildDeepDiveData(myLife, deepDiveYear))
        }
    }
}
