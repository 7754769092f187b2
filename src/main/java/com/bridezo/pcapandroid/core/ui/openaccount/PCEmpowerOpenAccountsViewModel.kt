/*
 * Holds observable state for the open-accounts screen: retail product options, marketing numbers
 * and a loading flag, each set with postValue, which can be called from any thread.
 * getRetailProductOptions fetches the options first and, on success, chains into
 * getMarketingNumbers, so the loading flag stays true across both requests. It is cleared only
 * once the marketing numbers callback runs or the options request fails.
 */
package com.bridezo.pcapandroid.core.ui.openaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers
import com.bridezo.pcapandroid.core.model.RetailProductOption

class PCEmpowerOpenAccountsViewModel : ViewModel() {
    private val _marketingNumbers = MutableLiveData<PCBMarketingNumbers>()
    internal val marketingNumbers: LiveData<PCBMarketingNumbers>
        get() = _marketingNumbers

    private val _productOptions = MutableLiveData<List<RetailProductOption>>()
    internal val productOptions: LiveData<List<RetailProductOption>>
        get() = _productOptions

    private val _isLoading = MutableLiveData<Boolean>()
    internal val isLoading: LiveData<Boolean>
        get() = _isLoading

    fun getMarketingNumbers() {
        _isLoading.postValue(true)
        // The loading flag is reset only inside this callback.
        BaseProfileManager.getInstance().getMarketingNumbers { marketingNumbers ->
            _marketingNumbers.postValue(marketingNumbers)
            _isLoading.postValue(false)
        }
    }

    fun getRetailProductOptions() {
        _isLoading.postValue(true)
        BaseProfileManager.getInstance().getRetailProductOptions(object :
            RetailProductOption.GetRetailProductOptionsListener {
            override fun onGetRetailProductOptionsComplete(productOptions: List<RetailProductOption>) {
                _productOptions.postValue(productOptions)
                // The loading flag is not cleared here: getMarketingNumbers sets it true again and
                // clears it when its own callback runs.
                getMarketingNumbers()
            }

            override fun onGetRetailProductOptionsError(errorCode: Int, errorMessage: String?) {
                // On failure no options are posted and the marketing numbers are not requested;
                // only the loading flag is cleared.
                _isLoading.postValue(false)
            }
        })
    }
}
