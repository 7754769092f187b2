/*
 * Describes one transaction category: display and original names, a type string, cash-flow and
 * spending flags, and per-category amount and transaction counts. Categories order through
 * compareTo, which groups by the number cached by getTypeEnumeration and then by name. The static
 * helpers first normalize a category-type string into a key, turning null, empty and "NOT_TRADED"
 * into "NON_TRADE_REASON", and the trade and dividend checks compare against that key.
 * updateValues copies a fixed list of fields, so a new field must be added there to carry over.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

public class TransactionCategory implements Serializable, Comparable<TransactionCategory>, Cloneable {

    public static final String TRANSACTION_CATEGORY_ID = "transactionCategoryId";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String DEFERRED_COMPENSATION = "DEFERRED_COMPENSATION";
    public static final String UNCATEGORIZED = "UNCATEGORIZED";
    public static final String CATEGORY_KEY_DIVIDEND_RECEIVED = "DIVIDEND_RECEIVED";
    public static final String CATEGORY_KEY_DIVIDEND_RECEIVED_TAX_ADVANTAGED = "DIVIDEND_RECEIVED_TAX_ADVANTAGED";
    public static final String INCOME = "INCOME";
    public static final String EXPENSE = "EXPENSE";
    public static final String TRANSFER = "TRANSFER";


    private static final long serialVersionUID = -1005577593447227372L;

    public String name = "";
    public String originalName = "";
    public double amount = 0;
    public int unreadTransactions = 0;

    public int totalTransactions = 0;

    public long transactionCategoryId = -1;
    public String type = "";
    public String shortDescription = "";
    public String longDescription = "";
    public boolean includeInCashManager = false;
    public boolean isEditable = false;
    public boolean isCustom = false;
    public boolean isOverride = false;
    public boolean isSpending;
    public String transactionCategoryKey = "";
    // Lazily computed sort order: 0 = income, 1 = expense, 2 = anything else
    public int typeEnumeration = -1;

    /**
     * Computes only while the field is -1, so a later change to type keeps the old number until
     * the field is reset to -1; matching ignores case, so "income" gives 0 and "TRANSFER" or ""
     * gives 2, and a null type throws.
     */
    public final int getTypeEnumeration() {
        if (typeEnumeration == -1)
        {
            if (type.equalsIgnoreCase("INCOME"))
            {
                typeEnumeration = 0;
            }
            else if (type.equalsIgnoreCase("EXPENSE"))
            {
                typeEnumeration = 1;
            }
            else
            {
                typeEnumeration = 2;
            }
        }
        return typeEnumeration;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public String transactionCategoryId() {
        return Long.toString(transactionCategoryId);
    }

    public boolean isTransfer() {
        return type.equalsIgnoreCase(TRANSFER);
    }

    /**
     * Tests the name, not the type.
     */
    public boolean isUncategorized() {
        return name.equalsIgnoreCase(UNCATEGORIZED);
    }

    /**
     * Maps back exactly only for 0 and 1: 2 becomes "TRANSFER" although getTypeEnumeration also
     * gives 2 for "UNCATEGORIZED" or any other type, and other numbers give null.
     */
    public static String getType(int enumeration) {
        String result = null;

        if (enumeration == 0) {
            result = "INCOME";
        } else if (enumeration == 1) {
            result = "EXPENSE";
        } else if (enumeration == 2) {
            result = "TRANSFER";
        }

        return result;
    }


    /**
     * Copies this class's declared fields by reflection, so a newly added primitive or String
     * field is copied without changes here.
     */
    @Override
    public Object clone() {

        TransactionCategory cat = new TransactionCategory();

        try {
            for (Field field : TransactionCategory.class.getDeclaredFields()) {
                // Static constants are final and skipped; a null source field is skipped too, so
                // the copy keeps its initializer, e.g. a null name becomes "" in the copy.
                if (field.get(this) == null || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }

                if (field.getType().isPrimitive()) {
                    field.set(cat, field.get(this));
                } else {
                    if (field.getType().equals(String.class)) {
                        field.set(cat, new String((String)field.get(this)));
                    } else {
                        if (field.getType().equals(Date.class)) {
                            field.set(cat, ((Date)field.get(this)).clone());
                        } else if (field.getType().equals(AccountNextAction.class)) {
                            field.set(cat, ((AccountNextAction)field.get(this)).clone());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cat;

    }

    /**
     * Reads the typeEnumeration field directly, so it shows -1 until getTypeEnumeration or
     * compareTo has computed it.
     */
    @Override
    public @NonNull String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name)
            .append("|categoryId:").append(transactionCategoryId)
            .append("|").append(originalName)
            .append("|").append(type)
            .append("|").append(shortDescription)
            .append("|").append(longDescription)
            .append("|").append(includeInCashManager ? "INCLUDE_IN_CASHFLOW" : "EXCLUDE_IN_CASHFLOW")
            .append("|").append(isEditable)
            .append("|").append(isCustom)
            .append("|").append(isOverride)
            .append("|").append(typeEnumeration)
            .append("|").append(amount)
            .append("|").append(unreadTransactions)
            .append("|").append(totalTransactions);

        return builder.toString();
    }

    /**
     * Null strings in value are skipped, keeping this object's text; the id, flags, amount, counts
     * and typeEnumeration are always copied, the last as is, so a -1 in value makes this object
     * recompute from its new type.
     */
    public void updateValues(TransactionCategory value) {
        this.transactionCategoryId = value.transactionCategoryId;
        if(value.name != null) {
            this.name = new String(value.name);
        }
        if(value.originalName != null) {
            this.originalName = new String(value.originalName);
        }
        if(value.type != null) {
            this.type = new String(value.type);
        }
        if(value.shortDescription != null) {
            this.shortDescription = new String(value.shortDescription);
        }
        if(value.longDescription != null) {
            this.longDescription = new String(value.longDescription);
        }
        this.includeInCashManager = value.includeInCashManager;
        this.isSpending = value.isSpending;
        this.isEditable = value.isEditable;
        this.isCustom = value.isCustom;
        this.isOverride = value.isOverride;
        this.typeEnumeration = value.typeEnumeration;
        if(value.transactionCategoryKey != null) {
            this.transactionCategoryKey = new String(value.transactionCategoryKey);
        }
        this.amount = value.amount;
        this.unreadTransactions = value.unreadTransactions;
        this.totalTransactions = value.totalTransactions;

    }

    /**
     * Orders income, then expense, then other types, and by name ignoring case within a type: an
     * income "Salary" against an expense "Auto" gives 0 - 1 = -1, so income comes first.
     */
    @Override
    public int compareTo(@NonNull TransactionCategory other){
        int diff = getTypeEnumeration() - other.getTypeEnumeration();
        return diff == 0 ? name.compareToIgnoreCase(other.name) : diff;
    }

    /**
     * False for null, "", "NOT_TRADED" and "NON_TRADE_REASON"; true for any other text.
     */
    public static boolean isTradeReason(@Nullable String transactionCategoryType) {
        return !getTransactionCategoryKey(transactionCategoryType).equals("NON_TRADE_REASON");
    }

    public static boolean isDividendReceived(@Nullable String transactionCategoryType) {
        return getTransactionCategoryKey(transactionCategoryType).equals(CATEGORY_KEY_DIVIDEND_RECEIVED);
    }

    public static boolean isDividendReceivedTaxAdvantaged(@Nullable String transactionCategoryType) {
        return getTransactionCategoryKey(transactionCategoryType).equals(CATEGORY_KEY_DIVIDEND_RECEIVED_TAX_ADVANTAGED);
    }

    /**
     * The "NOT_TRADED" test is case-sensitive, so "not_traded" is returned unchanged.
     */
    public static String getTransactionCategoryKey(@Nullable String transactionCategoryType) {
        if (TextUtils.isEmpty(transactionCategoryType) || transactionCategoryType.equals("NOT_TRADED"))
        {
            return "NON_TRADE_REASON";
        } else
        {
            return transactionCategoryType;
        }
    }

}
