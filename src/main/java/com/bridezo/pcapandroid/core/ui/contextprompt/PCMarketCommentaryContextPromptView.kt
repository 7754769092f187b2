/*
 * Shows a market commentary prompt as a pannable context prompt with two states. Collapsed, it
 * shows the author and date explanation, a preview summary and a "read more" button; expanded, it
 * shows a WebView with the full article HTML. The init block builds both extra views, hidden or
 * conditionally visible, and adds them to the scrolling content. Tapping the button swaps the
 * collapsed views for the WebView and logs an analytics event. updateWithPrompt takes a new prompt
 * and returns the view to the collapsed state before populateContent refreshes the text.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.net.HttpUtils
import com.bridezo.pcapandroid.core.ui.webview.WebView
import com.bridezo.pcapandroid.ui.invest.galdeRa.PCMarketCommentaryContextPrompt
import analytics.AccountNavigator
import ub.ButtonFactory
import tb.DialogUtils
import tb.ResourceStrings
import tb.ScrollUtils
import app.helpers.ThemeColors
import ub.DimensionUtils

class PCMarketCommentaryContextPromptView(context: Context, marketCommentaryContextPrompt: PCMarketCommentaryContextPrompt, buttonListener: View.OnClickListener) :
    PCPannableContextPromptView(context, marketCommentaryContextPrompt, buttonListener) {

    /**
     * Casts the superclass's generic prompt on every access, so it throws ClassCastException if
     * mContextPrompt holds any other prompt type.
     */
    private val mMarketCommentaryPrompt: PCMarketCommentaryContextPrompt
        get() = mContextPrompt as PCMarketCommentaryContextPrompt

    private var mWebView: WebView? = null
    private var mReadMoreButton: Button? = null

    init {
        this.mWebView = WebView(context, HttpUtils.getDefaultUserAgent()).apply {
            id = ScrollUtils.generateViewId()
            // The WebView fills the parent and sits below the title container when one exists,
            // otherwise it is pinned to the parent's top.
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                var ruleVerb = RelativeLayout.ALIGN_PARENT_TOP
                titleContainer?.let {
                    ruleVerb = RelativeLayout.BELOW
                    addRule(ruleVerb, it.id)
                } ?: run {
                    addRule(ruleVerb)
                }
            }
            setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, 0)
            // Starts hidden; only didTapReadMore makes it visible.
            visibility = View.GONE

        }


        this@PCMarketCommentaryContextPromptView.mReadMoreButton = ButtonFactory.createButton(
            context,
            ResourceStrings.getButtonString(R.string.market_commentary_tap_to_read_more)
        ).apply {
            setTextColor(ThemeColors.getPrimaryTextColor())
            textSize = DimensionUtils.getScaledTextSize(context, DialogUtils.buttonTextSize).toFloat()

            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            // Hidden when htmlContent is empty, which happens when no article matched the
            // commentary, so there is nothing to expand into.
            visibility = if (TextUtils.isEmpty(mMarketCommentaryPrompt.htmlContent)) View.GONE else View.VISIBLE

            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.BELOW, summaryView.id)
            }
            setPadding(
                horizontalScreenMargin, 0, horizontalScreenMargin, resources.getDimensionPixelSize(R.dimen.gutter)
            )

            setOnClickListener {
                this@PCMarketCommentaryContextPromptView.didTapReadMore()
            }
        }

        scrollingContentLayout.addView(mWebView)
        scrollingContentLayout.addView(mReadMoreButton)
    }

    private fun didTapReadMore() {
        explanationView?.visibility = View.GONE
        summaryView?.visibility = View.GONE
        mReadMoreButton?.visibility = View.GONE
        mWebView?.visibility = View.VISIBLE
        // The article HTML is loaded only when the button is tapped, not at construction, and it
        // is loaded again on each tap after a prompt update.
        mWebView?.loadData(ResourceStrings.encodeHtmlData(mMarketCommentaryPrompt.htmlContent, 0), "text/html", "UTF-8")

        val url = mMarketCommentaryPrompt.marketCommentary?.url.orEmpty()
        // A commentary without a url is still tracked, with an empty string as its url.
        AccountNavigator.trackEvent(context, "Click on Market Commentary Read More", "Strategy", null, null, HashMap<String, Any>().apply { put("url", url) })
    }

    fun updateWithPrompt(prompt: PCMarketCommentaryContextPrompt?) {
        if (prompt == null) {
            return
        }
        mContextPrompt = prompt
        // Collapses back to the summary state; populateContent then recomputes the button's
        // visibility from the new prompt's HTML.
        mWebView?.visibility = View.GONE
        explanationView?.visibility = View.VISIBLE
        summaryView?.visibility = View.VISIBLE
        populateContent()
    }

    override fun populateContent() {
        super.populateContent()
        val prompt = mMarketCommentaryPrompt

        // authorDateString is null when the author or date text is empty.
        setExplanation(prompt.authorDateString)
        setSummary(prompt.previewContent)
        mReadMoreButton?.visibility = if (TextUtils.isEmpty(prompt.htmlContent)) View.GONE else View.VISIBLE
    }


}
