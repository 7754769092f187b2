/*
 * Holds up to three optional income amounts and writes them as a named JSON fragment, leaving out
 * any that are null.
 */
package com.bridezo.pcapandroid.core.model.person;

import java.io.Serializable;
import java.util.Locale;

import app.helpers.ReflectionUtils;

public class IncomeValue implements Serializable {
    public static final String OTHER_EMPLOYMENT_INCOME = "otherEmploymentIncome";
    public static final String OTHER_NONEMPLOYMENT_INCOME = "otherNonEmploymentIncome";
    public static final String SALARY = "salary";
    private static final long serialVersionUID = -6379318567735225526L;
    public Double otherEmploymentIncome;
    public Double otherNonEmploymentIncome;
    public Double salary;

    /**
     * Nulls stay null and set values are copied into new Double objects.
     */
    public IncomeValue copy() {
        IncomeValue copy = new IncomeValue();
        copy.salary = this.salary != null ? new Double(this.salary) : null;
        copy.otherEmploymentIncome = this.otherEmploymentIncome != null ? new Double(this.otherEmploymentIncome) : null;
        copy.otherNonEmploymentIncome = this.otherNonEmploymentIncome != null ? new Double(this.otherNonEmploymentIncome) : null;
        return copy;
    }

    /**
     * Returns a key and object without outer braces, e.g. name "income" with only salary 50000
     * gives "income":{"salary":50000.000000}; with none set the object is empty.
     */
    public String getJsonString(String inputName) {
        String prefix = "";

        if (salary != null) {
            // Locale.US keeps the decimal point a dot, and %f always prints six decimal places.
            prefix += String.format(Locale.US, "\"%s\":%f", SALARY, salary);
        }

        if (otherEmploymentIncome != null) {
            // A comma is added only after an earlier amount was written, so no leading or doubled
            // commas appear.
            if (prefix.length() > 0) {
                prefix += ",";
            }
            prefix += String.format(Locale.US, "\"%s\":%f", OTHER_EMPLOYMENT_INCOME, otherEmploymentIncome);
        }

        if (otherNonEmploymentIncome != null) {
            if (prefix.length() > 0) {
                prefix += ",";
            }
            prefix += String.format(Locale.US, "\"%s\":%f", OTHER_NONEMPLOYMENT_INCOME, otherNonEmploymentIncome);
        }

        return String.format("\"%s\":{%s}", inputName, prefix);
    }

    @Override
    public boolean equals(Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }
}
