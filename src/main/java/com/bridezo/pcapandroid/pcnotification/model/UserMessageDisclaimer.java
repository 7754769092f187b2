/*
 * Holds a message disclaimer made of a title, HTML content and a link. UserMessage.getDisclaimer
 * returns one only when isValid passes, and the content is read through a text-formatting helper
 * rather than as the raw field.
 */
package com.bridezo.pcapandroid.pcnotification.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.TextFormatter;
import app.helpers.ReflectionUtils;

public class UserMessageDisclaimer implements Serializable, Cloneable {

    private static final long serialVersionUID = -7188486940421965134L;

    public String title = null;
    public String htmlContent = null;
    public String link = null;

    // region public methods
    @Override
    public Object clone() {
        // A null field stays null in the copy, because all three fields default to null.
        UserMessageDisclaimer userMessageDisclaimerNew = new UserMessageDisclaimer();

        if (title != null) {
            userMessageDisclaimerNew.title = new String(title);
        }

        if (htmlContent != null) {
            userMessageDisclaimerNew.htmlContent = new String(htmlContent);
        }

        if (link != null) {
            userMessageDisclaimerNew.link = new String(link);
        }

        return userMessageDisclaimerNew;
    }

    public String getHtmlContent() {
        // Returns htmlContent after passing it through TextFormatter.wrapHtmlIfPlain, not the raw
        // field.
        return TextFormatter.wrapHtmlIfPlain(htmlContent);
    }

    /**
     * Example: title "T" with an empty link and non-empty htmlContent is valid; an empty title is
     * invalid whatever the other fields hold.
     */
    public boolean isValid() {
        // A Disclaimer is invalid if it does not have title and one of link or html.
        return (!TextUtils.isEmpty(title)) && (!TextUtils.isEmpty(link) || !TextUtils.isEmpty(htmlContent));
    }
    // endregion

    // region Java Object overrides
    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }
    // endregion
}
