/*
 * Serializable pairing of a savings-planner what-if input with the cash-flow result computed for
 * it.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import java.io.Serializable;

public class CashFlowPlanner implements Serializable {

    private static final long serialVersionUID = 4126357136815932078L;
    public SavingsPlannerInput whatIf;
    public CashFlowPlannerResult result;
}
