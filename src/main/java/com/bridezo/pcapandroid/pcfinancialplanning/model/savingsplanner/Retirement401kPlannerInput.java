/*
 * Holds the planner accounts keyed by id. It turns them into Account objects for one person by
 * looking each one up through AccountManager.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AppContext;

public class Retirement401kPlannerInput implements Serializable {
    private static final long serialVersionUID = -8373328589902720820L;

    public HashMap<Long, PlannerAccount> plannerAccounts;

    // Might return 0 account, 1 account or greater than 1 accounts.
    public List<Account> getAccountsByPersonId(long lPersonId) {
        // A null or empty map gives an empty, mutable list.
        List<Account> listRet = new ArrayList<>();
        if(plannerAccounts == null || plannerAccounts.isEmpty()) {
            return listRet;
        }else{
            Iterator<Map.Entry<Long, PlannerAccount>> iterator = plannerAccounts.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<Long, PlannerAccount> next = iterator.next();
                // Accounts with no owner are included for every person. Otherwise the boxed owner
                // id is unboxed and compared with lPersonId by value.
                if(next.getValue().ownerPersonId == null || next.getValue().ownerPersonId == lPersonId) {
                    Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(next.getValue().userAccountId);
                    // Accounts that AccountManager cannot find are skipped, so the result can hold
                    // fewer entries than matched.
                    if(account != null) {
                        // The validated flag is set on a clone, not on the instance that
                        // AccountManager returned.
                        Account accountClone = (Account)account.clone();
                        accountClone.balanceValidatedForDate = true;
                        listRet.add(accountClone);
                    }
                }
            }
        }
        return listRet;
    }
}
