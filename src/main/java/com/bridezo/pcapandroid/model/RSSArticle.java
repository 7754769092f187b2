/*
 * Serializable article model read from an RSS feed. Its clone gives the copy its own Date and
 * author and shares the immutable strings. It can also render the article as HTML.
 */
package com.bridezo.pcapandroid.model;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Date;

import app.helpers.Dimens;
import app.helpers.TextFormatter;

public class RSSArticle implements Serializable, Cloneable {
    private static final long serialVersionUID = -1041993106241099710L;

    public String title = null;
    public String summary = null;
    public String url = null;
    public String featured_image = null;
    public Date date_published = null;
    public String content_html = null;
    public RSSAuthor author = null;

    @NonNull
    @Override
    public Object clone() {
        RSSArticle article = new RSSArticle();
        article.title = this.title;
        article.summary = this.summary;
        article.url = this.url;
        article.featured_image = this.featured_image;
        if (this.date_published != null) {
            // Date is mutable, so the copy gets a new instance with the same time.
            article.date_published = new Date(this.date_published.getTime());
        }
        article.content_html = this.content_html;
        article.author = this.author != null ? (RSSAuthor)this.author.clone() : null;
        return article;
    }

    /**
     * Builds an h1 heading from title followed by content_html, both inserted as-is, then wraps it
     * with TextFormatter's default HTML using the context's spacing; title "News" and content
     * "<p>x</p>" give "<h1>News</h1><p>x</p>" before wrapping. A null title drops the heading and
     * null content leaves only the heading.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public String getHtmlArticleContent(@NonNull Context context) {
        String htmlHeader = "";
        if (title != null) {
            htmlHeader = String.format("<h1>%s</h1>", title);
        }
        String htmlContent = "";
        if (content_html != null) {
            htmlContent = content_html;
        }
        String htmlFullContent = String.format("%s%s", htmlHeader, htmlContent);
        return TextFormatter.buildHtmlWithDefaults(htmlFullContent, Dimens.Companion.getSpacing(context));
    }

    public static class RSSAuthor implements Serializable, Cloneable {
        private static final long serialVersionUID = -4166925993466121188L;

        public String name;

        @NonNull
        @Override
        public Object clone() {
            RSSAuthor author = new RSSAuthor();
            author.name = this.name;
            return author;
        }
    }
}
