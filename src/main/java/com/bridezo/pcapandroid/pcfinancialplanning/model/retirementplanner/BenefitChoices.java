/*
 * Serializable pair of a start age and an annual amount, both kept as strings that start out
 * empty.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner;

import java.io.Serializable;

public class BenefitChoices implements Serializable {
    private static final long serialVersionUID = -8299544302921998631L;

    public String startAge = "";
    public String annualAmount = "";
}
