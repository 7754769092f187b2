/*
 * Callback contract for loading one transaction category, reporting either an error with code,
 * message and error list, or the resulting category.
 */
package com.bridezo.pcapandroid.core.manager;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.TransactionCategory;

import java.util.List;

public interface GetTransactionCategoryListener {
    void onGetTransactionCategoryError(int errorCode, String strErrorMessage, List<PCError> errors);
    void onGetTransactionCategoryComplete(TransactionCategory transactionCategory);
}
