/*
 * Wraps the list of per-account planner records and derives two views from it: accounts grouped by
 * missing-information error, and accounts with a positive savings target. Account objects are
 * fetched from AccountManager by user account id and cloned before they are flagged. It also
 * reports PlanningHistoryContent detail and declares a listener that delivers either a queried
 * input or an error.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ValueObject;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.core.AppContext;

public class SavingsPlannerInput implements Serializable, PlanningHistoryContent {
    private static final long serialVersionUID = 5227619145660805149L;

    public List<SavingsPlannerAccountInfo> accountInfos;

    public interface QuerySavingsPlannerInputListener {
        void onQuerySavingsPlannerInputComplete(SavingsPlannerInput savingsPlannerInput);
        void onFormFieldListenerError(int errorCode, String description, List<PCError> errors);
    }

    public Map<String, ArrayList<Account>> getAccountsWithMissingInfo() {
        // A TreeMap keeps the error keys sorted, so MISSING_ACCOUNT_OWNER comes before MISSING_APR
        // in iteration.
        TreeMap<String, ArrayList<Account>> accountListMap = new TreeMap<>();
        // A null list yields an empty map. Otherwise both keys are present, even when their lists
        // stay empty.
        if (accountInfos == null) return accountListMap;
        accountListMap.put(SavingsPlannerAccountInfo.ACCOUNT_ERROR_MISSING_ACCOUNT_OWNER, new ArrayList<>());
        accountListMap.put(SavingsPlannerAccountInfo.ACCOUNT_ERROR_MISSING_APR, new ArrayList<>());

        for (SavingsPlannerAccountInfo accountInfo : accountInfos) {
            HashMap<String, String> accountErrors = accountInfo.accountErrors;
            if (accountErrors != null && !accountErrors.isEmpty()) {
                // An account that lists both errors is looked up and cloned once per key, so it
                // lands in both lists. Accounts that AccountManager cannot find are left out.
                for (String errorKey : accountListMap.keySet()) {
                    if (accountInfo.accountErrors.containsKey(errorKey)) {
                        Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(accountInfo.userAccountId);
                        if(account != null) {
                            Account accountClone = (Account)account.clone();
                            accountClone.balanceValidatedForDate = true;
                            accountListMap.get(errorKey).add(accountClone);
                        }
                    }
                }
            }
        }
        return accountListMap;
    }

    public List<SavingsPlannerAccountInfo> getAccountsWithSavings(){
        if (accountInfos == null) {
            return new ArrayList<>();
        }
        List<SavingsPlannerAccountInfo> accountList = new ArrayList<>();
        for (SavingsPlannerAccountInfo accountInfo : accountInfos) {
            ValueObject targetSavings = accountInfo.targetSavings;
            // Accounts with no target, a zero target or a negative target are excluded.
            if(targetSavings!=null && targetSavings.value>0){
                accountList.add(accountInfo);
            }
        }
        return accountList;
    }

    @Override
    public boolean hasContentDetail() {
        // Detail exists only when at least one account record is present.
        return accountInfos != null && !accountInfos.isEmpty();
    }
    @Override
    public boolean showMultipleItemsListView() {
        return false;
    }
}
