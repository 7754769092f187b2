/*
 * Holds one dated snapshot of net worth with its asset, liability and per-category totals, and
 * reads those values back by category. The raw date string becomes a Date only when date() is
 * first called, and the result is kept in cachedDate, which clone() copies along with the other
 * fields. valueForProductType and valueForType each pick one total by an enum and fall back to
 * networth. getMinMaxValue returns a lower and upper bound over networth and the category totals.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import app.helpers.DemoMode;

public class NetworthHistory implements Serializable, Cloneable {
    private static final long serialVersionUID = -3317530917851327769L;
    /**
     * Set on the first date() call and reused after that. Changing date later does not change what
     * date() returns until this is set back to null.
     */
    public Date cachedDate;

    public double networth;
    public String date;
    public double totalAssets;
    public double totalLiabilities;
    public double totalCash;
    public double totalInvestment;
    public double totalCredit;
    public double totalLoan;
    public double totalOtherAssets;
    public double totalOtherLiabilities;
    public double totalMortgage;
    public double oneDayNetworthChange;
    public double oneDayNetworthPercentageChange;
    public double totalEmpower;
   

    public NetworthHistory () {
    }

    @Override
    public Object clone() {
        NetworthHistory clone = new NetworthHistory();
        try {
            // Copies each declared field by reflection. The static final serialVersionUID is
            // skipped by the final check, and null fields stay null. Primitives are set through
            // their boxed values, and String and Date values get new instances. A field of any
            // other type is left unset on the copy.
            for (Field field : NetworthHistory.class.getDeclaredFields()) {
                if (field.get(this)==null || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }

                if(field.getType().isPrimitive()) {
                    field.set(clone, field.get(this));
                } else if(field.getType().equals(String.class)){
                    field.set(clone, new String((String)field.get(this)));
                } else if(field.getType().equals(Date.class)) {
                    field.set(clone, ((Date) field.get(this)).clone());
                }
            }
        } catch (Exception e) {
            // Any reflection failure only prints a stack trace, and the copy filled so far is
            // still returned.
            e.printStackTrace();
        }
        return clone;
    }
    
    /**
     * Resolves date through DemoMode.Companion.resolveDemoDate once. A null result is not cached,
     * so the resolver runs again on the next call.
     */
    public Date date() {
        if (cachedDate == null) {
            cachedDate = DemoMode.Companion.resolveDemoDate(this.date);
        }
        return cachedDate;
    }

    /**
     * min is networth when it is negative, else 0. max is the largest of 0, networth and the
     * category totals; totalAssets and totalLiabilities are not included. Example: networth -500,
     * totalCash 300 and totalLoan 1200 give min -500 and max 1200.
     */
    public NetworthMinMax getMinMaxValue() {
        double max = 0;
        if (0 < networth) max = networth;
        double min = 0;
        if (0 > networth) min = networth;
        if (max < totalCredit) max = totalCredit;
        if (max < totalInvestment) max = totalInvestment;
        if (max < totalLoan) max = totalLoan;
        if (max < totalCash) max = totalCash;
        if (max < totalMortgage) max = totalMortgage;
        if (max < totalOtherAssets) max = totalOtherAssets;
        if (max < totalOtherLiabilities) max = totalOtherLiabilities;
        if (max < totalEmpower) max = totalEmpower;
        return new NetworthMinMax(min, max);
    }

    /**
     * Maps a ProductType to its total. Any constant not listed falls through to networth.
     */
    public double valueForProductType(ProductType productType) {
        switch (productType) {
            case Credit_Cards:
                return totalCredit;
            case Cash:
                return totalCash;
            case Investment:
                return totalInvestment;
            case Loan:
                return totalLoan;
            case Mortgage:
                return totalMortgage;
            case Other_Assets:
                return totalOtherAssets;
            case Other_Liabilities:
                return totalOtherLiabilities;
            case Empower_Account:
                return totalEmpower;
            default:
                return networth;
        }
    }
    
    /**
     * Same lookup keyed by NetworthType, which, unlike ProductType, also reaches totalAssets and
     * totalLiabilities. NETWORTH and the default both return networth.
     */
    public double valueForType(NetworthType netWorthType) {
        switch (netWorthType) {
            case ASSETS:
                return totalAssets;
            case LIABILITIES:
                return totalLiabilities;
            case CASH:
                return totalCash;
            case CREDIT:
                return totalCredit;
            case INVESTMENT:
                return totalInvestment;
            case LOAN:
                return totalLoan;
            case OTHER_ASSETS:
                return totalOtherAssets;
            case OTHER_LIABILITIES:
                return totalOtherLiabilities;
            case MORTGAGE:
                return totalMortgage;
            case NETWORTH:
                return networth;
            case EMPOWER:
                return totalEmpower;
            default:
                return networth;
        }
    }
    /**
     * Non-static inner class, so each instance keeps a reference to the NetworthHistory that
     * created it. It carries the bounds built by getMinMaxValue.
     */
    public class NetworthMinMax{
        public NetworthMinMax(double min, double max) {
            this.min = min;
            this.max = max;
        }
        public double min;
        public double max;
    }
}
