/*
 * Holds one row of paycheck figures: ages, spending, income by source, withdrawals by account
 * type, taxes, flags and a map of amounts. Its clone hands the copying to ReflectionUtils.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import java.io.Serializable;
import java.util.Map;

import app.helpers.ReflectionUtils;

public class MyLifeRetirementPaycheckDataPoint implements Serializable, Cloneable {
    private static final long serialVersionUID = 2042982274784494515L;
    public int year;
    public int age;
    public int spouseAge;
    public double retirementSpending;
    public double spendingGoal;
    public double ssa;
    public double spouseSsa;
    public double rmdIncome;
    public double spouseRmdIncome;
    public double totalPreTaxIncome;
    public double taxDeferredPortfolioWithdrawal;
    public double taxablePortfolioWithdrawal;
    public double taxFreePortfolioWithdrawal;
    public double educationPortfolioWithdrawal;
    public double federalIncomeTax;
    public double stateIncomeTax;
    public boolean rothConversionFlag;
    public boolean rothConversionLegacyFlag;
    public double taxableOverflow;
    public boolean taxGainHarvestingFlag;
    public double taxableLTCGAndDividendTax;
    public Map<String, Double> mapGoal2Amount;

    @Override
    public Object clone() {
        MyLifeRetirementPaycheckDataPoint cloned = new MyLifeRetirementPaycheckDataPoint();
        ReflectionUtils.copyFields(this, cloned, MyLifeRetirementPaycheckDataPoint.class.getDeclaredFields(), null);
        return cloned;
    }
}
