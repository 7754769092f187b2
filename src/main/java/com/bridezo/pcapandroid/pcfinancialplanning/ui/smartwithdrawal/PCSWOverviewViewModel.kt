/*
 * Keeps the Smart Withdrawal overview's plan and chart in step with the forecast manager. An
 * observer on the plan's status LiveData, added at construction and removed in onCleared, reloads
 * the plan whenever no refresh is running. startFeature asks the manager for the plan, and the
 * status change that follows drives updateData.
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
import java.util.EnumSet

/**
 * Smart Withdrawal overview view model
 *
 */
class PCSWOverviewViewModel : ViewModel() {
    val isLoading = MutableLiveData(false)
    val errorMessage = MutableLiveData<String>()
    val chartData = MutableLiveData<PCSWChartData>()

    var myLife: MyLife? = null

    private val myLifeStatusObserver = Observer<EnumSet<DataStatus>> { statuses ->
        if (!statuses.contains(DataStatus.REFRESHING)) {
            updateData()
        }
        // Shows the spinner only while a refresh runs and no plan has been cached yet, so a
        // refresh over an existing plan leaves the chart on screen.
        isLoading.value = statuses.contains(DataStatus.REFRESHING) && myLife == null
    }

    init {
        PlannerManagers.getForecastManager().myLifeDataStatusLiveData.observeForever(myLifeStatusObserver)
    }

    override fun onCleared() {
        // observeForever is not tied to any lifecycle, so without this removal the manager's
        // LiveData would keep calling this cleared view model.
        PlannerManagers.getForecastManager().myLifeDataStatusLiveData.removeObserver(myLifeStatusObserver)
        super.onCleared()
    }

    /**
     * When the manager has no plan yet, nothing changes; when buildChartData returns null, the
     * last posted chart stays in place.
     */
    fun updateData() {
        val data = PlannerManagers.getForecastManager().myLifeData
        data?.let {
            myLife = it
            // A plan without a plotted year has no chart data, and the overview reads it unchecked.
            SmartWithdrawalCharts.buildChartData(it)?.let { chart -> chartData.postValue(chart) }
        }
    }

    fun startFeature() {
        ForecastManager.getInstance().getMyLife(null)
    }

}
