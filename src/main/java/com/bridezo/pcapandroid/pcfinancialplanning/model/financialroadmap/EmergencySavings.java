/*
 * Pairs the what-if savings planner input with the emergency savings history result in a
 * serializable holder with no logic.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap;

import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput;

import java.io.Serializable;

public class EmergencySavings implements Serializable {
    private static final long serialVersionUID = 4803808423246358748L;
    public SavingsPlannerInput whatIf;
    public EmergencySavingsHistory result;
}
