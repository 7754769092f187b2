/*
 * Eleven named constants with no fields or methods attached.
 */
package com.bridezo.pcapandroid.core.model;

public enum TransactionFilterType {
    All,
    Income,
    Expense,
    Cash,
    Investment,
    Credit,
    Loan,
    Mortgage,
    CashManager,
    Spending,
    Trade_Reason
}
