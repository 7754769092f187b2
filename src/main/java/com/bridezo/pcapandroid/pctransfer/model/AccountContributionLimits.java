/*
 * Serializable model of yearly contribution limits for one account group, type and subtype, with a
 * listener that receives a list of these or an error message. Each ContributionLimits entry
 * chooses its lower or upper limit by comparing an age with its median age. It also formats a
 * disclaimer sentence from those values.
 */
package com.bridezo.pcapandroid.pctransfer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class AccountContributionLimits implements Serializable {
    private final static long serialVersionUID = 6879519530233233426L;

    /**
     * These fields default to empty strings and an empty list rather than null.
     */
    public String group = "";
    public String type = "";
    public String subType = "";
    public List<ContributionLimits> contributionLimits = new ArrayList<>();

    public interface OnAccountContributionLimitsListener {
        public void onAccountContributionLimitsRequestSuccess(List<AccountContributionLimits> accountContributionLimitList);
        public void onAccountContributionLimitsRequestError(String errorMessage);
    }

    /**
     * Limits for one year. Ages below medianAge get lowerLimit; all other non-zero ages get
     * upperLimit.
     */
    public static class ContributionLimits implements Serializable {
        private final static long serialVersionUID = 1837311401674538328L;

        public int year = 0;
        public int medianAge = 0;
        public double upperLimit = 0.0;
        public double lowerLimit = 0.0;

        /**
         * An age of 0 means unknown and yields 0. Otherwise age is compared with medianAge:
         * with medianAge=50, age 49 gives lowerLimit and age 50 gives upperLimit.
         */
        public final double getContributionLimit(int age) {
            double contributionLimit = 0.0;

            if (age == 0) {
                contributionLimit = 0.0;
            } else if (age < medianAge) {
                contributionLimit = lowerLimit;
            } else {
                contributionLimit = upperLimit;
            }

            return contributionLimit;
        }

        public String getAccountContributionLimitDisclaimerForAge(int age) {
            // An unknown age of 0 gets a text showing both limits and the median age. Any other
            // age gets only the limit that applies; for example, age 40 with medianAge 50 shows
            // lowerLimit.
            if (age == 0) {
                String formatString = TextFormatter.getString(ResourceIds.form_error_contribution_year_limit_age);
                // Locale.US fixes how the year and median age are written, whatever the device
                // locale.
                return String.format(Locale.US, formatString, year, NumberFormatUtils.formatCurrency(lowerLimit, true, false, true, 0), NumberFormatUtils.formatCurrency(upperLimit, true, false, true, 0), medianAge);
            } else {
                String formatString = TextFormatter.getString(ResourceIds.form_error_contribution_year_limit);
                return String.format(Locale.US, formatString, year, NumberFormatUtils.formatCurrency(this.getContributionLimit(age), true, false, true, 0));
            }
        }
    }
}
