/*
 * Serializable row of a portfolio withdrawal breakdown, holding a category name plus planned and
 * withdrawal amounts. getColor and getStringId turn the name into the matching
 * AccountCategoryType's color and string resource, so labels and colors follow the four names
 * shown in the sample JSON above.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner;

import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.AccountCategoryType;

import java.io.Serializable;

/**
 * {"name":"taxable","plan":0.0,"withdrawal":0.0},{"name":"taxDeferred","plan":0.0,"withdrawal":0.0},
 * {"name":"taxFree","plan":0.0,"withdrawal":0.0},{"name":"education","plan":0.0,"withdrawal":0.0}
 */

public class PortfolioWithdrawal implements Serializable {
    private static final long serialVersionUID = 7290851688281820251L;

    public String name;
    public double plan;
    public double withdrawal;

    /**
     * Names outside the four known ones give -1. A null name throws NullPointerException, because
     * a switch on a String dereferences it.
     */
    public int getColor() {
        switch(name) {
            case "taxable":
                return AccountCategoryType.TAXABLE.getColor();
            case "taxFree":
                return AccountCategoryType.TAX_FREE.getColor();
            case "taxDeferred":
                return AccountCategoryType.TAX_DEFERRED.getColor();
            case "education":
                return AccountCategoryType.EDUCATION.getColor();
            default:
                return -1;
        }
    }

    /**
     * Uses the same name mapping as getColor and returns -1 for any name it does not recognise.
     */
    public int getStringId() {
        switch(name) {
            case "taxable":
                return AccountCategoryType.TAXABLE.getStringResourceId();
            case "taxFree":
                return AccountCategoryType.TAX_FREE.getStringResourceId();
            case "taxDeferred":
                return AccountCategoryType.TAX_DEFERRED.getStringResourceId();
            case "education":
                return AccountCategoryType.EDUCATION.getStringResourceId();
            default:
                return -1;
        }
    }
}
