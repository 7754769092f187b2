/*
 * Holds the name, current balance and one-day balance change that account summary types share.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class BaseAccountSummary implements Serializable {

    public String accountName = "";
    public double currentBalance = 0;
    public double oneDayBalanceValueChange = 0;

}
