/*
 * Web entity whose spData extends AccountHistory with net worth histories. translateHistories
 * rewrites the per-date tables from AccountHistory, keyed by account id strings, into Long-keyed
 * tables placed in a caller-owned TreeMap.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.AccountHistory;
import com.bridezo.pcapandroid.core.model.NetworthHistory;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

//region Classes
public class GetAccountHistoriesEntity extends BaseWebEntity {

    //region PublicDeclarations
    private static final long serialVersionUID = -3816773596034294666L;

    //endregion

    //region PublicMethods
    public static Hashtable<Long, Double> stubbedAccountHistories(ArrayList<Long> accounts) {
        // Maps each listed account id to 0.0; an empty list gives an empty table, and Hashtable
        // rejects a null id with NullPointerException.
        Hashtable<Long, Double> accountHistories = new Hashtable<>();

        for (Long accountId : accounts)
            accountHistories.put(accountId, 0.0d);

        return accountHistories;
    }

    public void translateHistories(TreeMap<Date, Hashtable<Long, Double>> translatedHistories, ArrayList<Long> stubbedAccounts) {
        TreeMap<Date, Hashtable<String, Double>> accountHistories = spData.getTranslatedAccountHistories();

        for (Date date : accountHistories.keySet()) {
            // Each date gets a fresh table, so dates never share one; with stubs [1, 2] every date
            // starts as {1: 0.0, 2: 0.0}.
            Hashtable<Long, Double> translatedAccountHistory =
                    stubbedAccounts == null
                            ? new Hashtable<>()
                            : stubbedAccountHistories(stubbedAccounts);

            Hashtable<String, Double> accountHistory = accountHistories.get(date);
            // Ids that do not parse as long are skipped, so {"1": 5.0, "x": 3.0} with stubs [1, 2]
            // yields {1: 5.0, 2: 0.0}; a parsed id overwrites its stub.
            for (String sAccountId : accountHistory.keySet()) {
                try {
                    translatedAccountHistory.put(Long.parseLong(sAccountId), accountHistory.get(sAccountId));
                } catch (NumberFormatException e) { }
            }

            // Replaces any entry the caller's map already had for this date.
            translatedHistories.put(date, translatedAccountHistory);
        }
    }

    //endregion

    public SpData spData;

    public static class SpData extends AccountHistory {
        public List<NetworthHistory> networthHistories;
    }
    //endregion
}
//endregion
