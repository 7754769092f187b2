/*
 * Supplies the Smart Withdrawal section card with its loading flag, income value, subtitle, chart
 * data and visibility. Only internal users get a status observer on the forecast manager and a
 * plan request from start. For everyone else the LiveData keep their initial values: loading is
 * true and the section is hidden. Each status update with no refresh running calls updateData,
 * which copies the manager's plan into the LiveData.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.core.NumberFormatUtils
import app.planner.PlannerManagers
import app.planner.SmartWithdrawalCharts
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.ui.getString
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife

/**
 * Smart Withdrawal section view model
 *
 */
class PCSWSectionViewModel : ViewModel() {
    val isLoading = MutableLiveData(true)
    val value = MutableLiveData<String>()
    val subValue = MutableLiveData<String>()
    val chartData = MutableLiveData<PCSWChartData>()
    val isShown = MutableLiveData(false)

    val isClient by lazy { PlannerManagers.isClient() }

    var myLife: MyLife? = null

    /**
     * Holds the single unregister action made by observeUntilCleared, so onCleared can detach the
     * forever observer.
     */
    private var removeObserver: (() -> Unit)? = null

    init {
        if (SmartWithdrawalCharts.isInternalUser()) {
            val myLifeLive = PlannerManagers.getForecastManager().myLifeDataStatusLiveData
            observeUntilCleared(myLifeLive, Observer { statuses ->
                if (!statuses.contains(DataStatus.REFRESHING)) {
                    updateData()
                }
                // Loading stays true during a refresh only until a formatted value exists, so
                // refreshes after the first keep the card's content visible.
                isLoading.value = statuses.contains(DataStatus.REFRESHING) && value.value.isNullOrEmpty()
            })
        }
    }

    fun start() {
        if (SmartWithdrawalCharts.isInternalUser()) {
            ForecastManager.getInstance().getMyLife(null)
        }
    }

    fun updateData() {
        val data = PlannerManagers.getForecastManager().myLifeData
        data?.let {
            myLife = it
            // Visible only to internal users whose plan puts retirement age near.
            isShown.value = SmartWithdrawalCharts.isInternalUser() && SmartWithdrawalCharts.isRetirementAgeNear(it)
            value.value = NumberFormatUtils.formatCurrency(it.profile.annualIncome.toDouble(), true, false, 2)
            // The argument is the retirement year: a retirementAge of 65 and a birth year of 1960
            // give 2025.
            subValue.value = getString(ResourceIds.sw_section_subtitle,
                it.profile.retirementAge + it.profile.birthday.year())
        }
        // Posted even when the manager has no plan, in which case the chart is rebuilt from the
        // last cached myLife, which may be null.
        chartData.postValue(SmartWithdrawalCharts.buildChartData(myLife))
    }

    override fun onCleared() {
        removeObserver?.invoke()
        removeObserver = null
        super.onCleared()
    }

    private fun <T> observeUntilCleared(live: LiveData<T>, observer: Observer<T>) {
        live.observeForever(observer)
        removeObserver = { live.removeObserver(observer) }
    }
}
