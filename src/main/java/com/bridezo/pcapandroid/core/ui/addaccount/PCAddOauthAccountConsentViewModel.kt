/*
 * Holds the consent shown on the consent screen and runs the two account-manager calls behind it.
 * getConsent fetches the consent once and afterwards re-posts the cached value. authorizeConsent
 * sends that consent's id and, on success, writes the returned URL into the shared controller and
 * moves it to the loading action. Both calls set the loading flag before the request and clear it
 * in each callback; failures go to the error LiveData.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Consent
import app.helpers.TextFormatter
import app.resources.ResourceIds

class PCAddOauthAccountConsentViewModel: PCAddOauthAccountLoadingViewModel() {
  /**
   * Written only through postValue, so a value set here becomes readable through consentLiveData
   * only after the main thread handles the post.
   */
  private val mConsentLiveData: MutableLiveData<Consent> = MutableLiveData()
  val consentLiveData: LiveData<Consent>
    get() = mConsentLiveData

  fun authorizeConsent() {
    val consent = consentLiveData.value
    // Does nothing if no consent has been delivered yet, so a tap before the first post is
    // ignored.
    if (consent != null) {
      mIsLoadingLiveData.postValue(true)
      AccountManager.getInstance().authorizeConsent(consent.consentId, object : AccountManager.AuthorizeConsentListener {
        override fun onAuthorizeConsentComplete(authorizationUrl: String) {
          mIsLoadingLiveData.postValue(false)
          setAuthorizationUrl(authorizationUrl)
        }

        override fun onAuthorizeConsentError(response: String) {
          mIsLoadingLiveData.postValue(false)
          mErrorMessageLiveData.postValue(response)
        }
      })
    }
  }

  fun getConsent() {
    // Once a consent is cached, later resumes re-post it instead of calling getConsent on the
    // manager again.
    val consent = consentLiveData.value
    if (consent != null) {
      setConsent(consent)
    } else {
      val site = controllerViewModel.site
      val account = controllerViewModel.account

      // The site id is only sent when no existing account is being reconnected
      val siteId = if (account == null && site != null) site.siteId else null
      // For example, when reconnecting an account, siteId is null and userSiteId is the account's;
      // for a new site, siteId is set and userSiteId is null; with neither set, both are sent as
      // null.
      val userSiteId = if (account != null) account.userSiteId else null

      mIsLoadingLiveData.postValue(true)
      AccountManager.getInstance().getConsent(siteId, userSiteId, object : AccountManager.GetConsentListener {
        override fun onGetConsentComplete(consent: Consent) {
          mIsLoadingLiveData.postValue(false)
          setConsent(consent)
        }

        override fun onGetConsentError(message: String?) {
          mIsLoadingLiveData.postValue(false)
          mErrorMessageLiveData.postValue(message)
        }
      })
    }
  }

  //
  // Utility
  //

  fun setAuthorizationUrl(url: String) {
    // Stored on the controller, where the connection web view reads it when it creates its view;
    // it must be set before the loading action moves the flow on.
    controllerViewModel.authorizationUrl = url
    controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.loading))
  }

  fun setConsent(consent: Consent) {
    mConsentLiveData.postValue(consent)
  }
}
