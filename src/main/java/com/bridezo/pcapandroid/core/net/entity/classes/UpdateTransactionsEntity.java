/*
 * Response wrapper for a list of updated transactions, exposed through a getter.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class UpdateTransactionsEntity extends BaseWebEntity {
    private static final long serialVersionUID = -8473677723789029434L;

    public List<Transaction> spData;

    /**
     * Returns the spData list itself, not a copy, so changes made through it reach this entity; it
     * is null if spData was never set.
     */
    public List<Transaction> getUpdatedTransactions() {
        return spData;
    }
}
