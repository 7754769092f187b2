/*
 * Shows the authorization URL kept in the activity-scoped controller view model inside a web view,
 * and watches each navigation for the point where authorization is done. A null URL, or one
 * containing the marker text, sets the controller's connecting flag, sets forceClose and calls
 * goBack(). After that, back presses are no longer passed to the web view. On its analytics hook
 * it reports a firm name taken from the account, or else from the site.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import app.analytics2.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.webview.WebViewClient
import com.bridezo.pcapandroid.core.ui.webview.WebViewFragment

class PCAddOauthAccountConnectionFragment: WebViewFragment(), WebViewClient.WebViewClientDelegate {
  /**
   * Set once the marker URL is seen, and never cleared here; from then on onBackPressed returns
   * false instead of stepping back in the web view.
   */
  private var forceClose: Boolean = false
  private lateinit var mControllerViewModel: PCAddOauthAccountControllerViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Scoped to the activity, so this fragment shares one controller instance with the other
    // add-account screens; it must be set here before onCreateView reads authorizationUrl.
    mControllerViewModel = ViewModelProvider(requireActivity()).get(PCAddOauthAccountControllerViewModel::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    webView.settings.loadWithOverviewMode = true
    webView.settings.useWideViewPort = true
    webView.webViewClient.setDelegate(this)
    webView.setRootURL(mControllerViewModel.authorizationUrl)
    return view
  }

  //
  // WebView
  //

  override fun onWebViewClientShouldOverrideUrlLoading(view: WebView?, url:String?): Boolean {
    // A null URL is handled the same as the marker URL, so any navigation without a URL also ends
    // the flow and marks it as connecting.
    if (url == null || url.contains("getYodleeAuthorizationCode")) {
      mControllerViewModel.isConnecting = true

      forceClose = true
      goBack()
      return false
    }

    return false
  }

  override fun onWebViewClientShouldInterceptRequest(view: WebView?, url:String?) {
    // Do nothing.
  }

  override fun onWebViewClientPageFinished(view: WebView?, url:String?) {
    // Do nothing.
  }

  //
  // Fragment
  //

  override fun sendMixpanelEvent() {
    // Uses the account's firmName when reconnecting, then the site's name, and an empty string
    // when neither is set.
    val firmName = mControllerViewModel.account?.firmName ?: mControllerViewModel.site?.name ?: ""
    AnalyticsTracker.getInstance().trackFiAuthorization(context, firmName)
  }

  fun onBackPressed(): Boolean {
    return when(forceClose) {
      true -> false
      else -> webView.goBack()
    }
  }
}
