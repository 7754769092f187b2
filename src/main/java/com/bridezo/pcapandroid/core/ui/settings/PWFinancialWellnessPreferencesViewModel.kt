/*
 * Sends the consent change to the profile manager and reports the outcome through two LiveData
 * streams, one for success and one for the error message. Each value is wrapped in a
 * SingleUseValue so an observer can mark the result as handled. postValue lets the listener
 * callbacks deliver from any thread, and observers receive the value later on the main thread.
 */
package com.bridezo.pcapandroid.core.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.SingleUseValue
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.PCError

class PWFinancialWellnessPreferencesViewModel : ViewModel() {

    /**
     * Holds true after a successful update; nothing ever posts false.
     */
    private val _isCrossSellConsentUpdated = MutableLiveData<SingleUseValue<Boolean>>()
    private val _uiPreferencesError = MutableLiveData<SingleUseValue<String?>>()
    private val uiPreferencesError: LiveData<SingleUseValue<String?>> = _uiPreferencesError

    fun updateEmpowerCrossSellConsent(
        preferences: Map<String, Boolean>,
        empowerCrossSellConsent: Boolean
    ) {

        BaseProfileManager.getInstance().updateUIPreferences(
            preferences,
            object : BaseProfileManager.UIPreferenceRequestListener {

                override fun onUIPreferenceRequestComplete() {
                    _isCrossSellConsentUpdated.postValue(SingleUseValue(true))
                }

                override fun onUIPreferenceRequestError(
                    code: Int,
                    error: String?,
                    causes: MutableList<PCError>?
                ) {
                    // Only the message is forwarded, and it may be null; the code and causes are
                    // dropped.
                    _uiPreferencesError.postValue(SingleUseValue(error))
                }
            }
        )
    }

    /**
     * Exposes the read-only view of the error stream.
     */
    fun getUiPreferencesError() = uiPreferencesError

    fun isCrossSellConsentUpdated(): LiveData<SingleUseValue<Boolean>> = _isCrossSellConsentUpdated

}
