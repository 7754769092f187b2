/*
 * Backs a transaction details form: it turns a transaction into a root list of description,
 * category and tags prompts, plus one sub-list per split. It then sends the user's edits back
 * through the transaction manager. The controller view model supplies the current transaction,
 * account and date range type, and most methods read the transaction from it rather than keeping
 * their own copy. On submit, the split amounts are checked, then any image removal or upload runs
 * before updateTransaction. updateTransaction chains into updateTransactionSplits when split lists
 * changed, and success ends with the controller refreshing the screen.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PCTransactionCustomTags;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import android.os.AsyncTask;

import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.DateRange;

/**
 * Form coordinator where list 0 is always the root list and every later list is a split sub-list
 * created with group id 0, so getListViewModels(0) is treated throughout as the split lists.
 */
public class PCTransactionDetailsViewModel extends PCFormFieldListCoordinatorViewModel {
    /**
     * Stays -1 until initWithTransaction succeeds, which makes it the once-only guard for
     * initialization as well as the id sent with updates and image calls.
     */
    private long mTransactionId = -1;
    /**
     * Used only by cancelTransaction, which identifies the transaction by this value rather than
     * by mTransactionId.
     */
    private String mTransactionReferenceId = "";
    /**
     * Null until initialization; compared with mUpdatedIsDuplicate to decide whether the duplicate
     * flag alone makes the form count as modified.
     */
    private Boolean mOriginalIsDuplicate = null;
    /**
     * Changed only by toggleDuplicate; when true it also blocks splitting in allowSplits.
     */
    private boolean mUpdatedIsDuplicate = false;
    private boolean mShowIsDuplicate = true;
    private boolean mShowFooterMessage = false;
    private CharSequence mFooterText = null;
    private boolean mIsFooterClickable = false;
    private boolean mHasSplits = false;
    /**
     * Derived once in initWithTransaction from three conditions and never recomputed afterwards.
     */
    private boolean mShowCancel = false; // Only true for non-editable, cancellable transactions
    private boolean mHasImage = false;
    private boolean mShowImage = false;

    /**
     * Kept so downloadImage can tell whether a download is still running and avoid starting a
     * second one.
     */
    private FileDownloadTask mDownloader = null;
    /**
     * Local copy of the image, either downloaded or picked and resized; null after removal, which
     * onSubmit reads as a request to delete the server image.
     */
    private Uri mImageLocalUri = null;
    private String mImageRemoteUrl = null;
    /**
     * Marks an image change that has not been sent yet; onSubmit routes through the image upload
     * or removal first while it is set.
     */
    private boolean mImageUpdated = false;

    /**
     * Read only in updateTransaction: 2 sets both derived flags, 0 sets only the second, and the
     * default -1 sets neither.
     */
    int actionIndex = -1;

    @Override
    public int getMinSubLists(int groupId) {
        // Same for every group id; at least two split lists are expected once splitting is active.
        return 2;
    }

    @Override
    public int getMaxSubLists(int groupId) {
        // The "add another split" footer title disappears once this many split lists exist.
        return 5;
    }

    private PCTransactionDetailsControllerViewModel mControllerViewModel;
    /**
     * Must be set before initWithTransaction, since the prompt builders read the transaction from
     * the controller and not from the argument passed in.
     */
    public void setControllerViewModel(PCTransactionDetailsControllerViewModel controllerViewModel) {
        mControllerViewModel = controllerViewModel;
    }

    public void initWithTransaction(Transaction transaction, Account account, boolean audited) {
        // Only initialize once
        if ((transaction == null) || (mTransactionId != -1)) {
            // A null transaction leaves mTransactionId at -1, so a later call with a real
            // transaction can still initialize.
            return;
        }

        // Grab the remote image URL if an image exists
        if (transaction.imageUrl != null) {
            mImageRemoteUrl = transaction.imageUrl;
            mHasImage = true;
        }

        // Hold onto the transaction ID and reference ID
        mTransactionId = transaction.userTransactionId;
        mTransactionReferenceId = transaction.referenceId;

        // Initialize the mark as duplicate stuff
        boolean isPending = transaction.isEditable;
        mShowIsDuplicate = isPending;
        mOriginalIsDuplicate = transaction.isDuplicate;
        // Unboxes the transaction's duplicate flag so both values start equal and the form starts
        // unmodified.
        mUpdatedIsDuplicate = mOriginalIsDuplicate;

        // Show footer for all transactions except editable transactions and posted transactions of accounts that are not on-us
        mShowFooterMessage = !isPending && (!transaction.isPosted() || account.isOnUs);

        // Are we allowed to cancel this transaction?
        mShowCancel = !isPending && transaction.isCancellable && audited;

        // Clickable only for non-editable transactions on on-us accounts, so a pending footer on
        // another account is shown but not tappable.
        mIsFooterClickable = !isPending && account.isOnUs;
        // Build footer text
        if (!isPending) {
            if (!transaction.isPosted()) {
                if (transaction.isCancelled()) {
                    mFooterText = TextFormatter.getString(ResourceIds.transaction_details_footer_canceled);
                } else if (transaction.isRejected()) {
                    mFooterText = TextFormatter.getString(ResourceIds.transaction_details_footer_rejected);
                } else {
                    mFooterText = TextFormatter.getString(ResourceIds.transaction_details_footer_pending);
                }
            } else if (account.isOnUs) {
                // Only the on-us text is parsed as HTML; a posted transaction on any other account
                // keeps mFooterText null.
                mFooterText = Html.fromHtml(TextFormatter.getString(ResourceIds.transaction_details_footer_onus));
            }
        }

        // Build the description prompt
        List<FormField> rootPrompts = new ArrayList<>();

        FormField description = new FormField();
        description.isRequired = true;
        description.label = TextFormatter.getString(ResourceIds.description);

        FormFieldPart descriptionPart = new FormFieldPart();
        descriptionPart.id = "description";
        descriptionPart.name = description.label;
        descriptionPart.type = "TEXT_BOX";
        if (!TextUtils.isEmpty(transaction.description)) {
            descriptionPart.value = transaction.description;
        }
        descriptionPart.placeholderValue = description.label;
        // Non-editable transactions show the description read-only, and only editable ones get the
        // original-description hint below.
        descriptionPart.isEnabled = transaction.isEditable;

        if (descriptionPart.isEnabled) {
          descriptionPart.informationalText = TextFormatter.getFormattedString(ResourceIds.original_description, transaction.originalDescription);
        }
        description.parts.add(descriptionPart);
        rootPrompts.add(description);

        // With splits, the category and tags belong to each split list instead, so the root keeps
        // only the description prompt.
        if (transaction.splits.isEmpty()) {
            List<FormField> categoryTagsPrompts = createParentCategoryTagsPrompts();

            if (categoryTagsPrompts.size() > 0) {
                rootPrompts.addAll(categoryTagsPrompts);
            }
        }

        List<PCFormFieldListViewModel> listViewModels = new ArrayList<>();
        // Assign the master formfield list with the "description" FormField
        PCFormFieldListViewModel rootFormFieldListViewModel = new PCFormFieldListViewModel();
        rootFormFieldListViewModel.setIsSubList(false);
        rootFormFieldListViewModel.setPrompts(rootPrompts);
        rootFormFieldListViewModel.setShowHeader(true);
        rootFormFieldListViewModel.setShowFooter(true);
        listViewModels.add(rootFormFieldListViewModel);
        // Each existing split becomes its own sub-list, in the transaction's split order, after
        // the root list.
        mHasSplits = !transaction.splits.isEmpty();
        for (PCTransactionSplit transactionSplit: transaction.splits) {
            listViewModels.add(createSplitTransactionPromptList(transactionSplit));
        }
        setListViewModels(listViewModels);
    }

    /**
     * Returns the category prompt and, for editable transactions only, the tags prompt. Callers
     * that index root prompts rely on this order: category at index 1 and tags at index 2, after
     * the description.
     */
    private List<FormField> createParentCategoryTagsPrompts() {
        List<FormField> promptList = new ArrayList<>();

        // Grab the hydrated transaction
        Transaction transaction = mControllerViewModel.getTransaction();
        // Without a transaction from the controller the caller gets an empty list and the root
        // keeps only its description.
        if (transaction == null) {
            return promptList;
        }

        FormField category = new FormField();
        category.isRequired = true;
        category.label = TextFormatter.getString(ResourceIds.category);
        FormFieldPart part = createCategoryPromptPart(transaction.categoryId);
        part.isEnabled = transaction.isEditable;

        if (part.isEnabled) {
            // Falls back to the current category when originalCategoryId is zero or negative, so
            // the hint then names the current category.
            TransactionCategory originalCategory =
                    PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategory(transaction.originalCategoryId > 0 ? transaction.originalCategoryId : transaction.categoryId);
            if (originalCategory != null) {
                // Prefers the category's originalName and uses its display name only when
                // originalName is empty.
                String originalCategoryName = !TextUtils.isEmpty(originalCategory.originalName) ? originalCategory.originalName : originalCategory.name;
                part.informationalText = TextFormatter.getFormattedString(ResourceIds.original_category, originalCategoryName);
            }
        }

        category.parts.add(part);
        promptList.add(category);

        // Only allow tags to be solicited if a transaction is editable
        if (transaction.isEditable) {
            FormField tags = new FormField();
            tags.isRequired = false;
            tags.label = TextFormatter.getString(ResourceIds.tags);

            FormFieldPart tagsPart = createTagsPart(transaction.customTags.getAllTags());
            tagsPart.isEnabled = transaction.isEditable;
            tagsPart.isOptional = true;
            tags.parts.add(tagsPart);
            promptList.add(tags);
        }
        return promptList;
    }

    /**
     * Builds an OPTIONS part whose validIds and validValues hold, at the same index, the id and
     * name of each category known to the transaction manager.
     */
    private FormFieldPart createCategoryPromptPart(long transactionCategoryId) {

        // Grab the localized string for "Category"
        String categoryPlaceHolderLabel = TextFormatter.getString(ResourceIds.category);

            // Set up a drop-down with valid categories
        FormFieldPart category = new FormFieldPart();
        category.id = "category";
        category.name = categoryPlaceHolderLabel;
        category.type = "OPTIONS";

        // Get a list of valid transaction categories
        List<TransactionCategory> validCategories = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategories();
        category.validIds = new ArrayList<>(validCategories.size());
        category.validValues = new ArrayList<>(validCategories.size());

        // Enumerate the list of valid transaction categories
        for (TransactionCategory validCategory : validCategories) {
            // Add the valid category id and name
            category.validIds.add(validCategory.transactionCategoryId());
            category.validValues.add(validCategory.name);
        }

        category.placeholderValue = categoryPlaceHolderLabel;
        category.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;
        // A -1 id leaves value unset so no category is preselected; any id from 0 upward is
        // written as text, e.g. 0 becomes "0".
        if (transactionCategoryId > -1) {
            category.value = String.valueOf(transactionCategoryId);
        }
        return category;
    }

    /**
     * Builds a MULTI_OPTIONS part listing every known tag as string id plus name, with the given
     * tag ids preselected.
     */
    private FormFieldPart createTagsPart(List<Long> transactionTagIds) {
        String tagsName = TextFormatter.getString(ResourceIds.tags);

        FormFieldPart part = new FormFieldPart();
        part.id = "tags";
        part.name = tagsName;
        part.type = "MULTI_OPTIONS";
        part.placeholderValue = TextFormatter.getString(ResourceIds.select_tags);
        part.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;
        part.isOptional = true;

        // Get a list of valid custom transaction tags
        List<PCTransactionTag> validCustomTags = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionTags();
        part.validIds = new ArrayList<>(validCustomTags.size());
        part.validValues = new ArrayList<>(validCustomTags.size());
        // Allocated with the same capacity as the other two lists, but the loop below fills only
        // ids and values.
        part.validDescriptions = new ArrayList<>(validCustomTags.size());

        // Enumerate the list of valid custom tags
        for (PCTransactionTag validCustomTag : validCustomTags) {
            // Add the valid custom tag name and id
            part.validIds.add(String.valueOf(validCustomTag.tagId));
            part.validValues.add(validCustomTag.tagName);
        }

        //Add actual tags after adding valid values to guarantee the mapping from id to name
        part.valueArray = new ArrayList<>(transactionTagIds.size());
        for (long tagId : transactionTagIds) {
            part.valueArray.add(String.valueOf(tagId));
        }
        // Sorting uses the part's own id comparator, which runs after validIds and validValues are
        // filled.
        Collections.sort(part.valueArray, part.getIdComparator());
        return part;
    }

    /**
     * A null split produces a blank new split that starts from the parent's current category, a
     * zero amount and the parent's tags. A real split fills the prompts from its own data and its
     * id.
     */
    private PCFormFieldListViewModel createSplitTransactionPromptList(@Nullable PCTransactionSplit transactionSplit) {

        // Grab the hydrated transaction if there is one
        Transaction transaction = mControllerViewModel.getTransaction();
        if (transaction == null) {
            // Returns null rather than a list when the controller has no transaction.
            return null;
        }
        List<FormField> promptList = new ArrayList<>();
        FormField category = new FormField();
        category.isRequired = true;
        long transactionCategoryId = transactionSplit != null ? transactionSplit.categoryId : transaction.categoryId;

        FormFieldPart categoryPart = createCategoryPromptPart(transactionCategoryId);
        // Gives the split category the id "splits.category", so searches for the id "category" in
        // getModifiedCategory and isDescriptionOrCategoryUpdated match only the root prompt.
        categoryPart.id = String.format("%s.%s", "splits", "category");
        category.parts.add(categoryPart);

        // The amount is the second part of the category field
        FormFieldPart amountFormFieldPart = new FormFieldPart();

        amountFormFieldPart.id = "amount";
        amountFormFieldPart.name = TextFormatter.getString(ResourceIds.amount);
        amountFormFieldPart.type = "TEXT";
        amountFormFieldPart.characterSet = "NUMERIC";
        amountFormFieldPart.minValue = 0;
        // Amounts may range from 0 up to 999,999,999, shown with a dollar sign and two decimals.
        amountFormFieldPart.maxValue = 9.99999999E8;
        amountFormFieldPart.formatSymbol = "$";
        amountFormFieldPart.formatPrecision = 2;
        amountFormFieldPart.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;
        double amount = transactionSplit != null ? transactionSplit.amount : 0;
        amountFormFieldPart.setNumericValue(amount);
        category.parts.add(amountFormFieldPart);
        promptList.add(category);

        FormField tags = new FormField();
        tags.isRequired = false;
        tags.label = TextFormatter.getString(ResourceIds.tags);

        // Tags come from the split when there is one, otherwise from the parent transaction.
        PCTransactionCustomTags customTags = transactionSplit != null ? transactionSplit.customTags : transaction.customTags;
        FormFieldPart tagsPart = createTagsPart(customTags.getAllTags());
        tags.parts.add(tagsPart);
        promptList.add(tags);

        PCFormFieldListViewModel splitFormFieldListViewModel = new PCFormFieldListViewModel();
        if (transactionSplit != null) {
            // New splits get no id, and an empty id is how isListModified and the update callback
            // recognize a split the server has not seen yet.
            splitFormFieldListViewModel.setId(transactionSplit.userTransactionId);
        }
        splitFormFieldListViewModel.setGroupId(0);
        splitFormFieldListViewModel.setIsSubList(true);
        splitFormFieldListViewModel.setPrompts(promptList);
        splitFormFieldListViewModel.setShowHeader(false);
        splitFormFieldListViewModel.setShowFooter(false);
        return splitFormFieldListViewModel;
    }

    /**
     * False when the controller has no transaction.
     */
    public boolean isEditable() {
        Transaction transaction = mControllerViewModel.getTransaction();
        return transaction != null && transaction.isEditable;
    }

    /**
     * Splitting needs an account from the controller, an editable transaction, a non-investment
     * account and the duplicate flag left off.
     */
    public boolean allowSplits() {
        // Grab the hydrated account
        Account account = mControllerViewModel.getAccount();
        if (account == null) {
            return false;
        }
        return isEditable() && !account.isInvestment() && !mUpdatedIsDuplicate;
    }

    /**
     * Puts the parent category and tags prompts back after the description and drops every split
     * list, leaving only the root.
     */
    public void undoSplits() {
        PCFormFieldListViewModel rootFormFieldListViewModel = getListViewModels().get(0);

        mHasSplits = false;
        rootFormFieldListViewModel.getPrompts().addAll(createParentCategoryTagsPrompts());
        List<PCFormFieldListViewModel> listViewModels = new ArrayList<>();
        listViewModels.add(rootFormFieldListViewModel);
        setListViewModels(listViewModels);
    }

    /**
     * Handles the Split button and the "add another split" footer. Only the first call, made while
     * the root is the only list, rebuilds the root; later calls just append one blank split.
     */
    public void addSplitTransaction() {

        // Grab the hydrated transaction if there is one
        Transaction transaction = mControllerViewModel.getTransaction();
        if (transaction == null) {
            return;
        }

        PCFormFieldListViewModel formFieldListViewModel = null;
        List<PCFormFieldListViewModel> listViewModels = getListViewModels();

        if (listViewModels.size() == 1) {

            // A root category that is uncategorized blocks the first split and only posts an
            // alert.
            if (isUncategorized()) {
                errorMessageLiveData.postValue(TextFormatter.getString(ResourceIds.split_transaction_split_not_allowed_alert_message));
                return;
            }

            PCFormFieldListViewModel rootFormFieldListViewModel = listViewModels.get(0);

            mHasSplits = true;
            //Remove category and tags prompts with parent data
            List<FormField> parentPrompts = rootFormFieldListViewModel.getPrompts();
            // Removes index 2 before index 1; in the other order the tags prompt would shift to
            // index 1 and index 2 would be out of range.
            parentPrompts.remove(2);
            parentPrompts.remove(1);

            // Only the Split button was clicked. add split on the parent transaction
            if (transaction.splits.isEmpty()) {
                // With no saved splits, this first blank split falls through to the code below,
                // which appends a second blank one. One click therefore yields two splits,
                // matching getMinSubLists, and the first of them is put into edit mode.
                formFieldListViewModel = createSplitTransactionPromptList(null);
                listViewModels.add(formFieldListViewModel);
            } else {
                ///Add first split with existing parent splits
                for (PCTransactionSplit split : transaction.splits) {
                    PCFormFieldListViewModel firstFormFieldViewModel = createSplitTransactionPromptList(split);
                    if (formFieldListViewModel == null) {
                        formFieldListViewModel = firstFormFieldViewModel;
                    }
                    listViewModels.add(firstFormFieldViewModel);
                }

                if (formFieldListViewModel != null) {
                    setListViewModels(listViewModels);
                    formFieldListViewModel.toggleIsEditable();
                }
                return;
            }
        }

        // Reached either after the first-click blank split or when split lists already exist; in
        // the second case the new blank split is the one toggled into edit mode.
        PCFormFieldListViewModel newFormFieldListViewModel = createSplitTransactionPromptList(null);
        listViewModels.add(newFormFieldListViewModel);
        if (formFieldListViewModel == null) {
            formFieldListViewModel = newFormFieldListViewModel;
        }

        if (formFieldListViewModel != null) {
            setListViewModels(listViewModels);
            formFieldListViewModel.toggleIsEditable();
        }
    }

    @Override
    public void onSubmit() {
        BigDecimal remainingAmount = getRemainingAmount(0);

        //Verify all the amounts add up to the total amount
        if (remainingAmount.compareTo(BigDecimal.ZERO) != 0) {
            String displayAmount = NumberFormatUtils.formatCurrency(remainingAmount.doubleValue(), true, false, true, 2);

            String errorMessage = TextFormatter.getFormattedString(ResourceIds.split_transaction_amount_remaining_text, displayAmount);
            errorMessageLiveData.postValue(errorMessage);
            return;
        }

        //Verify the amount for each split is non-zero
        for (PCFormFieldListViewModel formFieldListViewModel : getListViewModels(0)) {
            List<FormField> formFieldList = formFieldListViewModel.getPrompts();
            FormFieldPart amountPart = formFieldList.get(0).parts.get(1);
            // An empty amount and one that parses as zero both fail, because a split must carry a
            // nonzero amount.
            if (TextUtils.isEmpty(amountPart.value) || Double.parseDouble(amountPart.value) == 0) {
                errorMessageLiveData.postValue(TextFormatter.getString(ResourceIds.split_transaction_amount_not_assigned_alert_message));
                return;
            }
        }
        // Removing uses the local URI being null; setImage with a null URI and removeImage both
        // end up on this branch.
        if (mImageUpdated) {
            if (mImageLocalUri == null) {
                removeTransactionImage();
            } else {
                uploadTransactionImage();
            }
        } else {
            updateTransaction();
        }
    }

    /**
     * Sends root-list changes first and, from the success callback, split changes as needed. When
     * the root is unchanged and the duplicate flag matches its starting value, it goes straight to
     * the split update.
     */
    public void updateTransaction() {
        // Grab the hydrated transaction if there is one
        Transaction transaction = mControllerViewModel.getTransaction();
        if (transaction == null) {
            return;
        }
        isLoadingLiveData.postValue(true);

        List<PCFormFieldListViewModel> listViewModels = getListViewModels();

        PCFormFieldListViewModel modifiedFormFieldListViewModel = listViewModels.get(0);

        // If nothing has been modified, update splits next
        if (!isListModified(modifiedFormFieldListViewModel) && (mUpdatedIsDuplicate == mOriginalIsDuplicate)) {
            updateTransactionSplits();
        } else {
            List<FormField> prompts = modifiedFormFieldListViewModel.getPrompts();
            String description = prompts.get(0).parts.get(0).value;
            // Starts from the transaction's saved category and tags, which are what gets sent
            // while splits are active and the root has no category or tags prompts.
            long categoryId = transaction.categoryId;
            List<String> tagIds = new ArrayList<>();

            //Transaction Tags
            for (Long tagId : transaction.customTags.getAllTags()) {
                tagIds.add(String.valueOf(tagId));
            }

            // If splits aren't active, use the category and tags prompts
            if (getListViewModels(0).isEmpty()) {
                categoryId = Long.parseLong(prompts.get(1).parts.get(0).value);
                tagIds = prompts.get(2).parts.get(0).valueArray;
            }

            DateRangeSelectionManager manager = DateRangeSelectionManager.getInstance();
            // The update call also receives the start and end of the date range the controller has
            // selected.
            DateRange dateRange = manager.getSelectedDateRange(mControllerViewModel.getDateRangeType());
            Date startDate = dateRange.getStartDate(true);
            Date endDate = dateRange.getEndDate(true);

            PCTransactionDetailsViewModelUtils.getTransactionManager().updateTransaction(mTransactionId,
                    description,
                    categoryId,
                    tagIds,
                    mUpdatedIsDuplicate,
                    actionIndex == 2,
                    actionIndex == 0 || actionIndex == 2,
                    startDate,
                    endDate,
                    new TransactionManager.TransactionUpdateListener() {
                        @Override
                        public void onTransactionUpdateComplete(Transaction updatedTransaction) {
                            isLoadingLiveData.postValue(false);
                            boolean updatedSplits = false;

                            //Check for split updates
                            for (PCFormFieldListViewModel formFieldListViewModel : getListViewModels(0)) {
                                // If form contains newly added ids, we know there is an update
                                if (isListModified(formFieldListViewModel) || TextUtils.isEmpty(formFieldListViewModel.getId())) {
                                    updatedSplits = true;
                                    break;
                                }
                            }

                            // A change in split count, such as a deleted split, also triggers the
                            // split update even when every remaining list is unchanged.
                            if (updatedSplits || getListViewModels(0).size() != updatedTransaction.splits.size()) {
                                  updateTransactionSplits();
                            } else {
                                // With no split work left, the controller is told to refresh the
                                // details screen.
                                mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.transaction_details));
                            }
                        }

                        @Override
                        public void onTransactionUpdateError(int errorCode, String errorMessage, List<PCError> errors) {
                            isLoadingLiveData.postValue(false);
                            errorMessageLiveData.postValue(errorMessage);
                        }
                    });
        }
    }

    /**
     * Rebuilds every split from its sub-list and sends the whole set in one call under the parent
     * transaction's id.
     */
    public void updateTransactionSplits() {
        // Grab the hydrated transaction if there is one
        Transaction transaction = mControllerViewModel.getTransaction();
        if (transaction == null) {
            return;
        }

        List<PCTransactionSplit> transactionSplits = new ArrayList<>();
        for (PCFormFieldListViewModel formFieldListViewModel : getListViewModels(0)) {
            List<FormField> formFieldList = formFieldListViewModel.getPrompts();
            PCTransactionSplit split = new PCTransactionSplit();
            // Category text and amount text are parsed as a long and a double, so a split with an
            // empty category or amount cannot be turned into a number here.
            split.categoryId = Long.parseLong(formFieldList.get(0).parts.get(0).value);
            split.amount =  Double.parseDouble(formFieldList.get(0).parts.get(1).value);
            split.customTags = new PCTransactionCustomTags();
            List<String> tagIds = formFieldList.get(1).parts.get(0).valueArray;
            for (String tagId: tagIds) {
                long tId = Long.parseLong(tagId);
                // Each tag id is looked up so it can be filed as a user tag when the tag is custom
                // and as a system tag otherwise; ids the manager does not know are dropped.
                PCTransactionTag  tag = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionTag(tId);
                if (tag == null) {
                    continue;
                }
                if (tag.isCustom) {
                    split.customTags.userTags.add(tId);
                } else {
                    split.customTags.systemTags.add(tId);
                }
            }

            // Only splits that already exist carry their id, so the server can tell new splits
            // from existing ones.
            if (!TextUtils.isEmpty(formFieldListViewModel.getId())) {
                split.userTransactionId = formFieldListViewModel.getId();
            }
            transactionSplits.add(split);
        }

        isLoadingLiveData.postValue(true);
        PCTransactionDetailsViewModelUtils.getTransactionManager().updateTransactionSplits(transaction.userTransactionId, transactionSplits, new TransactionManager.TransactionUpdateListener() {
            @Override
            public void onTransactionUpdateComplete(Transaction updatedTransaction) {
                isLoadingLiveData.postValue(false);
                mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.transaction_details));
            }

            @Override
            public void onTransactionUpdateError(int errorCode, String errorMessage, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    @Override
    public void notifyFormFieldChanged() {
        super.notifyFormFieldChanged();
        Transaction transaction = mControllerViewModel.getTransaction();
        // While splits are active the root holds only the description, so its size of one skips
        // the copy.
        if (transaction != null && getListViewModels().get(0).getPrompts().size() > 1) {
            // Take the category of the first group
            String value = getListViewModels().get(0).getPrompts().get(1).parts.get(0).value;
            transaction.categoryId = Long.parseLong(value);
        }
    }

    @Override
    public BigDecimal getRemainingAmount(int groupId) {
        // Pull values from the hydrated transaction, if there is one
        Transaction transaction = mControllerViewModel.getTransaction();
        if (transaction == null) {
            return BigDecimal.ZERO;
        }

        // With no splits there is nothing to balance, so the result is zero and onSubmit's sum
        // check passes.
        if (getListViewModels(0).isEmpty()) {
            return BigDecimal.ZERO;
        }

        // Initialize total
        BigDecimal total = BigDecimal.ZERO;

        //Sum the amounts of all splits
        for (PCFormFieldListViewModel formFieldListViewModel : getListViewModels(0)) {
            List<FormField> formFieldList = formFieldListViewModel.getPrompts();
            FormFieldPart amountPart = formFieldList.get(0).parts.get(1);
            // An empty amount counts as zero here, although onSubmit still rejects it in its own
            // check.
            BigDecimal amount = !TextUtils.isEmpty(amountPart.value) ? new BigDecimal(amountPart.value) : BigDecimal.ZERO;
            total = total.add(amount);
        }
        // BigDecimal.valueOf goes through the double's string form, so a double amount such as
        // 100.1 stays 100.1 instead of picking up binary noise.
        return BigDecimal.valueOf(transaction.amount).subtract(total);
    }

    @Override
    public String getRemainingAmountMessage(int groupId) {
        BigDecimal remainingAmount = getRemainingAmount(groupId);
        String displayAmount = NumberFormatUtils.formatCurrency(remainingAmount.doubleValue(), true, false, true, 2);
        return TextFormatter.getFormattedString(ResourceIds.split_transaction_amount_remaining_text, displayAmount);
    }

    @Override
    public boolean isListModified() {
        // Grab the hydrated transaction if there is one
        Transaction transaction = mControllerViewModel.getTransaction();
        if (transaction == null) {
            return false;
        }

        //Check if any of the splits is newly added
        for (PCFormFieldListViewModel formFieldListViewModel : getListViewModels(0)) {
            // If form contains newly added ids, we know there is an update
            if (TextUtils.isEmpty(formFieldListViewModel.getId())) {
                return true;
            }
        }

        return super.isListModified() ||
                (mUpdatedIsDuplicate != mOriginalIsDuplicate) ||
                getListViewModels(0).size() != transaction.splits.size() ||
                mImageUpdated;
    }

    /**
     * Returns the root description only if the root lists it among its modified prompts, otherwise
     * null.
     */
    public String getModifiedDescription() {
        PCFormFieldListViewModel formFieldListViewModel = getListViewModels().get(0);

        for (FormField formField : formFieldListViewModel.getModifiedPrompts()) {
            for (FormFieldPart formFieldPart : formField.parts) {
                if (formFieldPart.id.equals("description")) {
                    return formFieldPart.value;
                }
            }
        }
        return null;
    }

    /**
     * Returns the display name of the root category only if that prompt was modified, otherwise
     * null.
     */
    public String getModifiedCategory() {
        PCFormFieldListViewModel formFieldListViewModel = getListViewModels().get(0);

        for (FormField formField : formFieldListViewModel.getModifiedPrompts()) {
            for (FormFieldPart formFieldPart : formField.parts) {
                if (formFieldPart.id.equals("category")) {
                    TransactionCategory category =
                            PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategory(Long.parseLong(formFieldPart.value));
                    return category.name;
                }
            }
        }
        return null;
    }

    /**
     * True when either the root description or the root category is among the modified prompts;
     * split categories use another part id and never match.
     */
    private boolean isDescriptionOrCategoryUpdated() {
        PCFormFieldListViewModel formFieldListViewModel = getListViewModels().get(0);

        for (FormField formField : formFieldListViewModel.getModifiedPrompts()) {
            for (FormFieldPart formFieldPart : formField.parts) {
                if (formFieldPart.id.equals("description") || formFieldPart.id.equals("category")) {
                    return true;
                }
            }
        }
        return false;
    }

    //Check if there are no splits and the category prompt of the root list is uncategorized
    public boolean isUncategorized() {
        if (getListViewModels().size() > 1) {
            return false;
        }

        List<FormField> formFieldList = getListViewModels().get(0).getPrompts();
        return PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategory(Long.parseLong(formFieldList.get(1).parts.get(0).value)).isUncategorized();
    }

    /**
     * Cancels by reference id and shows a loading state until the transaction manager reports
     * back.
     */
    public void cancelTransaction() {
        isLoadingLiveData.postValue(true);
        TransactionManager.getInstance(AppContext.getAppContext()).cancelTransaction(mTransactionReferenceId, new TransactionManager.TransactionUpdateListener()
        {
            @Override
            public void onTransactionUpdateComplete(Transaction updatedTransaction) {
                isLoadingLiveData.postValue(false);
                mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.transaction_details));
            }
            @Override
            public void onTransactionUpdateError(int errorId, @Nullable String message, @Nullable List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(message);
            }
        });
  }

    /**
     * Removes the given split list by identity and passes the shortened list back to
     * setListViewModels.
     */
    public void deleteSplit(PCFormFieldListViewModel formFieldListViewModel) {
        List<PCFormFieldListViewModel> listViewModels = getListViewModels();
        listViewModels.remove(formFieldListViewModel);
        setListViewModels(listViewModels);
    }

    /**
     * Does nothing without a remote image URL. It starts a new download only when none exists or
     * the last one has finished, so repeated calls during a download are ignored.
     */
    public void downloadImage() {
        if (!hasImage() || (mImageRemoteUrl == null)) {
            return;
        }
        if ((mDownloader == null) || (mDownloader.getStatus() == AsyncTask.Status.FINISHED)) {
            isLoadingLiveData.postValue(true);
            // On completion the downloaded file becomes the local image and is shown, and the form
            // and group list are told to redraw.
            mDownloader = new FileDownloadTask(AppContext.getAppContext(), FileDownloadTask.FileType.JPEG, (Uri fileUri, FileDownloadTask.FileType fileType) -> {
              mHasImage = true;
              mShowImage = true;
              mImageLocalUri = fileUri;
              notifyFormFieldChanged();
              groupListChangedLiveData.postValue(true);
              isLoadingLiveData.postValue(false);
            });

            // Append the transaction ID to the image URL
            Uri  uri = Uri.parse(mImageRemoteUrl).buildUpon()
                          .appendQueryParameter("userTransactionId", String.valueOf(mTransactionId)).build();
            mDownloader.execute(new String[]{uri.toString(), "image"});
        }
    }

    @Override
    @Nullable
    public String getTitle() {
        return TextFormatter.getString(ResourceIds.transaction_details);
    }

    @Nullable
    @Override
    public String getGroupListFooterPrimaryTitle() {
        //Return null when there are no splits
        if (getListViewModels().size() == 1) {
            return null;
        }
        int maxSubLists = getMaxSubLists(0);
        // Example: with four split lists the add title shows, and at five, the value of
        // getMaxSubLists, it is hidden.
        return maxSubLists == -1 || getListViewModels(0).size() < maxSubLists ?
                TextFormatter.getString(ResourceIds.split_transaction_add_another_split) : null;
    }

    @Nullable
    @Override
    public String getGroupListFooterSecondaryTitle() {
        return getListViewModels().size() == 1 ? null : TextFormatter.getString(ResourceIds.split_transaction_undo_splits);
    }

    public boolean showFooterMessage() { return mShowFooterMessage; }

    public CharSequence getFooterText() { return mFooterText; }

    public boolean isFooterClickable() { return mIsFooterClickable; }

    public boolean showIsDuplicate() { return mShowIsDuplicate; }

    public boolean isDuplicate() { return mUpdatedIsDuplicate; }

    /**
     * Flipping the flag affects allowSplits and isListModified, so the form is notified and the
     * group list is redrawn.
     */
    public void toggleDuplicate() { mUpdatedIsDuplicate = !mUpdatedIsDuplicate; notifyFormFieldChanged(); groupListChangedLiveData.postValue(true);}

    public boolean hasSplits() { return mHasSplits; }

    /**
     * Suggests a category rule only when the profile enables such rules and the root description
     * or category was edited.
     */
    public boolean shouldShowCategoryRulePrompt() {
        return BaseProfileManager.getInstance().isTransactionCategoryRulesEnabled() &&
                isDescriptionOrCategoryUpdated();
    }

    public boolean showCancel() { return mShowCancel; }

    public boolean hasImage() { return mHasImage; }

    public void setHasImage(boolean hasImage) { mHasImage = hasImage; }

    public boolean isShowImage() { return mShowImage; }

    public void setShowImage(boolean showImage) { mShowImage = showImage;  }

    /**
     * Counts as a pending change only when an image came from the server. Removing a picked image
     * that was never uploaded clears mImageUpdated, and submit then skips the image calls.
     */
    public void removeImage() {
        mImageUpdated = (mImageRemoteUrl != null);
        mImageLocalUri = null;
        mHasImage = false;
        mShowImage = false;
        notifyFormFieldChanged();
        groupListChangedLiveData.postValue(true);
    }

    /**
     * Deletes the server image, then runs the normal field update on success so description,
     * category and splits are still saved.
     */
    public void removeTransactionImage() {
        isLoadingLiveData.postValue(true);
        PCTransactionDetailsViewModelUtils.getTransactionManager().removeTransactionImage(mTransactionId, new TransactionManager.TransactionUpdateListener() {
            @Override
            public void onTransactionUpdateError(int errorId, String message, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(message);
            }

            @Override
            public void onTransactionUpdateComplete(Transaction updatedTransaction) {
                updateTransaction();
            }
        });
    }

    /**
     * Any call, with or without a URI, marks the image as changed. A null URI means removal, and a
     * real one is replaced by the transaction manager's resized copy.
     */
    public void setImage(Uri imageUri, boolean showImage) {
        mImageUpdated = true;
        mImageLocalUri = imageUri;

        // Resize the image before keeping it
        if (mImageLocalUri != null) {
            mImageLocalUri = PCTransactionDetailsViewModelUtils.getTransactionManager().resizeTransactionImage(imageUri, mTransactionId);
        }

        // Checks the argument and not the resized URI, and an image is shown only if it exists and
        // the caller asked for it.
        mHasImage = (imageUri != null);
        mShowImage = (showImage && mHasImage);
        notifyFormFieldChanged();
        groupListChangedLiveData.postValue(true);
    }

    public String[] getSupportedMimeTypes() {
        List<String> mimeTypes = new ArrayList<>();
        // Keeps only MIME types that contain "image"; a type such as image/jpeg passes and any
        // other type is dropped.
        for (String mimeType : FileDownloadTask.FileType.getAllMimeTypes()) {
            if (mimeType.contains("image")) {
                mimeTypes.add(mimeType);
            }
        }
        return mimeTypes.toArray(new String[0]);
    }

    /**
     * Uploads the current local image, then runs updateTransaction on success so the other edits
     * follow the upload.
     */
    public void uploadTransactionImage() {
        isLoadingLiveData.postValue(true);
        PCTransactionDetailsViewModelUtils.getTransactionManager().uploadTransactionImage(mTransactionId, getImageUri(), new TransactionManager.TransactionUpdateListener() {
            @Override
            public void onTransactionUpdateError(int errorId, String message, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(message);
            }

            @Override
            public void onTransactionUpdateComplete(Transaction updatedTransaction) {
                updateTransaction();
            }
        });
    }

    /**
     * Null when no image has been downloaded or picked, or after the image was removed.
     */
    public Uri getImageUri() {
        return mImageLocalUri;
    }
}
