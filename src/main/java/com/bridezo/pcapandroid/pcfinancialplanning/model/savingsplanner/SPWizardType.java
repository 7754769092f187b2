/*
 * Two savings planner wizard kinds; allWizardTypes returns a newly built array holding both, in
 * declaration order.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

public enum SPWizardType {
    PERSONAL_SAVINGS_STRATEGY, DEBT_MANAGEMENT_REVIEW;

    public static final SPWizardType[] allWizardTypes() {
        return new SPWizardType[]{
            PERSONAL_SAVINGS_STRATEGY, DEBT_MANAGEMENT_REVIEW
        };
    }
}
