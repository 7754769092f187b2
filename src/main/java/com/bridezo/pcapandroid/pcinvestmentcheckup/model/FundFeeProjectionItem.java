/*
 * Holds one projected fund-fee amount for a given year, used as an element of the cost section's
 * projection list.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import java.io.Serializable;

public class FundFeeProjectionItem implements Serializable {
    private static final long serialVersionUID = 7460480689230355450L;
    public double fees;
    public int year;
}
