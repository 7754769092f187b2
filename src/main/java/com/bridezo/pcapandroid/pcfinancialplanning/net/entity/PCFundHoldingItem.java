/*
 * Serializable single fund line with a description, percentage, restricted flag, symbol, balance
 * and cusip; it has no equals, so instances compare by identity.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import java.io.Serializable;

public class PCFundHoldingItem  implements Serializable {

    private static final long serialVersionUID = -5982326126467687162L;

    public String description;
    public double percentage;
    public boolean restricted;
    public String symbol;
    public double balance;
    public String cusip;

}
