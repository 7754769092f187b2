/*
 * Serializable pairing of a savings-planner what-if input with its debt-payment history result.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import java.io.Serializable;

public class DebtPayment implements Serializable {
    private static final long serialVersionUID = -2020024536813972117L;

    public SavingsPlannerInput whatIf;
    public DebtPaymentHistory result;

}
