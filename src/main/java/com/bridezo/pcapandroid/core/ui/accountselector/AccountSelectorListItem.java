/*
 * A tappable selector row that wraps a PCAccountListItem in a padded layout with a selector
 * background. It shows either an account or a single line of text, and its background switches
 * between the normal and the selected drawable as it is checked.
 */
package com.bridezo.pcapandroid.core.ui.accountselector;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;

import app.helpers.Dimens;
import app.helpers.ViewTags;

public class AccountSelectorListItem extends RelativeLayout {

    protected boolean isChecked = false;

    protected PCAccountListItem accountListItem;

    public AccountSelectorListItem(Context context) {
        this(context, 0, 0);
    }

    public AccountSelectorListItem(Context context, int accountIconWidth, int accountIconHeight) {
        super(context);

        context.getResources();
        int padding = Dimens.Companion.getSpacing(context);

        setBackground(new DefaultSelector());
        setPadding(padding, padding, padding, padding);

        accountListItem = new PCAccountListItem(context, accountIconWidth, accountIconHeight);
        // The inner item's background, minimum height and padding are cleared, so the outer row's
        // selector and padding alone decide its look and height.
        accountListItem.setBackground(null);
        accountListItem.setMinimumHeight(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountListItem.setPadding(0,0,0,0);
        addView(accountListItem, layoutParams);
    }

    public void setData(String extra) {
        accountListItem.setTitle(extra);
        // Every other field is reset, so a reused row shows none of the data from an account bound
        // to it before.
        accountListItem.setImageView(-1);
        accountListItem.setSubTitle(null);
        accountListItem.setValue(null);
        accountListItem.setSubValue(null);
        accountListItem.setAccountClosed(false);
        // The view tag is the text itself; for account rows it is the account's automation tag.
        ViewTags.setTag(extra, this);
    }

    public void setData(Account account) {
        accountListItem.setDefaultView(account, true);
        ViewTags.setTag(account.getAutomationTag(), this);
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // Each call creates a new background drawable, whether or not the state changed.
        setBackground(isChecked ? new DefaultSelector.SelectedBackgroundDrawable() : new DefaultSelector());
    }

    public boolean isChecked() {
        return isChecked;
    }
}
