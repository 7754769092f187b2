/*
 * Base for figures that have both a system-calculated and a user-entered value, with
 * calculatedValuePreference selecting which one counts. Subclasses supply the two values, the JSON
 * key and the copy. getValue, hasValue, equals, getJsonString and canUseDashboardData all route
 * through those hooks.
 */
package com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue;

import java.io.Serializable;
import java.util.Locale;

public abstract class CalculatedOrUserValue implements Serializable {

    public static final String CALCULATED_VALUE_PREFERENCE = "calculatedValuePreference";
    public static final String CALCULATED = "CALCULATED";
    public static final String USER_INPUT = "USER_INPUT";

    private static final long serialVersionUID = -3068952661332727272L;

    /**
     * Compared case-insensitively to CALCULATED, and any other value, including USER_INPUT, counts
     * as user input. It must not be null, since isCalculated and getValue call equalsIgnoreCase on
     * it.
     */
    public String calculatedValuePreference = "";

    public abstract Double getUserInputValue();
    public abstract Double getCalculatedValue();
    public abstract String getUserInputValueKey();
    public abstract void updateUserInputValue(Double value);
    public abstract CalculatedOrUserValue copy();

    public boolean hasValue() {
        return getValue() != null;
    }

    public boolean isCalculated() {
        return calculatedValuePreference.equalsIgnoreCase(CALCULATED);
    }

    public void setCalculated(boolean calculated) {
        this.calculatedValuePreference = (calculated ? CALCULATED : USER_INPUT);
    }

    public Double getValue() {
        Double value = null;
        if (calculatedValuePreference.equalsIgnoreCase(CALCULATED)) {
            value = getCalculatedValue();
        } else {
            value = getUserInputValue();
        }
        return value;
    }

    /**
     * Ignores the calculated values: two objects with the same mode and equal (or both null) user
     * inputs compare equal even when their aggregated figures differ.
     */
    public boolean equals(Object otherObject) {
        if (otherObject == null) return false;
        if (!(otherObject instanceof CalculatedOrUserValue)) return false;

        boolean result = false;
        boolean compareBoolean = isCalculated();

        if (compareBoolean == ((CalculatedOrUserValue)otherObject).isCalculated()) {
            Double userInput1Value = getUserInputValue();
            Double userInput2Value = ((CalculatedOrUserValue)otherObject).getUserInputValue();

            if (userInput1Value != null && userInput2Value != null) {
                result = userInput1Value.equals(userInput2Value);
            } else {
                if ((userInput1Value == null && userInput2Value == null)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Returns a key-value fragment without outer braces, which the caller embeds in an object.
     * Under Locale.US, %f prints six decimals, so 1500.0 becomes "userInputNetworth": 1500.000000.
     */
    public String getJsonString(String jsonName) {
        String calculatedPreference = (isCalculated() ? "CALCULATED" : "USER_INPUT");
        String jsonString = String.format(Locale.US, "\"%s\": { \"%s\": \"%s\"", jsonName, CALCULATED_VALUE_PREFERENCE, calculatedPreference);
        if (getUserInputValue() != null) {
            jsonString += String.format(Locale.US, ",\"%s\": %f", getUserInputValueKey(), getUserInputValue());
        } else {
            jsonString += String.format(",\"%s\": null", getUserInputValueKey());
        }
        jsonString += "}";
        return jsonString;
    }

    /**
     * True in calculated mode, or in user-input mode when a positive calculated value exists;
     * USER_INPUT with 0.0 or null gives false.
     */
    public boolean canUseDashboardData() {
        if (isCalculated() || (getCalculatedValue() != null && getCalculatedValue() > 0)) {
            return true;
        }
        return false;
    }
}
