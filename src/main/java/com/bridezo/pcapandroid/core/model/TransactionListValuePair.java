/*
 * Collects transactions in a list while keeping running totals of their amounts, split into
 * credits and debits.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransactionListValuePair implements Serializable {
    private static final long serialVersionUID = 4509559119554355956L;

    public double total;
    public double credit;
    public double debit;
    public List<Transaction> transactions = new ArrayList<Transaction>();
    
    /**
     * Amounts are added unsigned, so total is credit plus debit: a 100 credit and a 30 debit give
     * total 130, credit 100, debit 30.
     */
    public void addTransaction(Transaction transaction) {
        transactions.add(transaction);
        
        total += transaction.amount;
        if(transaction.isCredit) {
            credit += transaction.amount;
        }
        else {
            debit += transaction.amount;
        }
    }
    
    public int numberOfTransactions() {
        return transactions.size();
    }
}
