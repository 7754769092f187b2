/*
 * Drives the waiting screen by reading the shared account cache and turning what it finds into
 * controller screen actions. update() posts the loading message. On its first call it moves the
 * controller to the connecting action; on later calls it moves to cancel if connecting has
 * stopped. checkAccountUpdates() returns true only after it has moved the controller to the
 * link-complete action, which the fragment treats as the signal to stop polling.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import com.bridezo.pcapandroid.core.manager.AccountManager
import app.helpers.TextFormatter
import app.resources.ResourceIds

class PCAddOauthAccountConnectionWaitingViewModel: PCAddOauthAccountLoadingViewModel() {
  /**
   * Per view-model instance, so the first-view branch runs once for each lifetime of the waiting
   * fragment's view model.
   */
  private var mIsFirstView: Boolean = true

  fun update() {
    loadingMessage = TextFormatter.getString(ResourceIds.securely_connecting_message)
    mIsLoadingLiveData.postValue(true)

    if (mIsFirstView) {
      mIsFirstView = false
      controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.securely_connecting_message))
    } else if (!controllerViewModel.isConnecting) {
      controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.btn_cancel))
    }
  }

  fun querySession() {
    AccountManager.getInstance().querySession()
  }

  fun checkAccountUpdates(): Boolean {
    val accounts = AccountManager.getInstance().accountsLookup.values

    val controllerAccount = controllerViewModel.account
    // Reconnect path: it succeeds only once the same userAccountId is present in the cache with no
    // error. A missing account, or one still in error, keeps the polling going.
    if (controllerAccount != null) {
      val account = accounts.firstOrNull { it.userAccountId == controllerAccount.userAccountId }
      if (account == null || account.hasError()) {
        return false
      }

      controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.title_addaccount_link))

      return true
    } else {
      val site = controllerViewModel.site
      // New-account path: it looks for an account on the chosen site whose accountId was not in
      // initialAccounts. For example, if the site already had accounts 5 and 7 and the cache now
      // holds 5, 7 and 9, it picks 9. With no site set, nothing matches.
      val accountId = accounts.firstOrNull { a ->
        if (site == null) {
          return@firstOrNull false
        }

        if (a.siteId != site.siteId) {
          return@firstOrNull false
        }

        val initialAccounts = controllerViewModel.initialAccounts
        return@firstOrNull !initialAccounts.any { it.accountId == a.accountId }
      }

      if (accountId != null) {
        // Records the new account's userAccountId on the controller for the screens that follow.
        controllerViewModel.newAccountId = accountId.userAccountId
        controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.title_addaccount_link))

        return true
      }
    }

    return false
  }
}
