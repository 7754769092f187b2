/*
 * Holds one market commentary and the blog article matched to it, and turns them into display text
 * for a context prompt: an author line, a formatted date, a styled author-and-date block, an HTML
 * page and a preview. setData is the entry point: it stores the commentary, looks up the article
 * and posts this instance through a LiveData so observers can read the getters again. The getters
 * recompute from the fields on each call. Before any data is set, author and date fall back to the
 * not-available text and the HTML is empty.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.manager.RSSArticleManager
import com.bridezo.pcapandroid.model.RSSArticle
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetMarketCommentariesEntity.PCMarketCommentary
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.contextprompt.PCMarketCommentaryContextPromptView
import app.core.RssArticleHelper
import app.helpers.ColorPalette
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources2.StringResourceIds

class PCMarketCommentaryContextPrompt :
    ContextPrompt() {
    var marketCommentary: PCMarketCommentary? = null
    private var article: RSSArticle? = null

    /**
     * Created holding this instance, so an observer that subscribes gets a value at once, even
     * before setData has run.
     */
    private val mDataUpdatedLiveData: MutableLiveData<PCMarketCommentaryContextPrompt> = MutableLiveData(this)
    val dataUpdatedLiveData: LiveData<PCMarketCommentaryContextPrompt> = mDataUpdatedLiveData

    /**
     * The prompt has no content buttons, and its view type is given as the qualified class name
     * string.
     */
    init {
        contentButtons = emptyList()
        viewClass = PCMarketCommentaryContextPromptView::class.qualifiedName
    }

    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * The author comes only from the matched article, never from the commentary; with no matched
     * article, or an article without an author name, the not-available text is returned instead.
     */
    fun getAuthorString(): String {
        val hasAnAuthor = article != null && article?.author?.name != null
        val author = if (hasAnAuthor) article?.author?.name else null
        var authorString = if (author != null)
            TextFormatter.getFormattedString(
                StringResourceIds.market_commentary_context_prompt_author,
                author
            )
        else
            null

        if (authorString == null) {
            authorString = TextFormatter.getResourceString(StringResourceIds.data_not_available)
        }

        return authorString
    }

    /**
     * Both getters are called again while building, so their values are recomputed. Each segment's
     * start index is taken before its append, so every span covers only that segment: author in
     * header tint and bold, then two newlines, then the date in the text color, small font size
     * and bold.
     */
    fun getAuthorDateString(): CharSequence? {
        return if (TextUtils.isEmpty(getAuthorString()) || TextUtils.isEmpty(getDateString())) {
            null
        } else {
            val authorDate = SpannableStringBuilder(
                getAuthorString()
            )

            // Set author style
            authorDate.setSpan(
                ForegroundColorSpan(ThemeColors.getHeaderTint()),
                0,
                authorDate.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            authorDate.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                authorDate.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // Set date style
            val gapStart = authorDate.length
            // The two newlines get a 5dp size span so the gap between author and date is shorter
            // than full lines; for a four-character author the gap spans 4 to 6 and the date
            // starts at 6.
            authorDate.append("\n\n")
            authorDate.setSpan(
                AbsoluteSizeSpan(5, true),
                gapStart,
                authorDate.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val dateStart = authorDate.length
            authorDate.append(getDateString())
            authorDate.setSpan(
                ForegroundColorSpan(ThemeColors.getTextColor()),
                dateStart,
                authorDate.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            authorDate.setSpan(
                AbsoluteSizeSpan(TextStyles.smallFontSize, true),
                dateStart,
                authorDate.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            authorDate.setSpan(
                StyleSpan(Typeface.BOLD),
                dateStart,
                authorDate.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            authorDate
        }
    }

    /**
     * Uses a full month name, a day without a leading zero and a four-digit year, in the time zone
     * of DateUtils2.getCalendar(false); a null commentary or a null result from formatDate gives
     * the not-available text.
     */
    fun getDateString(): String {
        var formattedDateString = if (marketCommentary != null)
            DateUtils2.formatDate(
                marketCommentary?.date,
                "MMMM d, yyyy",
                DateUtils2.getCalendar(false).timeZone.id
            )
        else
            null

        if (formattedDateString == null) {
            formattedDateString = TextFormatter.getResourceString(StringResourceIds.data_not_available)
        }

        return formattedDateString
    }

    /**
     * Builds an empty spacer paragraph, the bold author, and the bold date coloured with the theme
     * text colour as hex and sized smallFontSize px, followed by the article's HTML body. Without
     * a matched article nothing is built, not even the author and date header.
     */
    fun getHtmlContent(): String {
        val article = this.article ?: return ""

        val builder = StringBuilder()
            .append("<p style=\"margin:10px; line-height:20px;\"")
            .append("></p>")
            .append("<p style=\"line-height: 10px;\">")
            .append("<b>").append(getAuthorString()).append("</b>")
            .append("</p>")
            .append("<p style=\"line-height: 10px;\">")
            .append("<b>")
            .append("<span style=\"color: ").append(ColorPalette.toHexString(ThemeColors.getTextColor()))
            .append("; font-size: ").append(TextStyles.smallFontSize).append("px;\">")
            .append(getDateString())
            .append("</span>")
            .append("</b>")
            .append("</p>")
            .append(article.content_html ?: "")

        return builder.toString()
    }

    /**
     * The preview comes from the commentary itself, not the article, and is empty when either the
     * commentary or its preview text is null.
     */
    fun getPreviewContent(): String {
        return marketCommentary?.previewText ?: ""
    }

    /**
     * The title is reset and the article is looked up again each time, among the loaded blog
     * articles by the slug of the commentary's url (null when none matches). postValue can be
     * called off the main thread, and several posts made before dispatch reach observers as one
     * update.
     */
    fun setData(marketCommentary: PCMarketCommentary?) {
        // The title is set here and nowhere else in this class, so it always shows the
        // not-available text.
        title = TextFormatter.getResourceString(StringResourceIds.data_not_available)
        this.marketCommentary = marketCommentary
        // A null commentary or a commentary without a url also leaves the article null, which
        // makes the author fall back and the HTML empty.
        this.article = marketCommentary?.url?.let {
            RSSArticleManager.getInstance().getArticleWithSlug(RssArticleHelper.getSlugFromUri(Uri.parse(it)))
        }

        mDataUpdatedLiveData.postValue(this)
    }
}
