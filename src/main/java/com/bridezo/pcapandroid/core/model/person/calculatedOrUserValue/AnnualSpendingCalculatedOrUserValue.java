/*
 * Annual spending as either the aggregated figure or a user-entered one, with its two fields
 * plugged into CalculatedOrUserValue's selection, equality and JSON logic.
 */
package com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue;

public class AnnualSpendingCalculatedOrUserValue extends CalculatedOrUserValue {

    /**
     * Key that getJsonString writes next to the user-entered amount.
     */
    public static final String USER_INPUT_ANNUAL_SPENDING = "userInputAnnualSpending";
    private static final long serialVersionUID = 6647860501302138825L;

    public Double aggregatedAnnualSpending;
    public Double userInputAnnualSpending;

    @Override
    public String getUserInputValueKey() {
        return USER_INPUT_ANNUAL_SPENDING;
    }

    /**
     * Any call, even with null, sets the preference to USER_INPUT, so getValue stops reading
     * aggregatedAnnualSpending.
     */
    @Override
    public void updateUserInputValue(Double inputValue) {
        if (inputValue == null) {
            this.userInputAnnualSpending = null;
        } else {
            this.userInputAnnualSpending = new Double(inputValue);
        }
        setCalculated(false);
    }

    /**
     * Copies the preference and both amounts, and fields that are null in the source stay null. A
     * null source preference leaves the copy with its initialized default.
     */
    @Override
    public AnnualSpendingCalculatedOrUserValue copy() {
        AnnualSpendingCalculatedOrUserValue annualSpendingCalculatedOrUserValue = new AnnualSpendingCalculatedOrUserValue();

        if (null != this.calculatedValuePreference) {
            annualSpendingCalculatedOrUserValue.calculatedValuePreference = new String(this.calculatedValuePreference);
        }

        if (null != this.aggregatedAnnualSpending) {
            annualSpendingCalculatedOrUserValue.aggregatedAnnualSpending = new Double(this.aggregatedAnnualSpending);
        }

        if (null != this.userInputAnnualSpending) {
            annualSpendingCalculatedOrUserValue.userInputAnnualSpending = new Double(this.userInputAnnualSpending);
        }

        return annualSpendingCalculatedOrUserValue;
    }

    @Override
    public Double getCalculatedValue() {
        return aggregatedAnnualSpending;
    }

    @Override
    public Double getUserInputValue() {
        return userInputAnnualSpending;
    }
}
