/*
 * Hosts the FastLink authentication page in a web view. The request comes from the activity-scoped
 * PCFastLinkViewModel, and JSON messages the page posts through the YWebViewHandler bridge are
 * passed back to that view model. The client delegate callbacks do nothing, and URL loading is
 * never taken over.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.webview.WebView
import com.bridezo.pcapandroid.core.ui.webview.WebViewClient
import com.bridezo.pcapandroid.core.ui.webview.WebViewFragment
import org.json.JSONException
import org.json.JSONObject

class PCFastLinkAuthenticationFragment : WebViewFragment(), WebViewClient.WebViewClientDelegate {
    private lateinit var mPCFastLinkViewModel: PCFastLinkViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope returns the same view model instance to any fragment of this activity
        // that requests it.
        mPCFastLinkViewModel = ViewModelProvider(requireActivity())[PCFastLinkViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // These settings lay the page out on a wide viewport and zoom out so it fits the screen
        // width.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.webViewClient.setDelegate(this)

        // Page script calls postMessage on the object registered as YWebViewHandler. Android runs
        // these bridge calls on a WebView thread, not the main thread.
        webView.addJavaScriptInterface(object : WebView.JSInterfaceHandler() {
            @JavascriptInterface
            override fun postMessage(message: String) {
                try {
                    // A message that is not a JSON object throws JSONException and is dropped
                    // without reaching the view model.
                    mPCFastLinkViewModel.didReceiveScriptMessage(JSONObject(message))
                } catch (e: JSONException) {
                    // The parse failure is only formatted, not reported
                    "postMessage: $e"
                    e.cause
                }
            }
        }, "YWebViewHandler")


        with(mPCFastLinkViewModel.getURLRequest()) {
            // The page is loaded with a POST whose body is the request's postParameters, encoded
            // as UTF-8 bytes.
            webView.postUrl(url, postParameters.toByteArray())
        }
        return view
    }

    override fun onWebViewClientPageFinished(view: android.webkit.WebView?, url: String?) {
    }

    override fun onWebViewClientShouldInterceptRequest(
        view: android.webkit.WebView?,
        url: String?
    ) {
    }


    override fun onWebViewClientShouldOverrideUrlLoading(
        view: android.webkit.WebView?,
        url: String?
    ): Boolean {
        // Returning false lets the web view load every URL itself.
        return false
    }
}
