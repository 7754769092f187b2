/*
 * Shows a market commentary inside a pannable context prompt. When collapsed, it lists the author
 * and date, a preview summary and a read-more button. When the button is tapped, those are swapped
 * for a WebView that holds the full HTML, and an analytics event is logged with the commentary's
 * URL. The init block builds the hidden WebView and the button and adds both to the scrolling
 * content. populateContent fills the collapsed state, and updateWithPrompt swaps in a new prompt
 * and returns the view to that state.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.contextprompt

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import app.analytics2.AnalyticsTracker
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.net.HttpUtils
import com.bridezo.pcapandroid.core.ui.contextprompt.PCPannableContextPromptView
import com.bridezo.pcapandroid.core.ui.webview.WebView
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.PCMarketCommentaryContextPrompt
import java.util.HashMap

class PCMarketCommentaryContextPromptView(
    context: Context,
    marketCommentaryContextPrompt: PCMarketCommentaryContextPrompt,
    buttonListener: View.OnClickListener
) : PCPannableContextPromptView(context, marketCommentaryContextPrompt, buttonListener) {

    /**
     * Casts the base class's prompt field. It relies on mContextPrompt only ever holding a
     * PCMarketCommentaryContextPrompt, which the constructor and updateWithPrompt supply.
     */
    private val mMarketCommentaryPrompt: PCMarketCommentaryContextPrompt
        get() = mContextPrompt as PCMarketCommentaryContextPrompt

    private var mWebView: WebView? = null
    private var mReadMoreButton: Button? = null

    private fun didTapReadMore() {
        // Hides the collapsed parts so the WebView can take their space; updateWithPrompt undoes
        // this.
        explanationView?.visibility = View.GONE
        summaryView?.visibility = View.GONE
        mReadMoreButton?.visibility = View.GONE
        mWebView?.visibility = View.VISIBLE
        mWebView?.loadData(TextFormatter.buildHtmlWithDefaults(mMarketCommentaryPrompt.getHtmlContent(), 0), "text/html", "UTF-8")
        //track mixpanel
        val url = mMarketCommentaryPrompt.marketCommentary?.let { marketCommentary ->
            marketCommentary.url
        } ?: ""

        val additionalProperties =  HashMap<String, Any>().apply {
            put("url", url)
        }
        AnalyticsTracker.trackEvent(context, "Click on Market Commentary Read More", "Strategy", null, null, additionalProperties)

    }


    init {
        mWebView = WebView(context, HttpUtils.getDefaultUserAgent()).also {
            it.id = ViewHelper.generateId()
            val webViewLayoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

            // Inside this let, it refers to the title container, not the WebView. Without a title,
            // the WebView aligns to the top of its parent.
            titleContainer?.let {
                webViewLayoutParams.addRule(RelativeLayout.BELOW, it.id)
            } ?: run {
                webViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

            }
            it.setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, 0)
            it.setLayoutParams(webViewLayoutParams)
            // The WebView starts hidden and appears only after read more is tapped.
            it.visibility = View.GONE
        }

        mReadMoreButton = ButtonUtils.createDefaultResButton(context, TextFormatter.resolveStringRes(StringResourceIds.market_commentary_tap_to_read_more)).also {
            it.setTextColor(ThemeColors.getHeaderTint())
            it.textSize = ViewUtils2.scaleFont(context, TextStyles.defaultFontSize.toFloat())
            it.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // Placed directly below the summary so it follows the preview text.
            layoutParams.addRule(RelativeLayout.BELOW, summaryView.id)
            it.layoutParams = layoutParams
            it.setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, Dimens.getBaseUnit(context))
            it.setOnClickListener { didTapReadMore() }
        }
        scrollingContentLayout.addView(mWebView)
        scrollingContentLayout.addView(mReadMoreButton)
    }

    /**
     * Methods
     *
     */

    override fun populateContent() {
        super.populateContent()
        setExplanation(mMarketCommentaryPrompt.getAuthorDateString())
        setSummary(mMarketCommentaryPrompt.getPreviewContent())
        // With no HTML body there is nothing to expand into, so the button is hidden.
        mReadMoreButton?.visibility = if(TextUtils.isEmpty(mMarketCommentaryPrompt.getHtmlContent())) View.GONE else View.VISIBLE
        
    }

    fun updateWithPrompt(prompt: PCMarketCommentaryContextPrompt?) {
        // A null prompt is ignored and the current content stays. Otherwise the WebView is hidden,
        // the collapsed views are shown again, and populateContent sets the button's visibility
        // for the new prompt.
        prompt?.let{
            mContextPrompt = prompt
            //update ui
            mWebView?.visibility = View.GONE
            explanationView?.visibility = View.VISIBLE
            summaryView?.visibility = View.VISIBLE
            populateContent()
        } 
    }
}
