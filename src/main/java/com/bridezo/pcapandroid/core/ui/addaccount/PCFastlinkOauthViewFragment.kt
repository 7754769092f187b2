/*
 * Shows an OAuth page in a web view and ends the activity when that page redirects to the
 * "exampleapp" scheme. onCreateView reads the address and title from the arguments under OAUTH_URL
 * and PAGE_TITLE, enables zoom and a wide viewport, and registers this fragment as the client
 * delegate. It then receives URL-loading callbacks, and on the app scheme it sets RESULT_OK and
 * finishes. Back presses move back through the page history first.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor
import com.bridezo.pcapandroid.core.ui.webview.WebViewClient
import com.bridezo.pcapandroid.core.ui.webview.WebViewFragment
import java.net.URI

class PCFastlinkOauthViewFragment : WebViewFragment(), WebViewClient.WebViewClientDelegate,
    FragmentNavigationInterceptor {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setSupportZoom(true)
        // Without this delegate, onWebViewClientShouldOverrideUrlLoading would not be called and
        // the redirect would never end the activity.
        webView.getWebViewClient().setDelegate(this)
        setTitle(arguments?.getString(PAGE_TITLE))
        webView.setRootURL(arguments?.getString(OAUTH_URL))
        return rootView
    }

    override fun isRoot(): Boolean {
        return true
    }

    override fun interceptBackPress() {
    }

    override fun shouldInterceptBackPress(): Boolean {
        // A back press is consumed here only when webView.goBack() reports that it went back.
        return webView.goBack()
    }

    override fun shouldInterceptSetTitle(): Boolean {
        return false
    }

    override fun willInterceptFollowingBackPress(): Boolean {
        return false
    }

    override fun bypassBackPress() {
    }

    override fun onWebViewClientPageFinished(view: android.webkit.WebView, url: String) {
    }

    override fun onWebViewClientShouldInterceptRequest(view: android.webkit.WebView, url: String) {
    }

    override fun onWebViewClientShouldOverrideUrlLoading(view: android.webkit.WebView, url: String): Boolean {
        // The OAuth flow finishes by redirecting to the app's own scheme
        if (URI(url).scheme.equals("exampleapp")) {
            getActivity()?.setResult(Activity.RESULT_OK)
            getActivity()?.finish()
            // Returning true stops the web view from trying to load the app-scheme address itself.
            return true
        }
        return false
    }

    companion object {

        const val OAUTH_URL = "OAUTH_URL"
        const val PAGE_TITLE = "PAGE_TITLE"
    }
}
