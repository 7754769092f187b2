/*
 * Builds the content for the terms step: an agree button, an explanation shown as HTML with links,
 * and a bordered web view that holds the terms summary and grows with its content. The fragment
 * passes in a delegate through setDelegate, and a tap on the agree button goes to that delegate's
 * actionButtonTapped. setSummary casts summaryView to WebView, so it depends on summaryView
 * already holding the web view made in createSummaryView. Links tapped inside the terms open
 * through UrlOpener and do not load in the embedded view.
 */
package com.bridezo.pcapandroid.core.ui.addaccount.addaccountoptinterms

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.UrlOpener
import resources.R
import com.bridezo.pcapandroid.core.net.HttpUtils
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable
import com.bridezo.pcapandroid.core.ui.webview.WebView

class AddAccountOptInTermsContentView(context: Context) : PCContentView(context) {
    private var delegate: AddAccountOptInTermsContentViewDelegate? = null

    override fun createActionButtonsView() {
        super.createActionButtonsView()
        // The tap reaches the fragment only through delegate, so with a null delegate the button
        // does nothing.
        addAction(TextFormatter.getResourceString(R.string.add_account_optin_agree), null, 0, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE) { view: View? -> delegate?.actionButtonTapped() }
    }

    override fun createSummaryView() {
        val userAgent = HttpUtils.getDefaultUserAgent()
        val termsWebView = object : WebView(context, userAgent) {
            // After the base setup, the inner web view's height is changed to WRAP_CONTENT so the
            // terms grow with their content. The cast assumes the base set FrameLayout params.
            override fun initializeWebView(context: Context?, userAgent: String?, isPostRequest: Boolean) {
                super.initializeWebView(context, userAgent, isPostRequest)
                val webView = webView
                val relativeLayoutParams = (webView.layoutParams as FrameLayout.LayoutParams)
                relativeLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                webView.layoutParams = relativeLayoutParams
            }

            // Returning true keeps the embedded view on the terms, and UrlOpener opens each tapped
            // link on its own.
            override fun onShouldOverrideUrlLoading(url: String?): Boolean {
                UrlOpener.openWebViewLocked(getContext(), url, " ", null, false)
                return true
            }
        }
        termsWebView.id = R.id.message_view_summary_view
        termsWebView.setPadding(horizontalScreenMargin, horizontalScreenMargin, horizontalScreenMargin, horizontalScreenMargin)
        // The rectangle uses the card color, and its border width is BORDER_SIZE dp converted to
        // pixels for this context.
        val summaryViewBackground = RectDrawable(
                ALPHA.toFloat(),
                0,
                ThemeColors.getCardColor(),
                ViewUtils2.dpToPx(termsWebView.context, BORDER_SIZE.toFloat())
        )
        termsWebView.background = summaryViewBackground
        termsWebView.hideWebviewScrollbar()
        val summaryViewLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        summaryViewLayoutParams.setMargins(horizontalScreenMargin, 0, horizontalScreenMargin, 0)
        termsWebView.layoutParams = summaryViewLayoutParams
        summaryView = termsWebView
    }

    override fun setExplanation(explanation: CharSequence?) {
        super.setExplanation(explanation)
        // Only a non-empty explanation is rendered again as HTML with links; for null or empty
        // input the base call's result stays.
        if (!TextUtils.isEmpty(explanation)) {
            TextStyles.setHtmlTextWithLinks(explanationView, "$explanation", null)
        }
    }

    private val summaryWebView: WebView
        get() = (summaryView as WebView)

    fun setDelegate(delegate: AddAccountOptInTermsContentViewDelegate?) {
        this.delegate = delegate
    }

    override fun setSummary(summary: CharSequence?) {
        // The summary must be a String or null because of this cast; null becomes an empty string
        // before it is wrapped in HTML.
        summaryWebView.loadData(TextFormatter.buildHtmlWithSize((summary as String?).orEmpty(), 0), null, null)
    }

    companion object {
        private const val ALPHA = 10
        private const val BORDER_SIZE = 2
    }
}
