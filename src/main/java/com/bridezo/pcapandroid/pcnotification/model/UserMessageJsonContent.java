/*
 * Holds the parsed JSON payload of a user message: chart metadata and series, disclaimer, styling,
 * account map, questions and referral text, all as public mutable fields. `clone` builds a copy in
 * which strings are recreated and nested lists are rebuilt with cloned elements, while `style` and
 * `accountMap` become new maps that share their values. The chart helpers find a series by its
 * description and then either shift it so the first y is zero or pick its first or last point.
 * Questions are converted into required single-part `FormField` objects, and equality for every
 * class here goes through `ReflectionUtils.areEqual`.
 */
package com.bridezo.pcapandroid.pcnotification.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import app.chart.ChartType;
import app.helpers.ReflectionUtils;

import datatypes.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMessageJsonContent implements Serializable, Cloneable {
    private static final long serialVersionUID = -6205878290552473152L;


    /**
     * Chart type codes that the `isChartType*` methods compare against `chartType`, ignoring case.
     */
    public static final String PIE_CHART_INVESTABLE_CASH = "PIE_CHART_INVESTABLE_CASH";
    public static final String BAR_CHART_INVESTABLE_CASH = "BAR_CHART_INVESTABLE_CASH";
    public static final String BAR_CHART_TARGETED_BANK = "BAR_CHART_TARGETED_BANK";
    public static final String BAR_CHART_EMERGENCY_FUND = "BAR_CHART_EMERGENCY_FUND";

    public enum UserMessageChartYAxisType {
        PERCENT,
        DOLLAR
    }

    public static class UserMessageChartAxisType implements Serializable, Cloneable {
        private static final long serialVersionUID = 6393813080586621522L;
        public String y = null;

        @Override
        public Object clone() {
            UserMessageChartAxisType result = new UserMessageChartAxisType();
            if(y != null) {
                result.y = new String(y);
            }
            return result;
        }

        /**
         * Only "DOLLAR", in any case, gives DOLLAR. Any other text, including null or empty, falls
         * back to PERCENT, so "dollar" gives DOLLAR while "Percent" or null gives PERCENT.
         */
        public UserMessageChartYAxisType getYAxisType() {
            if(!TextUtils.isEmpty(y) && y.equalsIgnoreCase("DOLLAR")) {
                return UserMessageChartYAxisType.DOLLAR;
            }
            return UserMessageChartYAxisType.PERCENT;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            return ReflectionUtils.areEqual(this, obj);
        }
    }

    public UserMessageChartAxisType chartAxisType;
    /**
     * Each series is looked up by its description in `getChartDataByDescription`, and a null list
     * counts as having no series.
     */
    public List<UserMessageChartData> chartData = null;

    /**
     * Never returns null. A null or empty list yields a placeholder UNKNOWN point with an empty
     * label, x of 0 and y of 0.0.
     */
    public final PCDataPoint getFirstDataPoint(List<PCDataPoint> data) {
        if(data != null && !data.isEmpty()) {
            return data.get(0);
        } else {
            return new PCDataPoint(ChartType.UNKNOWN, "", 0L, 0.0);
        }
    }

    /**
     * Picks index size - 1, so a three-point list returns the point at index 2. A null or empty
     * list gets the same placeholder as `getFirstDataPoint`.
     */
    public final PCDataPoint getLastDataPoint(List<PCDataPoint> data) {
        if(data != null && !data.isEmpty()) {
            return data.get(data.size() - 1);
        } else {
            return new PCDataPoint(ChartType.UNKNOWN, "", 0L, 0.0);
        }
    }

    public String chartTitle = null;
    public String chartFooter = null;
    /**
     * Raw chart code, matched case-insensitively against the constants above. Null or empty
     * matches none of them.
     */
    public String chartType = null;

    public boolean isChartTypeInvestableCash() {
        return !TextUtils.isEmpty(chartType) && chartType.equalsIgnoreCase(BAR_CHART_INVESTABLE_CASH);
    }

    public boolean isChartTypeTargetedBank() {
        return !TextUtils.isEmpty(chartType) && chartType.equalsIgnoreCase(BAR_CHART_TARGETED_BANK);
    }

    public boolean isChartTypeInvestableCashPieChart() {
        return !TextUtils.isEmpty(chartType) && chartType.equalsIgnoreCase(PIE_CHART_INVESTABLE_CASH);
    }

    public boolean isChartTypeEmergencyFund() {
        return !TextUtils.isEmpty(chartType) && chartType.equalsIgnoreCase(BAR_CHART_EMERGENCY_FUND);
    }

    public UserMessageDisclaimer disclaimer = null;

    public HashMap<String, String> style = null;
    /**
     * `clone` copies this map, but the `KeyValuePair` values stay shared between the original and
     * the copy.
     */
    public Map<String, KeyValuePair<String, Object>> accountMap = null;
    @Nullable
    public List<UserMessageQuestion> questions = null;
    public String footerDisclaimer = null;
    public PCUserMessageQuestionGroup questionGroup = null;

    public String referralUrl = null;
    public String referralEmailSubject = null;
    public String referralEmailMessage = null;
    public String referralMessageShort = null;

    public static class PCUserMessageQuestionGroup implements Serializable, Cloneable {
        private static final long serialVersionUID = 4750287846785973544L;
        public List<FormField> prompts;
        public String questionGroupName;

        /**
         * The prompts list is rebuilt and each `FormField` is cloned, so editing a prompt in the
         * copy leaves the original alone. The group name string is shared.
         */
        @NonNull
        @Override
        public Object clone() {
            PCUserMessageQuestionGroup result = new PCUserMessageQuestionGroup();
            result.questionGroupName = this.questionGroupName;
            if (this.prompts != null) {
                result.prompts = new ArrayList<>(this.prompts.size());
                for (FormField prompt : this.prompts) {
                    result.prompts.add((FormField)prompt.clone());
                }
            }
            return result;

        }
    }

    public static class UserMessageQuestion implements Serializable, Cloneable {
        private static final long serialVersionUID = 6055773534204062819L;
        @Nullable
        public String type = null;
        @Nullable
        public String name = null;
        @Nullable
        public String question = null;
        @Nullable
        public List<UserMessageQuestionOption> options = null;

        public static class UserMessageQuestionOption implements Serializable, Cloneable {
            private static final long serialVersionUID = -1268503910027311981L;
            @Nullable
            public String label = null;

            @Override
            public Object clone() {
                UserMessageQuestionOption result = new UserMessageQuestionOption();
                if(label != null) {
                    result.label = new String(label);
                }
                return result;
            }

            @Override
            public boolean equals(@Nullable Object obj) {
                return ReflectionUtils.areEqual(this, obj);
            }
        }

        @Override
        public Object clone() {
            UserMessageQuestion result = new UserMessageQuestion();
            if(type != null) {
                result.type = new String(type);
            }
            if(name != null) {
                result.name = new String(name);
            }
            if(question != null) {
                result.question = new String(question);
            }
            if(options != null) {
                result.options = new ArrayList<>(options.size());
                for(UserMessageQuestionOption option : options) {
                    result.options.add((UserMessageQuestionOption)option.clone());
                }
            }
            return result;
        }

        /**
         * Builds a required field with exactly one part. `name` becomes the part id, `question`
         * its display name, and `type` is copied except "RADIO" (exact case), which becomes
         * "OPTIONS". Empty inputs leave the part's defaults in place.
         */
        public FormField translateToFormField() {
            FormField field = new FormField();
            field.isRequired = true;
            FormFieldPart formFieldPart = new FormFieldPart();
            if(!TextUtils.isEmpty(name)) {
                formFieldPart.id = new String(name);
            }
            if(!TextUtils.isEmpty(question)) {
                formFieldPart.name = new String(question);
            }
            if(!TextUtils.isEmpty(type)) {
                if(type.equals("RADIO")) {
                    formFieldPart.type = "OPTIONS";
                } else {
                    formFieldPart.type = new String(type);
                }
            }
            // Options are added only when `isDropDown` reports true for the type chosen above.
            // Each non-empty label becomes both a valid id and a valid value, and options with
            // empty labels are skipped.
            if(formFieldPart.isDropDown() && options != null) {
                for(UserMessageQuestionOption option : options) {
                    if(!TextUtils.isEmpty(option.label)) {
                        formFieldPart.validIds.add(new String(option.label));
                        formFieldPart.validValues.add(new String(option.label));
                    }
                }
            }
            field.parts = new ArrayList<>(1);
            field.parts.add(formFieldPart);
            return field;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            return ReflectionUtils.areEqual(this, obj);
        }
    }

    /**
     * Strings are recreated and the nested axis type, chart series, disclaimer, questions and
     * question group are cloned, so changing the copy's lists does not touch this object.
     */
    @Override
    public Object clone() {
        UserMessageJsonContent result = new UserMessageJsonContent();
        if(chartTitle != null) {
            result.chartTitle = new String(chartTitle);
        }
        if(chartFooter != null) {
            result.chartFooter = new String(chartFooter);
        }
        if(chartType != null) {
            result.chartType = new String(chartType);
        }
        if(chartAxisType != null) {
            result.chartAxisType = (UserMessageChartAxisType) chartAxisType.clone();
        }
        if(chartData != null) {
            result.chartData = new ArrayList<>();
            // The loop variable shadows the field only inside the body; the iterated expression
            // still reads the field.
            for(UserMessageChartData chartData : chartData) {
                result.chartData.add((UserMessageChartData) chartData.clone());
            }
        }
        if(disclaimer != null) {
            result.disclaimer = (UserMessageDisclaimer) disclaimer.clone();
        }
        if(style != null) {
            result.style = new HashMap<>(style);
        }
        // A new map holding the same `KeyValuePair` values, so the copy is shallow at this level.
        if(accountMap != null) {
            result.accountMap = new HashMap<>(accountMap);
        }
        if (questions != null) {
            result.questions = new ArrayList<>(questions.size());
            for (UserMessageQuestion question : questions) {
                result.questions.add((UserMessageQuestion) question.clone());
            }
        }
        if (questionGroup != null) {
            result.questionGroup = (PCUserMessageQuestionGroup) questionGroup.clone();
        }
        result.footerDisclaimer = footerDisclaimer;

        if(referralUrl != null) {
            result.referralUrl = new String(referralUrl);
        }
        if(referralEmailSubject != null) {
            result.referralEmailSubject = new String(referralEmailSubject);
        }
        if(referralEmailMessage != null) {
            result.referralEmailMessage = new String(referralEmailMessage);
        }
        if(referralMessageShort != null) {
            result.referralMessageShort = new String(referralMessageShort);
        }
        return result;
    }

    /**
     * Subtracts the first point's y from every point and keeps each x; labels become empty and the
     * chart type UNKNOWN. For y values 100, 130 and 90 the result is 0, 30 and -10. `data` must
     * not be null, and `getChartDataByDescription` never returns null.
     */
    public final List<PCDataPoint> toRelativeDataPoints(List<PCDataPoint> data) {
        List<PCDataPoint> result = new ArrayList<>();
        if(!data.isEmpty()) {
            double yStartingValue = data.get(0).getY();
            for(PCDataPoint dataPoint : data) {
                result.add(new PCDataPoint(ChartType.UNKNOWN, "", dataPoint.getX(), (dataPoint.getY() - yStartingValue)));
            }
        } else {
            return new ArrayList<>();
        }

        return result;
    }

    /**
     * Returns the first series whose description matches, ignoring case, and that holds at least
     * one point. A matching series that is null or empty is skipped and the search goes on. With
     * no match the result is a new empty list. A match is the stored list itself, so changing it
     * changes this object. `description` must not be null.
     */
    public final List<PCDataPoint> getChartDataByDescription(String description) {
        for(UserMessageChartData chartData : (chartData != null ? chartData : new ArrayList<UserMessageChartData>())) {
            if(description.equalsIgnoreCase(chartData.description)) {
                if(chartData.data != null && chartData.data.size() > 0) {
                    return chartData.data;
                }
            }
        }
        return new ArrayList<>();
    }

    @Nullable
    public List<FormField> getFormFieldQuestions() {
        List<FormField> formFields = null;

        if (questions != null) {
            formFields = new ArrayList<>(questions.size());
            for (UserMessageQuestion question : questions) {
                formFields.add(question.translateToFormField());
            }
        }
        return formFields;
    }

    /**
     * The idle-cash series, shifted so its first value is zero.
     */
    public List<PCDataPoint> getIdleCashData() {
        return toRelativeDataPoints(getChartDataByDescription("Idle cash growth"));
    }

    /**
     * Returns the whole last point of the unshifted series, so its y is absolute, unlike the
     * relative values from `getIdleCashData`.
     */
    public PCDataPoint getIdleCashLastDataY() {
        return getLastDataPoint(getChartDataByDescription("Idle cash growth"));
    }

    public List<PCDataPoint> getInvestedCashData() {
        return toRelativeDataPoints(getChartDataByDescription("Invested cash growth"));
    }

    /**
     * Taken from the unshifted invested-cash series, not from the relative values of
     * `getInvestedCashData`.
     */
    public PCDataPoint getInvestedCashFirstDataPoint() {
        return getFirstDataPoint(getChartDataByDescription("Invested cash growth"));
    }

    public PCDataPoint getInvestedCashLastDataY() {
        return getLastDataPoint(getChartDataByDescription("Invested cash growth"));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }
}
