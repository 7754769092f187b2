/*
 * Holds the state of the transaction details flow for the activity and its fragments: a clone of
 * the transaction, its account, the date range, the category and tag being edited with their form
 * prompts, and the origin flag. Screens are kept as ordinals of TransactionDetailsScreen through
 * the base class's pushScreen and popScreen, and updateScreenForAction maps a tapped option's
 * string resource id to the next screen. The transaction is loaded once, so later setTransactionId
 * calls leave it alone.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCTransactionDetailsControllerViewModel extends PCViewModel {
    /**
     * Screen ids are enum ordinals, so 4 gives EDIT_CATEGORY, and an id outside 0..6 throws
     * ArrayIndexOutOfBoundsException; reordering the constants changes every id.
     */
    public static PCTransactionDetailsControllerViewModel.TransactionDetailsScreen getTransactionDetailsScreen(int screenId) {
        return PCTransactionDetailsControllerViewModel.TransactionDetailsScreen.values()[screenId];
    }

    private Account mAccount;
    private DateRangeType mDateRangeType = DateRangeType.DEFAULT;
    private long mEditCategoryId;
    private String mEditCategoryName;
    private long mEditTagId;
    private String mEditTagName;
    private FormField mCategoryPrompt;
    private FormField mTagsPrompt;
    private boolean mIsFromPcb;
    private Transaction mTransaction;

    public enum TransactionDetailsScreen {
        DETAILS,
        CATEGORY,
        CUSTOM_TAG,
        CONTACT_ADVISOR,
        EDIT_CATEGORY,
        EDIT_TAG,
        DISMISS
    }

    public void setTransactionId(long transactionId) {
        // A retained view model already has its transaction when a recreated activity calls this
        // again, so the clone and any changes made to it are kept.
        if (mTransaction != null) return;
        Transaction transaction = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionWithTransactionId(transactionId);
        // For an unknown id, the transaction and account stay null, and the activity finishes on
        // its next screen change.
        if (transaction == null) return;
        this.mTransaction = transaction.clone();
        // The account is looked up from the clone's userAccountId and may be null, as the
        // annotation on getAccount allows.
        mAccount = PCTransactionDetailsViewModelUtils.getAccountManager().getAccountWithUserAccountId(mTransaction.userAccountId);
    }

    /**
     * title is a string resource id; Integer == int unboxes title, so values are compared, not
     * references. A title that matches none of the six resources changes nothing.
     */
    public void updateScreenForAction(Integer title) {
        if (title == TextFormatter.resolveStringRes(ResourceIds.category)) {
            // Choosing category again from its edit screen drops EDIT_CATEGORY and pushes DISMISS,
            // which the activity turns into a back press.
            if (getScreen() == TransactionDetailsScreen.EDIT_CATEGORY.ordinal()) {
                popScreen();
                pushScreen(TransactionDetailsScreen.DISMISS.ordinal(), false);
            } else {
                pushScreen(TransactionDetailsScreen.CATEGORY.ordinal(), false);
            }
        } else if (title == TextFormatter.resolveStringRes(ResourceIds.transaction_details)) {
            // Tapping the details option while already on DETAILS dismisses instead of pushing
            // DETAILS again.
            if (getScreen() == TransactionDetailsScreen.DETAILS.ordinal()) {
                pushScreen(TransactionDetailsScreen.DISMISS.ordinal(), false);
            } else {
                pushScreen(TransactionDetailsScreen.DETAILS.ordinal(), true);
            }
        } else if (title == TextFormatter.resolveStringRes(ResourceIds.email_advisor)) {
            pushScreen(TransactionDetailsScreen.CONTACT_ADVISOR.ordinal(), false);
        } else if (title == TextFormatter.resolveStringRes(ResourceIds.edit_category)) {
            pushScreen(TransactionDetailsScreen.EDIT_CATEGORY.ordinal(), false);
        } else if (title == TextFormatter.resolveStringRes(ResourceIds.edit_tag)) {
            pushScreen(TransactionDetailsScreen.EDIT_TAG.ordinal(), false);
        } else if (title == TextFormatter.resolveStringRes(ResourceIds.tags)) {
            // Same pattern as category: from EDIT_TAG, pop it and dismiss.
            if (getScreen() == TransactionDetailsScreen.EDIT_TAG.ordinal()) {
                popScreen();
                pushScreen(TransactionDetailsScreen.DISMISS.ordinal(), false);
            } else {
                pushScreen(TransactionDetailsScreen.CUSTOM_TAG.ordinal(), false);
            }
        }
    }

    @Nullable
    public Account getAccount() {
        return mAccount;
    }

    public FormField getCategoryPrompt() {
        return mCategoryPrompt;
    }

    public DateRangeType getDateRangeType() {
        return mDateRangeType;
    }

    public long getEditCategoryId() {
        return mEditCategoryId;
    }

    public String getEditCategoryName() {
        return mEditCategoryName;
    }

    public long getEditTagId() {
        return mEditTagId;
    }

    public String getEditTagName() {
        return mEditTagName;
    }

    public FormField getTagsPrompt() {
        return mTagsPrompt;
    }

    @Nullable
    public Transaction getTransaction() {
        return mTransaction;
    }

    @Override
    public void initializeModel() {
        // Every flow starts on DETAILS, which the activity shows as the root fragment.
        pushScreen(TransactionDetailsScreen.DETAILS.ordinal(), true);
    }

    public boolean isFromPcb() {
        return mIsFromPcb;
    }

    public void setCategoryPrompt(FormField mCategoryPrompt) {
        this.mCategoryPrompt = mCategoryPrompt;
    }

    public void setDateRangeType(DateRangeType dateRangeType) {
        this.mDateRangeType = dateRangeType;
    }

    public void setEditCategoryId(long id) {
        this.mEditCategoryId = id;
    }

    public void setEditCategoryName(String name) {
        this.mEditCategoryName = name;
    }

    public void setEditTagId(long id) {
        this.mEditTagId = id;
    }

    public void setEditTagName(String name) {
        this.mEditTagName = name;
    }

    public void setIsFromPcb(boolean isFromPcb) {
        this.mIsFromPcb = isFromPcb;
    }

    public void setTagsPrompt(FormField mTagsPrompt) {
        this.mTagsPrompt = mTagsPrompt;
    }
}
