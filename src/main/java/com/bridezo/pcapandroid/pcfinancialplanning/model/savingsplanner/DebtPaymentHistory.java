/*
 * Serializable debt-payment result holding takeaway strings, a year-to-date debt cash-flow amount
 * and a list of net-worth history entries.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import com.bridezo.pcapandroid.core.model.NetworthHistory;

import java.io.Serializable;
import java.util.List;

public class DebtPaymentHistory implements Serializable {
    private static final long serialVersionUID = -1461881930992191184L;

    public List<String> takeaways;
    public double ytdCashFlowDebt;
    public List<NetworthHistory> debtHistoriesArray;

}
