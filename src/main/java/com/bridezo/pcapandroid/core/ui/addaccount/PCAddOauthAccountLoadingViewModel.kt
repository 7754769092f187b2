/*
 * Holds the loading flag, error message and loading text for one loading fragment, exposing the
 * mutable LiveData through read-only properties. controllerViewModel throws if read before the
 * fragment assigns it.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.helpers.TextFormatter
import app.resources.ResourceIds

open class PCAddOauthAccountLoadingViewModel : ViewModel() {
    /**
     * Starts at false, so a new observer first sees the content visible and not loading.
     */
    val mIsLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    val mErrorMessageLiveData: MutableLiveData<String> = MutableLiveData()
    lateinit var controllerViewModel: PCAddOauthAccountControllerViewModel

    var loadingMessage: String? = null

    val isLoadingLiveData: LiveData<Boolean>
        get() = mIsLoadingLiveData

    val errorMessageLiveData: LiveData<String>
        get() = mErrorMessageLiveData

    open val title: String
        get() = TextFormatter.getResourceString(ResourceIds.link_account)

    open fun clearErrorMessage() {
        // postValue applies on the main thread later, so the value is not yet null when this
        // returns.
        mErrorMessageLiveData.postValue(null)
    }
}
