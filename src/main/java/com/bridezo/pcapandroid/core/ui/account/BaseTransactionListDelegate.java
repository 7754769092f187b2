/*
 * Contract for reacting to a selected transaction row and naming the class that shows its details.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.Transaction;

public interface BaseTransactionListDelegate {
    void onBaseTransactionsListItemSelect(Context context, Transaction transaction);
    Class<?> getBaseTransactionListItemDetailClass();
}
