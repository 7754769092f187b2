/*
 * Web entity for an accounts response: spData holds the account list and net worth, asset,
 * liability and per-category totals, and updateProperties decodes HTML in each account after the
 * data is set.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

//region Classes
public class GetAccountsEntity extends BaseWebEntity {
    //region Declarations
    public static final String NUM_ACCOUNTS_ADDED = "num_accounts_added";

    private static final long serialVersionUID = 8182173512648414317L;
    //endregion

    //region Properties
    public SpData spData;
    //endregion

    //region Methods
    public static class SpData {
        /**
         * Totals below are primitives, so any not set stay 0.0.
         */
        public String type;
        public List<Account> accounts;
        public double networth;
        public double liabilities;
        public double assets;
        public double investmentAccountsTotal;
        public double empowerAccountsTotal;
        public double cashAccountsTotal;
        public double mortgageAccountsTotal;
        public double creditCardAccountsTotal;
        public double loanAccountsTotal;
        public double otherLiabilitiesAccountsTotal;
        public double otherAssetAccountsTotal;
    }

    /**
     * Skips when spData or its account list is null; a null element in the list would throw
     * NullPointerException.
     */
    @Override
    public void updateProperties() {
        super.updateProperties();
        if (this.spData != null && this.spData.accounts != null) {
            for (Account acct : this.spData.accounts) {
                acct.decodeHTMLProperties();
            }
        }
    }

    //endregion
}
//endregion
