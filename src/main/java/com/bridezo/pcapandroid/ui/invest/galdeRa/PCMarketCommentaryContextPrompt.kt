/*
 * Holds one market commentary and the blog article matched to it, and derives the strings a
 * PCMarketCommentaryContextPromptView displays: an author line, a formatted date, a preview, a
 * styled author and date block, and an HTML page for the full article. setData is the only input.
 * It stores the commentary, looks up the article by the slug of the commentary's url, and posts
 * the prompt itself through dataUpdatedLiveData so observers re-read the derived values. Every
 * derived value is recomputed on each read, so it reflects the latest setData call.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.contextprompt.PCMarketCommentaryContextPromptView
import com.bridezo.pcapandroid.manager.RSSArticleManager
import com.bridezo.pcapandroid.model.RSSArticle
import com.bridezo.pcapandroid.net.entity.classes.GetMarketCommentariesEntity
import ke.CollectionUtils
import tb.ColorFormats
import tb.DateFormatUtils
import tb.DialogUtils
import tb.ResourceStrings
import app.helpers.ThemeColors
import app.core.RssArticleHelper

class PCMarketCommentaryContextPrompt : ContextPrompt() {
    /**
     * Starts out holding this prompt, so an observer that attaches before any setData still
     * receives it.
     */
    private val mDataUpdatedLiveData = MutableLiveData(this)
    val dataUpdatedLiveData: LiveData<PCMarketCommentaryContextPrompt> = mDataUpdatedLiveData

    var marketCommentary: GetMarketCommentariesEntity.PCMarketCommentary? = null

    private var article: RSSArticle? = null

    val authorString: String
        get() {
            val authorString =
                article?.author?.name?.let { ResourceStrings.getFormattedResourceString(R.string.market_commentary_context_prompt_author, it) }
            // Falls back to the not-available string when there is no article or the article has
            // no author name.
            return authorString ?: ResourceStrings.getResourceString(R.string.data_not_available)
        }

    val previewContent: String
        get() = marketCommentary?.previewText ?: ""

    val htmlContent: String
        get() {
            // The view hides its read-more button when this returns an empty string.
            if (article == null) {
                return ""
            }
            // Builds a spacer paragraph, then the bold author line, then a bold date in the
            // secondary text color (written as a hex string) at the dialog date size. The
            // article's HTML body is appended at the end, or nothing if it has none.
            val html = ("<p style=\"margin:10px; line-height:20px;\"></p>"
                    + "<p style=\"line-height: 10px;\"><b>" +
                    authorString + "</b></p>" + "<p style=\"line-height: 10px;\"><b>" +
                    "<span style=\"color: " + ColorFormats.toHexString(ThemeColors.getSecondaryTextColor()) + "; " +
                    "font-size: " + DialogUtils.dateTextSize + "px;\">" +
                    dateString + "</span>" + "</b></p>"
                    + (article?.content_html ?: ""))
            return html
        }

    val dateString: String
        get() {
            // Formats the commentary date as full month name, day and four-digit year, in the time
            // zone of DateFormatUtils.getCalendar(false).
            val dateOfTimestamp = marketCommentary?.let {
                DateFormatUtils.formatDate(
                    it.date, "MMMM d, yyyy", DateFormatUtils.getCalendar(false).timeZone.id
                )
            }
            return dateOfTimestamp ?: ResourceStrings.getResourceString(R.string.data_not_available)
        }

    val authorDateString: CharSequence?
        get() {
            // Returns null when either part is empty, which leaves the view without an
            // explanation.
            if (TextUtils.isEmpty(authorString) || TextUtils.isEmpty(dateString)) {
                return null
            }

            val ssb = SpannableStringBuilder(authorString)
            // set color
            ssb.setSpan(
                ForegroundColorSpan(
                    ThemeColors.getPrimaryTextColor()
                ),
                0,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // make bold
            ssb.setSpan(StyleSpan(Typeface.BOLD), 0, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // make next string small
            var spanStart = ssb.length
            // The two newlines get a 5dp size so the gap between author and date stays small. For
            // example, with a 10-character author the gap span covers 10 to 12, and the date spans
            // from 12 to the end.
            ssb.append("\n\n")
            // make small
            ssb.setSpan(
                AbsoluteSizeSpan(5, true),
                spanStart,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanStart = ssb.length

            // set date color
            ssb.append(dateString)
            ssb.setSpan(
                ForegroundColorSpan(
                    ThemeColors.getSecondaryTextColor()
                ),
                spanStart,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // set date font size
            ssb.setSpan(
                AbsoluteSizeSpan(DialogUtils.dateTextSize, true),
                spanStart,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // make date bold
            ssb.setSpan(StyleSpan(Typeface.BOLD), spanStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            return ssb
        }

    init {
        // Has no content buttons; the view adds its own read-more button.
        contentButtons = CollectionUtils.emptyList()
        // Records the view's fully qualified class name as this prompt's view class.
        viewClass = PCMarketCommentaryContextPromptView::class.qualifiedName
    }

    override fun isEnabled(): Boolean {
        return true
    }

    fun setData(marketCommentary: GetMarketCommentariesEntity.PCMarketCommentary?) {
        title = ResourceStrings.getResourceString(R.string.data_not_available)
        this.marketCommentary = marketCommentary
        // The article is the loaded blog article whose url has the commentary url's slug; with
        // none, htmlContent stays empty. The date follows the new commentary.
        article = marketCommentary?.url?.let {
            RSSArticleManager.getInstance().getArticleWithSlug(RssArticleHelper.getSlugFromUri(Uri.parse(it)))
        }
        // Uses postValue, so setData may be called off the main thread, and observers are notified
        // on the main thread.
        mDataUpdatedLiveData.postValue(this)
    }

}
