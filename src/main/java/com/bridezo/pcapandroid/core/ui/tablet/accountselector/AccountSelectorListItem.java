/*
 * A row view for the single-choice selector. It wraps a PCAccountListItem, with the inner item's
 * own background, minimum height and padding removed, inside a padded RelativeLayout whose
 * background shows whether the row is checked. setData copies the title, icon, subtitle, closed
 * flag and automation tag from an Account, and setChecked swaps between the selected and default
 * backgrounds.
 */
package com.bridezo.pcapandroid.core.ui.tablet.accountselector;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.resources.ResourceIds;

public class AccountSelectorListItem extends RelativeLayout {
    protected PCAccountListItem accountListItem;
    /**
     * Starts false, which matches the unselected DefaultSelector background set by the
     * constructor.
     */
    protected boolean isChecked = false;

    public AccountSelectorListItem(Context context) {
        // Delegates with zero thumbnail width and height.
        this(context, 0, 0);
    }

    /* -------------------------------------------------------------------------------------- */
    // Public
    /* -------------------------------------------------------------------------------------- */
    public void setChecked(boolean checked) {
        isChecked = checked;

        if (isChecked) {
            // A new background drawable instance is created on every call.
            setBackground(new DefaultSelector.SelectedBackgroundDrawable());
        } else {
            setBackground(new DefaultSelector());
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setData(Account account) {
        // If account.isZestimate() is true, the title is firmName, then " - ", then a string
        // resource; otherwise the title is firmName alone.
        String title = account.isZestimate() ? account.firmName + " - "
                + TextFormatter.getString(ResourceIds.zillow_zestimate)
                : account.firmName;
        accountListItem.setTitle(title);
        accountListItem.setImageView(account.getIconResouce());
        // The subtitle is either the account name or its error status, whichever
        // getNameOrErrorStatus returns.
        accountListItem.setSubTitle(account.getNameOrErrorStatus());
        accountListItem.setAccountClosed(account.isClosed());
        // The automation tag goes on this outer row, not on the inner item.
        ViewTags.setTag(account.getAutomationTag(), this);
    }

    public AccountSelectorListItem(Context context, int thumbnailWidth, int thumbnailHeight) {
        super(context);
        int padding = Dimens.Companion.getSpacing(context);

        // Setup the background and padding.
        setBackground(new DefaultSelector());
        // The same spacing is applied on all four sides.
        setPadding(padding, padding, padding, padding);

        // Setup the account list item.
        accountListItem = new PCAccountListItem(context, thumbnailWidth, thumbnailHeight);
        // The inner item's background, minimum height and padding are cleared so that this outer
        // row alone controls spacing and how selection looks.
        accountListItem.setBackground(null);
        accountListItem.setMinimumHeight(0);
        accountListItem.setPadding(0, 0, 0, 0);
        LayoutParams accountParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(accountListItem, accountParams);
    }
}
