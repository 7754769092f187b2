/*
 * Web entity for a transactions response: spData holds the date range as strings, transactions,
 * expense and income categories and cash-flow totals, and updateProperties decodes HTML in each
 * transaction.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

//region Classes
public class GetTransactionsEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = 2213208404106012577L;

    public static class SpData {
        public String startDate;
        public String endDate;
        public List<Transaction> transactions;
        public List<TransactionCategory> expenseCategories;
        public List<TransactionCategory> incomeCategories;
        /**
         * Primitive totals stay 0.0 when not set.
         */
        public double moneyIn;
        public double moneyOut;
        public double netCashflow;
    }

    public SpData spData;
    //endregion

    //region PublicMethods
    @Override
    public void updateProperties() {
        super.updateProperties();
        // Skips when spData or its list is null; a null transaction in the list would throw
        // NullPointerException.
        if (this.spData != null && this.spData.transactions != null) {
            for (Transaction t : this.spData.transactions) {
                t.decodeHTMLProperties();
            }
        }
    }
    //endregion
}
//endregion
