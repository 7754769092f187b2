/*
 * Holds an annual savings figure that comes either from aggregated data or from the user, plus a
 * separate outside-contribution pair and in-plan contribution amounts. The base class's getValue,
 * isCalculated and JSON output read this class's fields through getCalculatedValue and
 * getUserInputValue. Both update methods switch the shared preference to USER_INPUT. On top of
 * that it adds a JSON fragment for the outside value, a reflection-assisted equals, and a
 * validation message bounded by MIN_VALUE and MAX_VALUE.
 */
package com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ReflectionUtils;

public class AnnualSavingCalculatedOrUserValue extends CalculatedOrUserValue {
    /**
     * Range endpoints that getErrorMessage formats as currency into the annual-savings error text.
     */
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 999999999;

    /**
     * These strings must match the field names exactly, because equals looks them up with
     * getDeclaredField. Renaming either field makes the lookup throw, and equals then returns
     * false. AGGREGATED_ANNUAL_SAVINGS also serves as a JSON key.
     */
    public static final String AGGREGATED_ANNUAL_SAVINGS = "aggregatedAnnualSavings";
    public static final String USER_INPUT_ANNUAL_SAVING = "userInputAnnualSavings";

    public static final String ANNUAL_SAVING_OUTSIDE_CONTRIBUTION = "aggregatedOutsideValue";
    public static final String USER_INPUT_ANNUAL_SAVINGS_OUTSIDE_VALUE = "userInputAnnualSavingsOutsideValue";

    public static final String EMPLOYEE_CONTRIBUTION = "inPlanEmployeeContribution";
    public static final String EMPLOYER_CONTRIBUTION = "inPlanEmployerMatch";

    private static final long serialVersionUID = -3885510980282299600L;

    public Double aggregatedAnnualSavings;
    public Double userInputAnnualSavings;
    public Double aggregatedOutsideValue;
    public Double userInputAnnualSavingsOutsideValue;
    public Double currentYearTargetSavingsOutsideValue;
    public Double inPlanEmployeeContribution;
    public Double inPlanEmployerMatch;

    /**
     * Needs the base comparison of preference and user input to pass, and
     * ReflectionUtils.areEqualExcept to accept both objects with the two savings fields given as
     * its exception list. A NoSuchFieldException is printed and leaves the result false.
     */
    @Override
    public boolean equals(Object otherObject) {
        ArrayList<Field> fields = new ArrayList<>();
        boolean result = false;

        try {
            fields.add(getClass().getDeclaredField(AGGREGATED_ANNUAL_SAVINGS));
            fields.add(getClass().getDeclaredField(USER_INPUT_ANNUAL_SAVING));
            if (super.equals(otherObject) && ReflectionUtils.areEqualExcept(this, otherObject, fields)) {
                result = true;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Key and value follow the preference: calculated mode emits aggregatedAnnualSavings with
     * getCalculatedValue, and otherwise it emits userInputAnnualSavingsOutsideValue. For example,
     * name "outside", CALCULATED and 1200.0 give
     * "outside":{"calculatedValuePreference":"CALCULATED","aggregatedAnnualSavings":1200.0}. A
     * null value prints as the literal null.
     */
    public String getJsonStringForAnnualSavingsOutside(String jsonName) {
        String jsonBody = String.format("{\"%s\":\"%s\",\"%s\":%s}",
                "calculatedValuePreference",
                isCalculated() ? "CALCULATED" : "USER_INPUT",
                isCalculated() ? AGGREGATED_ANNUAL_SAVINGS : USER_INPUT_ANNUAL_SAVINGS_OUTSIDE_VALUE,
                isCalculated() ? getCalculatedValue() : userInputAnnualSavingsOutsideValue);

        return String.format("\"%s\":%s", jsonName, jsonBody);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                aggregatedAnnualSavings,
                userInputAnnualSavings,
                aggregatedOutsideValue,
                userInputAnnualSavingsOutsideValue,
                currentYearTargetSavingsOutsideValue,
                inPlanEmployeeContribution,
                inPlanEmployerMatch);
    }

    @Override
    public String getUserInputValueKey() {
        return USER_INPUT_ANNUAL_SAVING;
    }

    /**
     * Sets the outside override and flips the whole object to USER_INPUT, so getValue then returns
     * userInputAnnualSavings as well.
     */
    public void updateUserInputAnnualSavingsOutsideValue(Double userInputAnnualSaving) {
        this.userInputAnnualSavingsOutsideValue = userInputAnnualSaving;
        setCalculated(false);
    }

    /**
     * Null clears the stored amount, but either branch still switches to USER_INPUT, leaving
     * getValue returning null.
     */
    @Override
    public void updateUserInputValue(Double inputValue) {
        if (inputValue == null) {
            this.userInputAnnualSavings = null;
        } else {
            this.userInputAnnualSavings = new Double(inputValue);
        }
        setCalculated(false);
    }

    /**
     * Copies field by field, and fields that are null in the source stay null. A null source
     * preference is not carried over, so the copy keeps its initialized default.
     */
    @Override
    public AnnualSavingCalculatedOrUserValue copy() {
        AnnualSavingCalculatedOrUserValue annualSaving = new AnnualSavingCalculatedOrUserValue();

        if (this.calculatedValuePreference != null) {
            annualSaving.calculatedValuePreference = new String(calculatedValuePreference);
        }
        if (this.aggregatedAnnualSavings != null) {
            annualSaving.aggregatedAnnualSavings = new Double(this.aggregatedAnnualSavings);
        }
        if (this.userInputAnnualSavings != null) {
            annualSaving.userInputAnnualSavings = new Double(this.userInputAnnualSavings);
        }
        if (this.userInputAnnualSavingsOutsideValue != null) {
            annualSaving.userInputAnnualSavingsOutsideValue = this.userInputAnnualSavingsOutsideValue;
        }
        if (this.aggregatedOutsideValue != null) {
            annualSaving.aggregatedOutsideValue = this.aggregatedOutsideValue;
        }
        if (this.currentYearTargetSavingsOutsideValue != null) {
            annualSaving.currentYearTargetSavingsOutsideValue = this.currentYearTargetSavingsOutsideValue;
        }
        if (this.inPlanEmployeeContribution != null) {
            annualSaving.inPlanEmployeeContribution = this.inPlanEmployeeContribution;
        }
        if (this.inPlanEmployerMatch != null) {
            annualSaving.inPlanEmployerMatch = this.inPlanEmployerMatch;
        }

        return annualSaving;
    }

    @Override
    public Double getCalculatedValue() {
        return aggregatedAnnualSavings;
    }

    @Override
    public Double getUserInputValue() {
        return userInputAnnualSavings;
    }

    public static String getErrorMessage() {
        return TextFormatter.getFormattedString(ResourceIds.form_error_annualsavings,
                NumberFormatUtils.formatCurrency(MIN_VALUE, true, false, 0),
                NumberFormatUtils.formatCurrency(MAX_VALUE, true, false, 0));
    }

    /**
     * Mirrors canUseDashboardData for the outside value: it is true in calculated mode, or when
     * aggregatedOutsideValue is above zero, so user-input mode with 0.0 or null gives false.
     */
    public boolean canUseOutsideContributionValueDashboardData() {
        if (isCalculated() || (aggregatedOutsideValue != null && aggregatedOutsideValue > 0)) {
            return true;
        }
        return false;
    }
}
