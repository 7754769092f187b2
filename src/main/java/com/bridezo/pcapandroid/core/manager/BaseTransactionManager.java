/*
 * Declares the abstract contract that a transaction manager implementation provides. It covers
 * reading, updating and splitting transactions, attaching, removing and resizing images, managing
 * categories and tags, and querying target spending. Lookups such as
 * getTransactionWithTransactionId, getTransactionCategories and getTransactionTags return results
 * directly, while changes and server queries report back later through listener objects. Both
 * nested listener interfaces pair a completion callback with an error callback that receives an
 * error code, a message and a list of PCError values.
 */
package com.bridezo.pcapandroid.core.manager;

import android.net.Uri;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;

import java.util.Date;
import java.util.List;

import app.helpers.DateRange;

public abstract class BaseTransactionManager {
    /**
     * Returns its result directly; queryTransaction is the counterpart that reports through a
     * listener.
     */
    public abstract Transaction getTransactionWithTransactionId(long transactionId);

    public abstract void queryTransaction(long transactionId, TransactionManager.TransactionUpdateListener listener);

    /**
     * All editable fields are passed in one call, and the outcome arrives through the listener
     * rather than a return value.
     */
    public abstract void updateTransaction(long transactionId,
                                           String description,
                                           long categoryId,
                                           List<String> tagsIds,
                                           boolean isHidden,
                                           boolean isPending,
                                           boolean isReviewed,
                                           Date executionDate,
                                           Date originalDate,
                                           TransactionManager.TransactionUpdateListener listener);

    public abstract void updateTransactionSplits(long transactionId, List<PCTransactionSplit> splits,
                                                 TransactionManager.TransactionUpdateListener listener);

    public abstract void uploadTransactionImage(long transactionId, Uri imageUri,
                                                TransactionManager.TransactionUpdateListener listener);

    public abstract void removeTransactionImage(long transactionId,
                                                TransactionManager.TransactionUpdateListener listener);

    /**
     * Unlike the image upload and removal methods, this returns a Uri directly instead of
     * reporting through a listener.
     */
    public abstract Uri resizeTransactionImage(Uri imageUri, long resizeWidth);

    /**
     * The completion callback receives the tag list; the error callback receives the error code,
     * message and error list.
     */
    public interface PCGetTransactionTagsListener {
        void onGetTransactionTagsComplete(List<PCTransactionTag> transactionTags);
        void onGetTransactionTagsError(int aErrorCode, String aMessage, List<PCError> aErrors);
    }

    /**
     * Same shape as PCGetTransactionTagsListener but for a single tag, and used by addTag,
     * deleteTag and updateTag.
     */
    public interface PCGetTagListener {
        void onGetTagComplete(PCTransactionTag tag);
        void onGetTagError(int aErrorCode, String aMessage, List<PCError> aErrors);
    }

    public abstract List<TransactionCategory> getTransactionCategories();

    public abstract TransactionCategory getTransactionCategory(long categoryId);

    public abstract void addTransactionCategory(String name,
                                                String description,
                                                GetTransactionCategoryListener listener);

    public abstract void updateTransactionCategory(long categoryId,
                                                   String name,
                                                   GetTransactionCategoryListener listener);

    /**
     * Deletion takes the category object, while update identifies the category by id.
     */
    public abstract void deleteTransactionCategory(TransactionCategory category,
                                                   GetTransactionCategoryListener listener);

    public abstract List<PCTransactionTag> getTransactionTags();

    public abstract void addTag(String tagName,
                                PCGetTagListener listener);

    public abstract PCTransactionTag getTransactionTag(long tagId);

    public abstract void deleteTag(long tagId,
                                   PCGetTagListener listener);

    public abstract void updateTag(long tagId,
                                   String tagName,
                                   PCGetTagListener listener);

    /**
     * The spending result arrives through a TransactionManager listener, while
     * targetSpendingForDateRange returns a value for one range directly.
     */
    public abstract void queryTargetUserSpending(boolean includeReviewed, boolean shouldShowSpinner,
                                                 boolean forceUpdate, TransactionManager.GetTargetUserSpendingListener listener);

    /**
     * The return type is a boxed Double, so callers should allow for null.
     */
    public abstract Double targetSpendingForDateRange(DateRange aDateRange);
}
