/*
 * Loads UI preferences through the BaseProfileManager singleton and exposes the request's
 * progress, success and failure as LiveData. getUIPreferences raises loading. The listener then
 * lowers it and either sets uiPreferencesLoaded to true or wraps the error response in a
 * SingleUseValue so it is handled once; setUIPreferencesLoaded lets the caller clear the flag
 * afterwards.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.PCError
import app.core.SingleUseValue

class PCEmpowerICAllocationViewModel : ViewModel() {

    private val _loading = MutableLiveData<Boolean>()
    private val _uiPreferencesLoaded = MutableLiveData<Boolean>()
    private val _uiPreferencesError = MutableLiveData<SingleUseValue<String>>()

    /**
     * Emits the error response if retrieving UI preferences fails
     */
    val uiPreferencesError: LiveData<SingleUseValue<String>> = _uiPreferencesError

    fun getUIPreferences() {
        _loading.postValue(true)
        // loading is posted while the result fields are assigned directly, so observers may see
        // loaded or error before loading turns false. The direct assignments need the listener to
        // run on the main thread.
        BaseProfileManager.getInstance().getUIPreferences(object : BaseProfileManager.UIPreferenceRequestListener {
            override fun onUIPreferenceRequestComplete() {
                _loading.postValue(false)
                _uiPreferencesLoaded.value = true
            }

            override fun onUIPreferenceRequestError(errorCode: Int, errorResponse: String, errors: List<PCError>) {
                _loading.postValue(false)
                _uiPreferencesError.value = SingleUseValue(errorResponse)
            }
        })
    }

    val loading: LiveData<Boolean>
        get() = _loading

    val uiPreferencesLoaded: LiveData<Boolean>
        get() = _uiPreferencesLoaded

    fun setUIPreferencesLoaded(loaded: Boolean) {
        _uiPreferencesLoaded.value = loaded
    }

}
