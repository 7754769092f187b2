/*
 * Transaction row for the account-details list that hides account info in both its top and bottom
 * rows.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;

import com.bridezo.pcapandroid.core.ui.tablet.widget.PCTransactionTabletListItem;

public class AccountDetailsTransactionListItem extends PCTransactionTabletListItem {

    public AccountDetailsTransactionListItem(Context context) {
        super(context);
        topRow.hideAccountInfo();
        bottomRow.hideAccountInfo();
    }
}
