/*
 * Holds one account transaction as public fields and adds ordering, search, formatting and copying
 * on top of them. Its date is parsed lazily from transactionDate and cached in parsedDate, and the
 * date comparator and date formatters all read it through date(). getAutomationTag, and toString
 * through it, calls the AccountManager singleton with the application context, and matchesSearch
 * can call the TransactionManager singleton the same way. updateValues gives the target its own
 * cloned tag object and split list instead of sharing the source's.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.Html;

import androidx.annotation.NonNull;

import app.core.AppContext;
import app.core.NumberFormatUtils;
import app.helpers.DemoMode;
import app.helpers.DateUtils2;
import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Transaction implements Serializable, Cloneable {
    public static final String IS_CREDIT = "isCredit";
    public static final String IS_FROM_PCB = "isFromPCB";
    public static final String IS_NEW = "isNew";
    public static final String USER_TRANSACTION_ID = "userTransactionId";
    public static final String USER_ACCOUNT_ID = "userAccountId";
    public static final String MERCHANT_ID = "merchantId";
    public static final String DESCRIPTION = "description";
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY = "category";
    public static final String AMOUNT = "amount";
    public static final String TRANSACTION_DATE = "transactionDate";
    public static final String ACCOUNT_NAME = "accountName";
    public static final String SPLITS = "splits";
    public static final String TAGS = "tags";
    public static final String INCLUDE_IN_CASHMANAGER = "includeInCashManager";
    public static final String PENDING = "pending";
    public static final String CANCELLED = "cancelled";
    public static final String POSTED = "posted";
    public static final String REJECTED = "rejected";
    public static final String STATUS = "status";

    private static final long serialVersionUID = -4376269048237538304L;

    public boolean isDuplicate;

    public long userTransactionId = -1L;
    public double amount;
    public long userAccountId = -1;
    public String accountId = "";
    public String accountName = "";
    public String referenceId = "";
    public long categoryId = -1;
    public long originalCategoryId = -1;
    public String categoryName = "";
    public String transactionDate = "";
    /**
     * Cache filled by date() on first call; it is not recomputed when transactionDate changes
     * later, so it must be reset to null after changing the date.
     */
    public Date parsedDate;
    public String transactionType = "";
    public String description = "";
    public String originalDescription = "";
    public String merchantId = "";
    public boolean isCredit = false;
    public boolean isEditable;
    public boolean isCancellable;
    public boolean hasViewed;
    public String categoryType = "";
    public String currency = "";
    public String status = "";

    public boolean includeInCashManager = false;
    public boolean isSpending = false;
    public String imageUrl;
    public long lastRefreshed = 0;
    public boolean isIncome = false;
    public boolean isCost = false;
    public boolean isInterest = false;

    public PCTransactionCustomTags customTags;
    public List<PCTransactionSplit> splits;

    public String splitId = null;

    /**
     * Starts every instance with an empty status, a fresh tag holder and an empty split list, so
     * the status checks, tagCount and matchesSearch can dereference them without null checks.
     */
    public Transaction() {
        status = "";
        customTags = new PCTransactionCustomTags();
        splits = new ArrayList<PCTransactionSplit>();
    }

    /**
     * Resolves transactionDate through DemoMode only once; every later call, including those from
     * the comparator and formatters, returns the cached parsedDate.
     */
    public Date date() {
        if (parsedDate == null) {
            parsedDate = DemoMode.Companion.resolveDemoDate(this.transactionDate);
        }

        return parsedDate;
    }

    /**
     * Decodes in place, so a second call decodes again: "&amp;amp;" becomes "&amp;" and then "&".
     */
    public void decodeHTMLProperties() {
        this.description = Html.fromHtml(this.description).toString();
        this.originalDescription = Html.fromHtml(originalDescription).toString();
    }

    /**
     * Ascending by date, then by description ignoring case; both transactions must resolve a
     * non-null date and description.
     */
    public static Comparator<Transaction> SORT_DATE = new Comparator<Transaction>() {
        public int compare(Transaction s1, Transaction s2) {
            int dateComparison = s1.date().compareTo(s2.date());
            return dateComparison == 0 ? s1.description.compareToIgnoreCase(s2.description) : dateComparison;
        }
    };

    public static Comparator<Transaction> SORT_DESCRIPTION = new Comparator<Transaction>() {
        public int compare(Transaction s1, Transaction s2) {
            return TextFormatter.compareNullableIgnoreCase(s1.description, s2.description);
        }
    };

    public static Comparator<Transaction> SORT_ACCOUNT = new Comparator<Transaction>() {
        public int compare(Transaction s1, Transaction s2) {
            return TextFormatter.compareNullableIgnoreCase(s1.accountName, s2.accountName);
        }
    };

    /**
     * Credits count as positive and debits as negative, so ascending order puts the largest debit
     * first: a 50 debit (-50) sorts before a 20 credit (20).
     */
    public static Comparator<Transaction> SORT_AMOUNT = new Comparator<Transaction>() {
        public int compare(Transaction s1, Transaction s2) {
            double s1Amount = s1.isCredit ? s1.amount : -s1.amount;
            double s2Amount = s2.isCredit ? s2.amount : -s2.amount;

            return Double.compare(s1Amount, s2Amount);
        }
    };

    /**
     * Pipe-delimited summary. accountId is split on "_" and its third part is emitted before its
     * second; a missing part leaves its field empty.
     */
    public String getAutomationTag() {
        // With accountId "a_b_c" the tag carries c then b; with "a" both fields are empty; the
        // first part is never written.
        String[] accountParts = this.accountId.split("_");

        StringBuilder builder = new StringBuilder();
        builder.append("transactionId:");
        builder.append(this.userTransactionId);
        builder.append("|");
        builder.append(accountParts.length > 2 ? accountParts[2] : "");
        builder.append("|");
        builder.append(accountParts.length > 1 ? accountParts[1] : "");
        builder.append("|");
        builder.append(this.status.toUpperCase());
        builder.append("|");
        builder.append(this.isEditable ? "EDITABLE" : "UNEDITABLE");
        builder.append("|");
        builder.append(this.isCredit ? "CREDIT" : "DEBIT");
        builder.append("|");
        // Locale.US fixes a dot decimal separator on any device; 5 is written as 5.00.
        builder.append(String.format(Locale.US, "%.2f", this.amount));
        builder.append("|");
        builder.append(this.includeInCashManager ? "INCLUDE_IN_CASHFLOW" : "EXCLUDE_IN_CASHFLOW");
        builder.append("|");
        builder.append(this.isDuplicate ? "DUPLICATE" : "");
        builder.append("|");
        builder.append(this.transactionDate);
        builder.append("|categoryId:");
        builder.append(this.categoryId);
        builder.append("|");
        builder.append(this.isSpending ? "INCLUDE_IN_BUDGETING" : "EXCLUDE_IN_BUDGETING");

        // If the account can be found, add the account type to the tag
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
        // This lookup runs on each call, toString included, and uses the application context
        // singleton.
        Account account = accountManager.getAccountWithUserAccountId(this.userAccountId);
        if(account != null) {
            builder.append("|");
            builder.append(account.productType);
        }

        return builder.toString();
    }

    /**
     * Negates debits before formatting so a 30 debit is shown as -30, while credits keep their
     * sign.
     */
    public String getFormattedAmount(boolean isLarge, int maxFractionDigits) {
        double amt = this.isCredit ? amount : -amount;
        return NumberFormatUtils.formatCurrency(amt, isLarge, false, maxFractionDigits);
    }

    /**
     * Returns true as soon as date falls on this transaction's day; otherwise matches on category
     * name, description, the amount's Double.toString text, an equal amount, or a tag name.
     */
    public boolean matchesSearch(String searchText, Date date, float amount) {
        if(date != null && DateUtils2.areSameDay(date, date())) {
            return true;
        }

        boolean amountMatches = false;
        if(amount != Float.NaN && this.amount == amount) {
            amountMatches = true;
        }

        // The amount 12.5 gives the text "12.5", so searching "2.5" matches; tags are consulted
        // only when every one of these direct checks fails.
        if(!categoryName.toLowerCase().contains(searchText) && !description.toLowerCase().contains(searchText) && !Double.toString(this.amount).contains(searchText) &&
                !amountMatches) {
            // Tag ids are resolved through TransactionManager one at a time; ids it cannot resolve
            // are skipped, and the tag test lowercases and trims the search text.
            TransactionManager txnManager = TransactionManager.getInstance(AppContext.getAppContext());
            List<Long> tagIds = customTags.getAllTags();
            for(long tagId : tagIds) {
                PCTransactionTag tag = txnManager.getTransactionTag(tagId);
                if(tag != null && tag.tagName.toLowerCase().contains(searchText.toLowerCase().trim())) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * With splits, the parent's own tags are ignored and split tags are counted once each: splits
     * tagged {1,2} and {2,3} give 3.
     */
    public int tagCount() {
        if(splits.isEmpty()) {
            return this.customTags.getAllTags().size();
        }

        Set<Long> distinctTags = new HashSet<>();
        for(PCTransactionSplit split : splits) {
            distinctTags.addAll(split.customTags.getAllTags());
        }

        return distinctTags.size();
    }

    /**
     * Copies the editable and display fields from value, giving this object its own cloned tags
     * and split list; amount, the ids, accountId, transactionDate, parsedDate, currency,
     * originalDescription, splitId and the isIncome, isCost and isInterest flags stay unchanged.
     * The copied strings, customTags and splits of value must be non-null, since new String and
     * clone are called on them.
     */
    public void updateValues(Transaction value) {
        this.accountName = new String(value.accountName);
        this.categoryId = value.categoryId;
        this.originalCategoryId = value.originalCategoryId;
        this.categoryName = new String(value.categoryName);
        this.description = new String(value.description);
        this.merchantId = new String(value.merchantId);
        this.isCredit = value.isCredit;
        this.isEditable = value.isEditable;
        this.isCancellable = value.isCancellable;
        this.categoryType = new String(value.categoryType);
        this.includeInCashManager = value.includeInCashManager;
        this.isSpending = value.isSpending;
        this.lastRefreshed = value.lastRefreshed;
        this.customTags = value.customTags.clone();
        this.isDuplicate = value.isDuplicate;
        this.hasViewed = value.hasViewed;
        this.transactionType = new String(value.transactionType);
        this.referenceId = new String(value.referenceId);
        this.status = new String(value.status);
        this.splits = new ArrayList<>(value.splits.size());
        this.imageUrl = value.imageUrl;
        for(PCTransactionSplit split : value.splits) {
            this.splits.add(split.clone());
        }
    }

    /**
     * Builds a new instance and copies the declared fields by reflection through ReflectionUtils,
     * with a callback that gives the copy its own clone of the custom tags and of each split.
     */
    @Override
    public @NonNull Transaction clone() {
        final Transaction transaction = new Transaction();
        ReflectionUtils.copyFields(this, transaction, getClass().getDeclaredFields(), new ReflectionUtils.FieldCopyCallback() {
            @Override
            public void onCopyField(Object from, Object to, Field field) {
                try {
                    Object value = field.get(from);
                    // The callback sets nothing for a null field value.
                    if(value == null) {
                        return;
                    }

                    if(field.getType().equals(PCTransactionCustomTags.class)) {
                        field.set(to, ((PCTransactionCustomTags) value).clone());
                    }
                    else if(value == Transaction.this.splits) {
                        List<PCTransactionSplit> clonedSplits = new ArrayList<>();
                        for(PCTransactionSplit split : Transaction.this.splits) {
                            clonedSplits.add(split.clone());
                        }

                        field.set(to, clonedSplits);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        return transaction;
    }

    public String getFormattedDate(){
        return DateUtils2.formatShortDateUtc(date());
    }

    public String getFormattedDateForRecentTransactions() {
        return DateUtils2.formatDateWithUtcFlag(date(), "MMMM d", true);
    }

    public String getFormattedDateForTransactions() {
        return DateUtils2.formatDateWithUtcFlag(date(), "M/d/yyyy", true);
    }

    /**
     * Status checks ignore case, so "Pending" and "PENDING" both count as pending; status must be
     * non-null.
     */
    public boolean isCancelled() {
        return this.status.equalsIgnoreCase(CANCELLED);
    }

    public boolean isPending() {
        return this.status.equalsIgnoreCase(PENDING);
    }

    public boolean isPosted() {
        return this.status.equalsIgnoreCase(POSTED);
    }

    public boolean isRejected() {
        return this.status.equalsIgnoreCase(REJECTED);
    }

    /**
     * Returns the automation tag, so printing a transaction also performs the account lookup.
     */
    @Override
    public @NonNull String toString() {
        return this.getAutomationTag();
    }
}
