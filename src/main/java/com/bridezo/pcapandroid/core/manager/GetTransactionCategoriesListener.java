/*
 * Callback contract for loading transaction categories, reporting either an error with code,
 * message and error list, or the finished list of categories.
 */
package com.bridezo.pcapandroid.core.manager;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.TransactionCategory;

import java.util.List;

public interface GetTransactionCategoriesListener {
    void onGetTransactionCategoriesError(int errorCode, String strErrorMessage, List<PCError> errors);
    void onGetTransactionCategoriesComplete(List<TransactionCategory> transactionCategories);
}
