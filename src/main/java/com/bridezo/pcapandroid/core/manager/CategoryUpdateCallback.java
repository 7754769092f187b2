/*
 * Handles the server reply to a transaction category change and brings the TransactionManager's
 * cached categories and transactions in line with it before notifying an optional listener. A
 * custom category that is not an override is settled here: the cached copy with the returned id is
 * removed, and its transactions fall back to their original categories. Every other category is
 * queried again through CategoryQueryCallback, which reads manager, requestedCategory and callback
 * from this object to finish the merge and notify. Replies of another type, or without spData,
 * report success with a null category.
 */
package com.bridezo.pcapandroid.core.manager;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.entity.classes.GetTransactionCategoryEntity;

import java.util.List;

public class CategoryUpdateCallback implements RemoteCallListener {
    public final GetTransactionCategoryListener callback;
    public final TransactionCategory requestedCategory;
    public final TransactionManager manager;

    public CategoryUpdateCallback(TransactionManager transactionManager, TransactionCategory transactionCategory, GetTransactionCategoryListener getTransactionCategoryListener) {
        manager = transactionManager;
        requestedCategory = transactionCategory;
        callback = getTransactionCategoryListener;
    }

    @Override
    public void onRemoteCallComplete(Object entity) {
        if (entity instanceof GetTransactionCategoryEntity) {
            GetTransactionCategoryEntity transactionCategoryEntity = (GetTransactionCategoryEntity) entity;
            // A missing payload goes through the success path with null, not the error path, so
            // listeners must handle a null category.
            if (transactionCategoryEntity == null || transactionCategoryEntity.spData == null) {
                if (callback != null) {
                    callback.onGetTransactionCategoryComplete(null);
                }
                return;
            }
            TransactionCategory transactionCategory = transactionCategoryEntity.spData;
            if (requestedCategory.isCustom && !requestedCategory.isOverride) {
                TransactionCategory oldCategory = manager.getTransactionCategory(transactionCategory.transactionCategoryId);
                if (oldCategory != null) {
                    // This removes the cached entry matching the returned category's id, which may
                    // differ from the requested id used below.
                    TransactionManager.getCategoryVector(manager).remove(oldCategory);
                }
                for (int i = 0; i < TransactionManager.getTransactionsById(manager).size(); i++) {
                    Transaction tran = TransactionManager.getTransactionsById(manager).valueAt(i);
                    // A transaction moves back only when it has a positive originalCategoryId
                    // whose name the manager resolves to a non-empty string; otherwise it stays in
                    // the requested category.
                    if (tran.categoryId == requestedCategory.transactionCategoryId && tran.originalCategoryId > 0) {
                        String categoryName = manager.getTransactionCategoryName(tran.originalCategoryId);
                        if (categoryName != null && !categoryName.isEmpty()) {
                            tran.categoryId = tran.originalCategoryId;
                            tran.categoryName = categoryName;
                        }
                    }
                }
                // The refresh runs after the removal and the reassignment so it reflects both.
                TransactionManager.refreshCategories(manager);
                // The reply header goes to AccountManager's server-change check before the
                // listener is told.
                AccountManager.getInstance(TransactionManager.context).checkForServerChanges(transactionCategoryEntity.spHeader, false);
                if (callback != null) {
                    callback.onGetTransactionCategoryComplete(transactionCategory);
                    return;
                }
                return;
            }
            // Other categories take a second round trip, and the cache changes only when that
            // query completes.
            manager.queryTransactionCategory(requestedCategory.transactionCategoryId, new CategoryQueryCallback(this));
            return;
        }
        // This is reached only when the entity is not a GetTransactionCategoryEntity.
        if (callback != null) {
            callback.onGetTransactionCategoryComplete(null);
        }
    }

    /**
     * On errors the cache is left untouched and the error is forwarded unchanged.
     */
    @Override
    public void onRemoteCallError(int errCode, String errMsg, List<PCError> errors) {
        if (callback != null) {
            callback.onGetTransactionCategoryError(errCode, errMsg, errors);
        }
    }
}
