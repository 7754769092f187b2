/*
 * Account list row shown when choosing a transfer account. It restyles the four inherited labels,
 * then fills the title, icon, subtitle, balance and last-refresh date from an account, or blanks
 * them when the account is null.
 */
package com.bridezo.pcapandroid.pctransfer.ui.accountselector;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;

import app.helpers.TextStyles;
import app.helpers.ViewTags;

public class TransferChooseAccountInfoView extends PCAccountListItem {

    public TransferChooseAccountInfoView(Context context) {
        super(context, 0, 0);
        // Text style overrides
        TextStyles.styleSubtitleSecondary(getLeftLabel());
        TextStyles.styleTinyPrimary(getBottomLeftLabel());
        TextStyles.styleSubtitleSecondary(getRightLabel());
        TextStyles.styleTinyPrimary(getBottomRightLabel());
    }

    @Override
    public void setAccountClosed(boolean accountClosed) {
        super.setAccountClosed(accountClosed);
        // Keep the right label in the normal font style
        getRightLabel().setFontStyleNormal();
    }

    @Override
    public void setDefaultView(Account account, boolean isFirstInSection) {
        // A null account clears every text and passes -1 as the image. It skips the closed state
        // and the automation tag, so those keep whatever an earlier account set.
        if (account == null) {
            setTitle("");
            setImageView(-1);
            setSubTitle("");
            setValue("");
            setSubValue("");
        } else {
            setTitle(account.firmName);
            setImageView(account.getIconResouce());
            setSubTitle(account.name);
            String amount = account.getFormattedBalance(true, true, 2);
            String date = account.getFormattedLastRefreshedDate(true);
            setValue(amount);
            setSubValue(date);
            setAccountClosed(account.isClosed());
            ViewTags.setTag(account.getAutomationTag(), this);
        }
    }

}
