/*
 * Merges a freshly queried transaction category into the manager's cache and then relays the
 * outcome to the caller. On success it adds the category if the manager has none under the
 * requested id, or updates the cached copy in place. It then renames matching cached transactions,
 * refreshes the manager's categories and notifies the listener held by the parent update callback.
 * An error is only forwarded.
 */
package com.bridezo.pcapandroid.core.manager;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;

import java.util.List;

public class CategoryQueryCallback implements GetTransactionCategoryListener {
    public final CategoryUpdateCallback parent;

    public CategoryQueryCallback(CategoryUpdateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onGetTransactionCategoryComplete(TransactionCategory transactionCategory) {
        // The lookup uses the requested id, not the id on the returned category.
        TransactionCategory category = parent.manager.getTransactionCategory(parent.requestedCategory.transactionCategoryId);
        if (category == null) {
            TransactionManager.getCategoryVector(parent.manager).add(transactionCategory);
        } else {
            category.updateValues(transactionCategory);
        }
        // Only the name is rewritten here; each transaction keeps its categoryId.
        for (int i = 0; i < TransactionManager.getTransactionsById(parent.manager).size(); i++) {
            Transaction tran = TransactionManager.getTransactionsById(parent.manager).valueAt(i);
            if (tran.categoryId == parent.requestedCategory.transactionCategoryId) {
                tran.categoryName = transactionCategory.name;
            }
        }
        TransactionManager.refreshCategories(parent.manager);
        if (parent.callback != null) {
            parent.callback.onGetTransactionCategoryComplete(transactionCategory);
        }
    }

    @Override
    public void onGetTransactionCategoryError(int errCode, String errMsg, List<PCError> errors) {
        if (parent.callback != null) {
            parent.callback.onGetTransactionCategoryError(errCode, errMsg, errors);
        }
    }
}
