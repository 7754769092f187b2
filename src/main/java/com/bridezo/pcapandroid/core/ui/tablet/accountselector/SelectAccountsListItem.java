/*
 * A checkbox row that keeps a reference to its Account so click handlers can get it back. It shows
 * the firm name as the title and the account name as the subtitle, and closed accounts get the
 * closed text colour in italics.
 */
package com.bridezo.pcapandroid.core.ui.tablet.accountselector;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.widget.CheckboxListItem;

import app.helpers.ThemeColors;

public class SelectAccountsListItem extends CheckboxListItem {
    protected Account account;

    public SelectAccountsListItem(Context context) {
        super(context);
    }

    /* -------------------------------------------------------------------------------------- */
    // Public
    /* -------------------------------------------------------------------------------------- */
    public void setAccount(Account account) {
        this.account = account;
        setData(account.firmName, account.name);

        // Both branches set colour and font style, so a recycled row that last showed a closed
        // account goes back to normal styling.
        if (this.account.isClosed()) {
            titleLabel.setTextColor(ThemeColors.getClosedTextColor());
            titleLabel.setFontStyleItalic(true);
            subtitleLabel.setTextColor(ThemeColors.getClosedTextColor());
            subtitleLabel.setFontStyleItalic(true);
        } else {
            titleLabel.setDefaultTextColor();
            titleLabel.setFontStyleNormal();
            subtitleLabel.setSubtitleTextColor();
            subtitleLabel.setFontStyleNormal();
        }
    }

    public Account getAccount() {
        // Null until setAccount has been called.
        return account;
    }
}
