/*
 * Serializable row for one year of a retirement paycheck, with education, tax-free, taxable and
 * tax-deferred portfolio withdrawals and that year's total pre-tax income.
 */
package com.bridezo.pcapandroid.model.mylife;

import java.io.Serializable;

public class MyLifeRetirementPaycheckDataPoint implements Serializable {
    private static final long serialVersionUID = 2042982274784494515L;

    public double educationPortfolioWithdrawal;
    public double taxFreePortfolioWithdrawal;
    public double taxablePortfolioWithdrawal;
    public double taxDeferredPortfolioWithdrawal;
    public double totalPreTaxIncome;
    public int year;
}
