package com.bridezo.pcapandroid.core.model;

/**
 * Represents possible transaction category types
 */
public enum TransactionCategoryType {
    /**
     * Names match the type strings held as constants in TransactionCategory.
     */
    UNCATEGORIZED,
    INCOME,
    EXPENSE,
    TRANSFER
}
