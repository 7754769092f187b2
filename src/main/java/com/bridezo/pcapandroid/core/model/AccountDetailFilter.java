package com.bridezo.pcapandroid.core.model;

/**
 * What an account's detail screen shows: the balance chart, the income chart, the holdings, or
 * both balance and holdings. toString gives the tab label, e.g. "Balance".
 */
public enum AccountDetailFilter {
    NONE("None"),
    BALANCE("Balance"),
    INCOME("Income"),
    HOLDINGS("Holdings"),
    BALANCE_HOLDINGS("Balance"),
    GRANTS("Grants");

    private final String label;

    AccountDetailFilter(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
