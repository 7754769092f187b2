/*
 * Shows a signing page in a web view and finishes the activity with a result code once the page
 * signals an outcome. onCreate sets up the screen, reads the URL from the intent extra, then
 * builds an anonymous WebView that loads that URL when it initializes. Each navigation is checked
 * for a "signed" query parameter or a "decline" redirect action, and either one ends the flow
 * through onDocusignSignageWebViewClientDidFinish. Pressing back shows a dialog instead of
 * leaving, and one of its buttons also ends the flow as not signed.
 */
package com.bridezo.pcapandroid.core.ui.docusign

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.net.HttpUtils
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.webview.WebView

import app.resources.ResourceIds
import app.helpers.DeepLinkRouter
import app.helpers.DialogHelper
import app.helpers.TextFormatter.resolveStringRes
open class DocusignSignageActivity : TimeoutToolbarActivity() {

    //    Field IDs
    private val SIGNED_EVENT = "signed"
    private val REDIRECT_ACTION = "redirectAction"

    //    Intent Extras
    private var docusignUrl = ""

    /**
     * Outcome of the most recent finish call.
     */
    private var isSigningComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initialize()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        createContentView()
        setBarBackgroundColor(false)
        // readArguments runs before the web view is built, so docusignUrl is already set when
        // initializeWebView loads it.
        readArguments()

        setTitle(resolveStringRes(ResourceIds.docusign_screen_title))

        val screen = getMainContentView() as RelativeLayout
        val webView = object : WebView(this, HttpUtils.getDefaultUserAgent(), true) {
            override fun initializeWebView(context: Context?, userAgent: String?, supportsZoom: Boolean) {
                super.initializeWebView(context, userAgent, supportsZoom)

                this.webView.loadUrl(docusignUrl)
            }

            // Returning true stops the web view from following the URL; every other URL goes to
            // the default handling.
            override fun onShouldOverrideUrlLoading(url: String?): Boolean {
                if (!TextUtils.isEmpty(url)) {
                    var uri: Uri = Uri.parse(url)

                    if (!TextUtils.isEmpty(uri.fragment)) {
                        uri = Uri.parse(uri.fragment)
                    }

                    if (!TextUtils.isEmpty(uri.getQueryParameter(SIGNED_EVENT))) {
                        val signedValue = uri.getQueryParameter(SIGNED_EVENT)!!
                        // parseBoolean gives true only for "true", ignoring case, so "false",
                        // "yes" or "1" all finish with the failure result.
                        onDocusignSignageWebViewClientDidFinish(java.lang.Boolean.parseBoolean(signedValue))
                        return true
                    } else if (!TextUtils.isEmpty(uri.getQueryParameter(REDIRECT_ACTION)) &&
                            uri.getQueryParameter(REDIRECT_ACTION) == "decline") {
                        onDocusignSignageWebViewClientDidFinish(false)
                        return true
                    }
                }
                return super.onShouldOverrideUrlLoading(url)
            }

            // The default page-finished handling is skipped only for URLs that the router maps to
            // the transfer-funds screen.
            override fun onWebPageFinished(uri: String?) {
                if (uri == null || DeepLinkRouter.getNavigationCodeForUri(Uri.parse(uri)) != NavigationCode.AppNavigationScreenTransferFunds) {
                    super.onWebPageFinished(uri)
                }
            }

        }
        webView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        screen.addView(webView)
    }

    /**
     * Sets RESULT_OK when signed, otherwise RESULT_DOCUSIGN_SIGNAGE_FAIL, and calls the parent's
     * finish directly, so a finish override in a subclass does not run here.
     */
    fun onDocusignSignageWebViewClientDidFinish(isSigningComplete: Boolean) {
        this.isSigningComplete = isSigningComplete
        setResult(if (isSigningComplete) Activity.RESULT_OK else RESULT_DOCUSIGN_SIGNAGE_FAIL, Intent())
        super.finish()
    }

    override fun readArguments() {
        super.readArguments()
        val extras = intent.extras
        if (extras != null) {
            // An empty or missing extra leaves docusignUrl as the empty string.
            if (!TextUtils.isEmpty(extras.getString(DOCUSIGN_URL))) {
                docusignUrl = extras.getString(DOCUSIGN_URL)!!
            }
        }
    }

    /**
     * Back never closes the screen by itself: one dialog listener is empty and leaves the page
     * open, while the other finishes with the failure result.
     */
    override fun onBackPressed() {
        DialogHelper.showTwoButtonDialogRes(this,
                resolveStringRes(ResourceIds.docusign_error),
                resolveStringRes(ResourceIds.btn_sign),
                resolveStringRes(ResourceIds.btn_cancel), DialogInterface.OnClickListener { _, _ -> },
                DialogInterface.OnClickListener { _, _ -> onDocusignSignageWebViewClientDidFinish(false) })
    }

    companion object {
        //    Intent Extras
        const val DOCUSIGN_URL = "docusignUrl"

        const val RESULT_DOCUSIGN_SIGNAGE_FAIL = 3602554
    }
}
