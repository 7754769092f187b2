/*
 * Serializable savings-planner outcome: a headline, a range of annual savings needed, a savings
 * target, year-to-date cash flow for each category and takeaway strings. It is exposed as planning
 * history content.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneMessage;

import java.io.Serializable;
import java.util.List;

public class CashFlowPlannerResult implements Serializable, PlanningHistoryContent {
    private static final long serialVersionUID = 3455707336200528858L;

    public UserMilestoneMessage headline;
    public double annualSavingsNeededFrom;
    public double annualSavingsNeededTo;
    public double targetSavings;
    public double ytdCashFlowTaxable;
    public double ytdCashFlowTaxDeferred;
    public double ytdCashFlowTaxFree;
    public double ytdCashFlowEducation;
    public double ytdCashFlowInvestment;
    public List<String> takeaways;


    /**
     * Detail exists whenever targetSavings is nonzero, so a negative target also counts.
     */
    @Override
    public boolean hasContentDetail() {
        return targetSavings != 0;
    }

    @Override
    public boolean showMultipleItemsListView() {
        return false;
    }
}
