/*
 * Transaction list adapter for an account's details screen that fixes the filter to all
 * transactions and passes true as the parent's last flag.
 */
package com.bridezo.pcapandroid.core.ui.phone.account;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;

public class AccountDetailsTransactionListAdapter extends TransactionListAdapter {
    public AccountDetailsTransactionListAdapter(Context context, DateRangeType dateRangeType) {
        super(context, dateRangeType, TransactionFilterType.All, true);
    }
}
