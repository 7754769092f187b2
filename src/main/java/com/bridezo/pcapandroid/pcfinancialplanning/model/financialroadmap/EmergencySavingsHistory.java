/*
 * Holds the emergency-fund content of a planning history entry: takeaway texts, navigation
 * actions, per-account cash histories, and optional target and current fund amounts. It reports
 * itself as single-item content, and it offers detail only when account histories are present.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap;

import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import java.io.Serializable;
import java.util.List;

public class EmergencySavingsHistory implements Serializable, PlanningHistoryContent {
    private static final long serialVersionUID = -8422806862161216895L;

    public static final String EMERGENCY_FUND_BALANCE = "EMERGENCY_FUND_BALANCE";
    public static final String EMERGENCY_FUND_TARGET = "EMERGENCY_FUND_TARGET";

    public List<String> takeaways;
    public List<NavigationAction> actions;

    public List<AccountDetailHistory> cashInBankAccountsHistories;
    /**
     * These boxed Doubles stay null until set, which lets an unset amount be told apart from zero
     * in a way a primitive double could not.
     */
    public Double emergencyFundTargetFrom = null;
    public Double emergencyFundTargetTo = null;
    public Double emergencyFundCurrent = null;

    @Override
    public boolean showMultipleItemsListView() {
        return false;
    }

    @Override
    public boolean hasContentDetail() {
        // A null list and an empty list both give false.
        return cashInBankAccountsHistories != null && !cashInBankAccountsHistories.isEmpty();
    }
}
