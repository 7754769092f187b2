/*
 * Base view model for wizard steps, holding a loading flag and an error message as LiveData; its
 * isLoading output merges the step's own flag with the shared strategy data status.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridezo.pcapandroid.core.model.DataStatus
import strategy.chart.StrategyChartMapper

open class StrategyReviewWizardBaseViewModel : ViewModel() {
    /**
     * Public and mutable, so posting is not limited to this class; the fragment observes the
     * merged isLoading, not this flag.
     */
    val mIsLoadingLiveData = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>

    val mErrorMessageLiveData = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = mErrorMessageLiveData

    /**
     * Set by the base fragment in onCreateView and null before that.
     */
    var controllerViewModel: StrategyReviewWizardControllerViewModel? = null

    /**
     * The result combines both sources: it is true while either of them reports loading.
     */
    init {
        // Loading while either this model is busy or the shared data is refreshing
        isLoading = MediatorLiveData<Boolean>().also { resultLiveData ->
            resultLiveData.addSource(
                mIsLoadingLiveData
            ) { isLoading: Boolean ->
                resultLiveData.postValue(
                    isLoading || StrategyChartMapper.getOrCreateInstance().dataStatusLiveData.value
                        ?.contains(DataStatus.REFRESHING) == true
                )
            }
            // Example: own flag false and statuses containing REFRESHING gives true; when
            // REFRESHING is gone and the flag is false, false is posted. Each source reads the
            // other's current value, because MediatorLiveData passes only the value that changed.
            resultLiveData.addSource(
                StrategyChartMapper.getOrCreateInstance().dataStatusLiveData
            ) { dataStatuses ->
                resultLiveData.postValue(
                    dataStatuses.contains(
                        DataStatus.REFRESHING
                    ) || mIsLoadingLiveData.value == true
                )
            }
        }
    }

    fun clearErrorMessage() {
        // postValue applies on the main thread later, so the null arrives after this call returns.
        mErrorMessageLiveData.postValue(null)
    }
}
