/*
 * Holds computed college planner results in maps keyed by Long, which getTaxSavingsForGoal looks
 * up by goal id. The maps hold account values at college, projected account values, result
 * computations, cost details, and yearly account and taxable projections. getTaxSavingsForGoal
 * compares the last entries of a goal's two projection lists. Each result computation turns its
 * goal shape into a status message taken from app resources. Content detail requires both
 * computations and cost details, and this result never asks for a list of several items.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;

public class CollegePlannerResult implements Serializable, PlanningHistoryContent {
    private static final long serialVersionUID = 1164539863837958767L;
    public long userId;
    public String stateRecommendation;
    public HashMap<Long, Double> accountValuesAtCollege;
    public HashMap<Long, Double> projectedAccountValues;
    public HashMap<Long, CollegePlannerResultComputation> resultComputations;
    public HashMap<Long, CollegePlannerCostDetail> collegeCostDetails;
    public HashMap<Long, List<CollegePlannerAccountProjection>> accountProjections;
    public HashMap<Long, List<CollegePlannerAccountTaxableProjection>> accountTaxableProjections;

    /**
     * Serializes all the maps and fields through a new Gson instance.
     */
    public String getJsonString() {
        Gson context = new Gson();
        return context.toJson(this);
    }

    public double getTaxSavingsForGoal(long goalId) {
        double result = 0;
        // The casts require the stored lists to be ArrayList instances, which Gson produces for
        // List fields by default; any other List type throws ClassCastException. Both maps must be
        // non-null.
        ArrayList<CollegePlannerAccountProjection> collegePlannerAccountProjections = (ArrayList<CollegePlannerAccountProjection>) this.accountProjections.get(goalId);
        ArrayList<CollegePlannerAccountTaxableProjection> collegePlannerAccountTaxableProjections = (ArrayList<CollegePlannerAccountTaxableProjection>) this.accountTaxableProjections.get(goalId);
        // A missing or empty list on either side leaves the result at 0.
        if (collegePlannerAccountProjections != null && collegePlannerAccountTaxableProjections != null &&
                collegePlannerAccountProjections.size() != 0 && collegePlannerAccountTaxableProjections.size() != 0) {
            // Subtracts the last taxable entry's inflation-adjusted after-tax value from the last
            // account entry's inflation-adjusted value. For example, 50,000 − 42,000 gives 8,000.
            result = collegePlannerAccountProjections.get(collegePlannerAccountProjections.size() - 1).inflationAdjustedValue -
                    collegePlannerAccountTaxableProjections.get(collegePlannerAccountTaxableProjections.size() - 1).inflationAdjustedAfterTaxValue;
            // Clamps negative results to 0, so 40,000 − 42,000 reports 0 rather than −2,000.
            result = Math.max(result, 0);
        }
        return result;
    }

    /**
     * A non-static inner class holding one goal's computed savings figures, its goal shape and its
     * takeaways.
     */
    public class CollegePlannerResultComputation implements Serializable {
        private static final long serialVersionUID = -656517539503271625L;

        public String educationGoalShape;
        public double currentSavingsValue;
        public double currentSavingsPercentage;
        public double futureSavingsValue;
        public double futureSavingsPercentage;
        public double savingGoalsValue;
        public double savingGoalsPercentage;
        public double surplusShortfallRate;
        public double additionalMonthlySavingsNeeded;
        public double additionalAnnualSavingsNeeded;
        public double totalCostValue;
        public double lumpSumContributionNeeded;
        public List<String> takeaways;

        public String getGoalStatus() {
            String result = "";
            // Switching on a null educationGoalShape throws NullPointerException, and a shape not
            // listed here leaves the empty string.
            switch (educationGoalShape) {
                case "VERY_GOOD":
                    // Math.abs makes the amount positive whatever its sign, so a savingGoalsValue
                    // of −12,000 and one of 12,000 format the same way. The surplus or shortfall
                    // wording comes from the resource string.
                    result = String.format(Locale.US, TextFormatter.getString(ResourceIds.education_planner_surplus),
                            NumberFormatUtils.formatCurrency(Math.abs(savingGoalsValue), true, false, true, 0));
                    break;

                case "POOR":
                    result = String.format(Locale.US, TextFormatter.getString(ResourceIds.education_planner_shortfall),
                            NumberFormatUtils.formatCurrency(Math.abs(savingGoalsValue), true, false, true, 0));
                    break;

                case "GOOD":
                // GOOD and FAIR fall through to the same roughly-on-track text.
                case "FAIR":
                    result = TextFormatter.getString(ResourceIds.education_planner_roughly_on_track);
                    break;

                case "ON_TRACK":
                    result = TextFormatter.getString(ResourceIds.education_planner_on_track);
                    break;
            }
            return result;
        }
    }

    /**
     * Both projection classes extend CollegePlannerProjection, so each entry also carries its
     * period.
     */
    public class CollegePlannerAccountProjection extends CollegePlannerProjection {
        private static final long serialVersionUID = 558868099424050769L;

        public double value;
        public double inflationAdjustedValue;
    }

    /**
     * getTaxSavingsForGoal reads only inflationAdjustedAfterTaxValue from the last entry; nothing
     * in this class reads the tax breakdown fields.
     */
    public class CollegePlannerAccountTaxableProjection extends CollegePlannerProjection {
        private static final long serialVersionUID = 3354899521515194806L;

        public double value;
        public double afterTaxValue;
        public double inflationAdjustedAfterTaxValue;
        public double bondValue;
        public double stockValue;
        public double capitalGainValue;
        public double bondFederalTax;
        public double stockFederalTax;
        public double capitalGainFederalTax;
        public double bondStateTax;
        public double stockStateTax;
        public double capitalGainStateTax;
    }

    public class CollegePlannerProjection implements Serializable {
        private static final long serialVersionUID = 4868870631422480626L;

        public long period;
    }

    public class CollegePlannerCostDetail implements Serializable {
        private static final long serialVersionUID = 4967043125334270139L;

        public double annualSavingNeeded;
        public double totalCost;
        public double inflatedTotalCost;
        public double fundNowAmount;
    }

    @Override
    public boolean hasContentDetail() {
        // Both maps must be non-null and non-empty, so a result with computations but no cost
        // details reports no content.
        return resultComputations != null && !resultComputations.isEmpty() &&
                collegeCostDetails != null && !collegeCostDetails.isEmpty();
    }

    @Override
    public boolean showMultipleItemsListView() {
        // Always false, whatever the map sizes.
        return false;
    }
}
