/*
 * Annual spending goal held as an aggregated value plus an optional user override.
 * getCalculatedValue and getUserInputValue tell CalculatedOrUserValue which field each mode reads.
 */
package com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue;

public class AnnualSpendingGoalCalculatedOrUserValue extends CalculatedOrUserValue {

    /**
     * Emitted as the user-value key in getJsonString, e.g. ,"userInputAnnualSpendingGoal": null
     * when no goal was entered.
     */
    public static final String USER_INPUT_ANNUAL_SPENDING_GOAL = "userInputAnnualSpendingGoal";
    private static final long serialVersionUID = 793003090582852750L;

    public Double aggregatedAnnualSpendingGoal;
    public Double userInputAnnualSpendingGoal;

    @Override
    public String getUserInputValueKey() {
        return USER_INPUT_ANNUAL_SPENDING_GOAL;
    }

    /**
     * The switch to USER_INPUT follows the store whatever the input, so clearing the goal with
     * null makes hasValue false.
     */
    @Override
    public void updateUserInputValue(Double inputValue) {
        if (inputValue == null) {
            this.userInputAnnualSpendingGoal = null;
        } else {
            this.userInputAnnualSpendingGoal = new Double(inputValue);
        }
        setCalculated(false);
    }

    /**
     * Fills the new instance only where the source is non-null. A null source preference is not
     * carried over, so the copy keeps its field initializer value.
     */
    @Override
    public AnnualSpendingGoalCalculatedOrUserValue copy() {
        AnnualSpendingGoalCalculatedOrUserValue annualSpendingGoalCalculatedOrUserValue = new AnnualSpendingGoalCalculatedOrUserValue();

        if (null != this.calculatedValuePreference) {
            annualSpendingGoalCalculatedOrUserValue.calculatedValuePreference = new String(this.calculatedValuePreference);
        }

        if (null != this.aggregatedAnnualSpendingGoal) {
            annualSpendingGoalCalculatedOrUserValue.aggregatedAnnualSpendingGoal = new Double(this.aggregatedAnnualSpendingGoal);
        }

        if (null != this.userInputAnnualSpendingGoal) {
            annualSpendingGoalCalculatedOrUserValue.userInputAnnualSpendingGoal = new Double(this.userInputAnnualSpendingGoal);
        }

        return annualSpendingGoalCalculatedOrUserValue;
    }

    @Override
    public Double getCalculatedValue() {
        return aggregatedAnnualSpendingGoal;
    }

    @Override
    public Double getUserInputValue() {
        return userInputAnnualSpendingGoal;
    }
}
