/*
 * Web entity for grant history responses. translateHistories turns each raw history map in spData
 * into a GrantHistory, reading four named keys and treating integer keys as account balances;
 * sortGrants reorders spData.grants in place.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.GrantHistory;
import com.bridezo.pcapandroid.core.model.GrantSummaries;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import app.helpers.DateUtils2;

//region Classes
public class GetGrantHistoriesEntity extends BaseWebEntity {

    //region PublicDeclarations
    private static final long serialVersionUID = 305850361447386329L;

    //endregion

    //region PublicProperties
    public static class SpData {
        public GrantSummaries summaries;
        public ArrayList<Grant> grants;
        public ArrayList<HashMap<String, Object>> histories;

        /**
         * Starts with no summaries and empty lists, so on a fresh SpData translateHistories
         * returns an empty list and sortGrants has nothing to move.
         */
        public SpData() {
            summaries = null;
            grants = new ArrayList<>();
            histories = new ArrayList<>();
        }
    }

    public SpData spData;

    //endregion

    //region PublicMethods
    public ArrayList<GrantHistory> translateHistories() {
        ArrayList<GrantHistory> translatedHistories = new ArrayList<>(spData.histories.size());
        for (HashMap<String, Object> history : spData.histories) {
            GrantHistory translatedHistory = new GrantHistory();

            Set<String> keys = history.keySet();
            for (String key : keys) {
                int accountId;
                if (key.equals("aggregateValue")) {
                    // The cast throws ClassCastException unless the value is a number.
                    translatedHistory.aggregateValue = ((Number) history.get(key)).doubleValue();
                } else if (key.equals("date")) {
                    // The value must be a String or the cast throws ClassCastException; parsing is
                    // left to DateUtils2.parseIsoDate.
                    translatedHistory.date = DateUtils2.parseIsoDate((String) history.get(key));
                } else if (key.equals("snapshotPrice")) {
                    translatedHistory.snapshotPrice = ((Number) history.get(key)).doubleValue();
                } else if (key.equals("whatIfValue")) {
                    translatedHistory.whatIfValue = ((Number) history.get(key)).doubleValue();
                } else {
                    // Any other key is tried as an account id; -1 marks a failed parse, so a
                    // literal key "-1" is dropped as well.
                    accountId = -1;
                    try {
                        accountId = Integer.parseInt(key);
                    } catch (NumberFormatException e) {
                        // do nothing
                    } finally {
                        // Runs after the catch; for {"123": "4.5", "foo": 1} only 123 is kept,
                        // with balance 4.5.
                        if (accountId != -1) {
                            Object obj = history.get(key);

                            if (obj instanceof Number) {
                                translatedHistory.balances.put(accountId, ((Number) obj).doubleValue());
                            } else if (obj instanceof String) {
                                // A non-numeric string throws NumberFormatException here, outside
                                // the try's catch, and ends the whole translation.
                                translatedHistory.balances.put(accountId, Double.parseDouble((String) obj));
                            } else {
                                // Null and any value that is neither a number nor a string count
                                // as a zero balance.
                                translatedHistory.balances.put(accountId, 0.0d);
                            }
                        }
                    }
                }
            }

            translatedHistories.add(translatedHistory);
        }

        return translatedHistories;
    }

    /**
     * Sorts in place with a stable sort, so grants with equal vesting start dates keep their
     * relative order.
     */
    public void sortGrants() {
        // Sort by vesting start date descending
        Collections.sort(spData.grants, Collections.reverseOrder(Grant.SORT_VESTING_START_DATE));
    }
    //endregion
}
//endregion
