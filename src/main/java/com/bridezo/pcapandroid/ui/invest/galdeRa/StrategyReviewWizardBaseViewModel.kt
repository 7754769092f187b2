/*
 * Base view model for the wizard screens, exposing loading and error LiveData to the fragment.
 * isLoading merges the local flag in mIsLoadingLiveData with the repository caching status. It is
 * true when the flag is true or the status set contains REFRESHING. Subclasses post to the mutable
 * fields, and errors are cleared by posting null.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridezo.pcapandroid.core.model.DataStatus

import java.util.EnumSet

import zc.DataRepositoryHolder

open class StrategyReviewWizardBaseViewModel : ViewModel() {
    val mIsLoadingLiveData = MutableLiveData<Boolean>()
    val mErrorMessageLiveData = MutableLiveData<String?>()

    /**
     * Filled in by the fragment from activity scope and null until then.
     */
    var controllerViewModel: StrategyReviewWizardControllerViewModel? = null

    val isLoading: LiveData<Boolean>

    val errorMessage: LiveData<String?>
        get() = mErrorMessageLiveData

    init {
        // Loading while either a local load is running or the data repository is refreshing
        val isLoading = MediatorLiveData<Boolean>()
        // The repository LiveData is read once, when the view model is constructed.
        val dataStatus: LiveData<EnumSet<DataStatus>> = DataRepositoryHolder.getDataRepository().pCachingStatusLiveData
        // Example: the flag posts false while the status still holds REFRESHING, so isLoading
        // stays true.
        isLoading.addSource(mIsLoadingLiveData) { loading: Boolean ->
            isLoading.postValue(loading || dataStatus.value?.contains(DataStatus.REFRESHING) == true)
        }
        isLoading.addSource(dataStatus) { statuses: EnumSet<DataStatus> ->
            isLoading.postValue(
                statuses.contains(DataStatus.REFRESHING) || mIsLoadingLiveData.value == true
            )
        }
        this.isLoading = isLoading
    }

    fun clearErrorMessage() {
        // postValue lets callers run off the main thread. The fragment observer ignores the null.
        mErrorMessageLiveData.postValue(null)
    }
}
