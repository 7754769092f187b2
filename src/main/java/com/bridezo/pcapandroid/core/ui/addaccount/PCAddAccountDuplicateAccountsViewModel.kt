/*
 * Loads the current site's accounts, groups them by user-site id and publishes the groups for the
 * duplicate-accounts screen, or goes straight to linking a new account when the site has none.
 * Loading and error state go through the inherited LiveData, and both user choices end by setting
 * the controller's account and calling updateScreenForAction.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import androidx.lifecycle.MutableLiveData
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import app.helpers.TextFormatter
import app.resources.ResourceIds

class PCAddAccountDuplicateAccountsViewModel : PCAddOauthAccountLoadingViewModel() {
    /**
     * Keyed by userSiteId; nothing is posted for a null or empty result, so observers only see
     * non-empty groups.
     */
    private val mDuplicateAccountsLiveData = MutableLiveData<Map<Long, List<Account>>>()

    fun getDuplicateAccountsLiveData(): MutableLiveData<Map<Long, List<Account>>> {
        return mDuplicateAccountsLiveData
    }

    fun fetchDuplicateAccounts() {
        // Without a site nothing is queried and the loading flag is never raised.
        val site = controllerViewModel.site ?: return
        // postValue hands the value to the main thread, so this call and the callback below need
        // not run on it.
        mIsLoadingLiveData.postValue(true)

        AccountManager.getInstance().getAccountsBySite(site.siteId,
            object : AccountManager.QueryUserAccountsListener {
                override fun onQueryUserAccountsComplete(accounts: List<Account>?) {
                    mIsLoadingLiveData.postValue(false)

                    // no existing accounts for this site, link a new one
                    if (accounts.isNullOrEmpty()) {
                        linkNewAccount()
                        return
                    }

                    // Example: accounts with userSiteId 7, 9, 7 give {7: [first, third], 9:
                    // [second]}, in first-appearance order.
                    val duplicateAccounts = accounts.groupBy { it.userSiteId }
                    mDuplicateAccountsLiveData.postValue(duplicateAccounts)
                }

                override fun onQueryUserAccountsError(error: String?) {
                    mIsLoadingLiveData.postValue(false)
                    mErrorMessageLiveData.postValue(error)
                }
            })
    }

    /**
     * Uses the same link_account action as updateAccount; a null account is what marks this as a
     * new link.
     */
    fun linkNewAccount() {
        // no account means create new
        controllerViewModel.account = null
        controllerViewModel.updateScreenForAction(
            TextFormatter.resolveStringRes(ResourceIds.link_account)
        )
    }

    fun updateAccount(account: Account) {
        // update existing account
        controllerViewModel.account = account
        controllerViewModel.updateScreenForAction(
            TextFormatter.resolveStringRes(ResourceIds.link_account)
        )
    }
}
