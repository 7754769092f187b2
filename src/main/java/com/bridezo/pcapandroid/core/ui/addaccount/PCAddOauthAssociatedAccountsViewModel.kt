/*
 * Holds the associated accounts for the linked site and loads them through AccountManager, using
 * the base class's loading and error LiveData. A list that is already loaded is posted again
 * instead of being fetched again. A failed load sets a flag so that dismissing the error sends the
 * back action.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account

class PCAddOauthAssociatedAccountsViewModel : PCAddOauthAccountLoadingViewModel() {
    private val mAssociatedAccountsLiveData = MutableLiveData<List<Account>>()

    /**
     * This is set only in the error callback and never cleared.
     */
    private var mDismissAfterError = false

    val associatedAccountsLiveData: LiveData<List<Account>>
        get() = mAssociatedAccountsLiveData

    override val title: String
        get() = TextFormatter.getResourceString(ResourceIds.fix_account)

    fun fetchAssociatedAccounts() {
        // Posting the existing list again re-delivers it to observers, such as a newly created
        // fragment view.
        associatedAccountsLiveData.value?.let {
            setAssociatedAccounts(it)
            return
        }
        mIsLoadingLiveData.postValue(true)
        AccountManager.getInstance().getAssociatedAccounts(
            controllerViewModel.account?.userSiteId ?: -1,
            object : AccountManager.QueryUserAccountsListener {
                override fun onQueryUserAccountsComplete(accounts: List<Account>) {
                    mIsLoadingLiveData.postValue(false)
                    setAssociatedAccounts(accounts)
                }

                override fun onQueryUserAccountsError(error: String?) {
                    // The flag is set before the error is posted, so clearErrorMessage sees it
                    // when the error is dismissed.
                    mDismissAfterError = true
                    mIsLoadingLiveData.postValue(false)
                    mErrorMessageLiveData.postValue(error)
                }
            },
        )
    }

    fun setAssociatedAccounts(associatedAccounts: List<Account>) {
        mAssociatedAccountsLiveData.postValue(associatedAccounts)
    }

    override fun clearErrorMessage() {
        super.clearErrorMessage()
        if (mDismissAfterError) {
            controllerViewModel.updateScreenForAction(
                TextFormatter.resolveStringRes(
                    ResourceIds.btn_back
                )
            )
        }
    }
}
