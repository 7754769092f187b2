/*
 * Holds one person's retirement-planning inputs (ages, savings, income, social security, spouse
 * data, rates, risk and portfolio choices, goals) and converts them three ways. clone makes a copy
 * with its own goals list. getJsonString builds a JSON object by hand. Form prompts run in both
 * directions: getEditAssumptionPrompts turns tax, inflation and life expectancy into slider
 * FormFields, and updateValuesWithPrompts writes answered FormFields back by matching each part
 * id, stopping at the first invalid answer.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.DateInfo;

import app.core.NumberFormatUtils;
import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class MyLifeProfile implements Serializable, Cloneable {
    private static final long serialVersionUID = -2015006470247920429L;

    /**
     * Part ids matched by updateValuesWithPrompts; the prompts built below use the same literal
     * strings for tax and inflation.
     */
    public static final String TAX_RATE = "taxRate";
    public static final String INFLATION_RATE = "inflationRate";
    public static final String RISK_TOLERANCE = "riskTolerance";
    public static final String SOCIAL_SECURITY_AMOUNT = "socialSecurityAmount";
    public static final String SPOUSE_SOCIAL_SECURITY_AMOUNT = "spouseSocialSecurityAmount";


    public DateInfo birthday = null;
    /**
     * Integer fields start at -1 (otherRetirementIncomeStartAge at 0) instead of null, so
     * getJsonString always writes them, for example "age":-1 on a fresh profile.
     */
    public int age = -1;
    public int retirementAge = -1;
    public int lifeExpectancy = -1;
    public Double annualSavings = null;
    public Double annualIncome = null;
    public Double socialSecurityAmount = null;
    public int socialSecurityStartAge = -1;
    public String maritalStatus = null;

    public DateInfo spouseBirthday = null;
    public int spouseAge = -1;
    public int spouseRetirementAge = -1;
    public Double spouseSocialSecurityAmount = null;
    public int spouseSocialSecurityStartAge = -1;
    public Double annualRetirementSpending = null;
    public Double otherRetirementIncome = null;
    public int otherRetirementIncomeStartAge = 0;
    public Float taxRate = null;
    public Float inflationRate = null;
    public Float savingsIncreaseRate = null;
    public Float safeWithdrawRate = null;

    public String riskTolerance = null;
    public Double expectedReturn = null;
    public Double expectedStandardDeviation = null;
    public String expectedReturnType = null;

    public String portfolioType = null;
    public String targetPortfolioName = null;

    public Double investibleAsset = null;

    public String requestSource = null;

    /**
     * Starts as an empty list, so getGoalsJsonString yields "[]" when no goals were added.
     */
    public List<MyLifeGoal> goals = new ArrayList<MyLifeGoal>();

    /**
     * Returns a new profile whose goals field is a new list holding each goal's clone(), so adding
     * or removing goals on the copy leaves the original's list unchanged.
     */
    public Object clone() {
        MyLifeProfile clonedObj = new MyLifeProfile();
        ReflectionUtils.copyFields(this, clonedObj, MyLifeProfile.class.getDeclaredFields(), new ReflectionUtils.FieldCopyCallback() {
            @Override
            public void onCopyField(Object sourceObject, Object destinationObject, Field field) {
                Object obj = null;
                try {
                    obj = field.get(sourceObject);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // A null field, including a null goals list, gives the callback nothing to do; a
                // failed read also ends here because obj stays null.
                if (obj == null) {
                    return;
                }

                // the goals list is deep-copied, goal by goal
                if (obj == ((MyLifeProfile) sourceObject).goals) {
                    List<MyLifeGoal> goals = ((MyLifeProfile) sourceObject).goals;
                    List<MyLifeGoal> newGoals = new ArrayList<MyLifeGoal>(goals.size());
                    Iterator<MyLifeGoal> iter = goals.iterator();
                    while (iter.hasNext()) {
                        newGoals.add((MyLifeGoal) iter.next().clone());
                    }
                    ((MyLifeProfile) destinationObject).goals = newGoals;
                }
            }
        });
        return clonedObj;
    }

    /**
     * Builds three slider prompts in order (tax rate, inflation rate, life expectancy), each a
     * FormField tagged with personId holding one part whose id is the profile field it edits.
     */
    public List<FormField> getEditAssumptionPrompts(long personId) {
        List<FormField> fields = new ArrayList<FormField>();

        FormField field = new FormField();
        field.personId = personId;
        field.label = TextFormatter.getString(app.resources.ResourceIds.form_question_taxrate);
        FormFieldPart part = new FormFieldPart();
        part.id = "taxRate";
        part.informationalText = TextFormatter.getString(app.resources.ResourceIds.form_info_taxrate);
        part.type = "SLIDER";
        // A null tax rate shows as "0", otherwise the float text, e.g. 22f becomes "22.0"; the
        // slider runs 0 to 40 in whole-percent steps.
        part.value = (this.taxRate != null && this.taxRate instanceof Float) ? Float.toString(this.taxRate.floatValue()) : "0";
        part.characterSet = "NUMERIC";
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.minValue = 0;
        part.maxValue = 40;
        part.incrementValue = 1;
        part.formatSymbol = "%";
        part.formatPrecision = 0;
        field.parts.add(part);
        fields.add(field);

        field = new FormField();
        field.personId = personId;
        field.label = TextFormatter.getString(app.resources.ResourceIds.form_question_inflationrate);
        part = new FormFieldPart();
        part.informationalText = TextFormatter.getString(app.resources.ResourceIds.form_info_inflationrate);
        part.id = "inflationRate";
        part.type = "SLIDER";
        part.value = (this.inflationRate != null && this.inflationRate instanceof Float) ? Float.toString(this.inflationRate.floatValue()) : "0";
        part.characterSet = "NUMERIC";
        // Only the upper bound is set here: up to 7 percent in half-percent steps with one decimal
        // place of precision.
        part.maxValue = 7;
        part.incrementValue = 0.5f;
        part.formatSymbol = "%";
        part.formatPrecision = 1;
        field.parts.add(part);
        fields.add(field);

        field = new FormField();
        field.personId = personId;
        field.label = TextFormatter.getString(app.resources.ResourceIds.form_question_lifeexpectancy);
        part = new FormFieldPart();
        part.id = "lifeExpectancy";
        part.type = "SLIDER";
        part.characterSet = "NUMERIC";
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        // The range starts at the current age and ends at 114, or at the age itself if higher; age
        // 60 gives 60..114, age 120 gives 120..120.
        part.minValue = this.age;
        part.maxValue = Math.max(114, part.minValue);
        // A life expectancy outside that range, including the -1 starting value, leaves the slider
        // value empty; age 60 with lifeExpectancy 95 gives "95".
        part.value = (this.lifeExpectancy >= part.minValue && this.lifeExpectancy <= part.maxValue) ? Integer.toString(this.lifeExpectancy) : "";
        part.incrementValue = 1;
        part.formatPrecision = 0;
        field.parts.add(part);
        fields.add(field);

        return fields;
    }

    /**
     * Joins each goal's own JSON with commas inside brackets; no goals gives "[]", two goals give
     * "[g1,g2]".
     */
    public String getGoalsJsonString() {
        StringBuilder jsonString = new StringBuilder("[");
        boolean isFirst = true;

        Iterator<MyLifeGoal> iter = this.goals.iterator();
        while (iter.hasNext()) {
            if (!isFirst) {
                jsonString.append(",");
            } else {
                isFirst = false;
            }

            jsonString.append(iter.next().getJsonString());
        }

        jsonString.append("]");

        return jsonString.toString();
    }

    /**
     * Walks this class's declared fields by reflection, in the order getDeclaredFields returns,
     * which Java does not promise to match declaration order.
     */
    public String getJsonString() {
        StringBuilder jsonString = new StringBuilder("{");
        Field[] fields = this.getClass().getDeclaredFields();
        boolean isFirst = true;
        try {
            for (Field field : fields) {
                // Static and final fields, such as the id constants and serialVersionUID, are left
                // out.
                if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                String fieldName = field.getName();
                Object value = field.get(this);

                // Null values are omitted, so an unset Double, Float, String or DateInfo produces
                // no key.
                if (value == null) {
                    continue;
                }

                // The comma goes only before the second and later emitted keys, so skipped fields
                // leave no stray separator.
                if (!isFirst) {
                    jsonString.append(",");
                } else {
                    isFirst = false;
                }


                // String values are wrapped in quotes; everything else is written unquoted, giving
                // JSON numbers for the int, Double and Float fields, e.g. "taxRate":25.0.
                if (field.getType().equals(String.class)) {
                    jsonString.append("\"" + fieldName + "\":\"" + value.toString() + "\"");
                } else {
                    // goals and DateInfo values are replaced by their own JSON text before being
                    // appended.
                    if (value == this.goals) {
                        value = getGoalsJsonString();
                    } else if (field.getType().equals(DateInfo.class)) {
                        value = ((DateInfo) value).getJsonString();
                    }

                    jsonString.append("\"" + fieldName + "\":" + value);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early, but the closing brace is still added, so the
            // result holds whichever keys were written before it.
            e.printStackTrace();
        }

        jsonString.append("}");

        return jsonString.toString();
    }

    /**
     * Unset spending counts as 0.
     */
    public double getRetirementSpending() {
        if (annualRetirementSpending != null && annualRetirementSpending instanceof Double) {
            return annualRetirementSpending.doubleValue();
        } else {
            return 0;
        }
    }

    /**
     * Returns null on success or the first error message found, skipping fields not marked
     * required. Values are stored as each part is read, so an error part-way leaves earlier parts
     * applied. Unknown ids are ignored, and a non-numeric value in a numeric part throws
     * NumberFormatException out of this method.
     */
    public String updateValuesWithPrompts(List<FormField> formFields) {
        // split takes a regex, so the dot is quoted; an unquoted "." would match every character
        // and leave no parts. "annualSavings.USER_INPUT" splits into "annualSavings" and
        // "USER_INPUT".
        String pattern = Pattern.quote(".");

        Iterator<FormField> iter = formFields.iterator();
        while (iter.hasNext()) {
            FormField formField = iter.next();

            if (!formField.isRequired) {
                continue;
            }

            Iterator<FormFieldPart> partIter = formField.parts.iterator();
            while (partIter.hasNext()) {
                FormFieldPart part = partIter.next();
                String parts[] = part.id.split(pattern);
                // A "birthday.<name>" part must hold an integer within the part's min and max;
                // with 1900 to 2010, "1980" passes and "1890" returns the date-of-birth error. A
                // bare "birthday" id is ignored.
                if (parts[0].equals("birthday")) {
                    if (parts.length > 1) {
                        if (TextUtils.isEmpty(part.value)) {
                            return TextFormatter.getString(app.resources.ResourceIds.form_error_dob);
                        }

                        int age = Integer.valueOf(part.value).intValue();
                        if (age < part.minValue) {
                            return TextFormatter.getString(app.resources.ResourceIds.form_error_dob);
                        }

                        if (age > part.maxValue) {
                            return TextFormatter.getString(app.resources.ResourceIds.form_error_dob);
                        }

                        // The suffix names a DateInfo field that is set reflectively to the raw
                        // string, creating the DateInfo first if absent; an unknown name is only
                        // logged.
                        String fieldName = parts[1];
                        if (this.birthday == null) {
                            this.birthday = new DateInfo();
                        }

                        try {
                            DateInfo.class.getDeclaredField(fieldName).set(this.birthday, part.value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (parts[0].equals("investableAssets")) {
                    // These three money amounts are taken only from the "USER_INPUT" variant of
                    // their id; any other suffix, or none, is ignored.
                    if (parts.length > 1) {
                        if (parts[1].equals("USER_INPUT")) {
                            this.investibleAsset = Double.valueOf(part.value);
                        }
                    }
                } else if (parts[0].equals("annualSavings")) {
                    if (parts.length > 1) {
                        if (parts[1].equals("USER_INPUT")) {
                            this.annualSavings = Double.valueOf(part.value);
                        }
                    }
                } else if (parts[0].equals("annualSpendingGoal")) {
                    if (parts.length > 1) {
                        if (parts[1].equals("USER_INPUT")) {
                            this.annualRetirementSpending = Double.valueOf(part.value);
                        }
                    }
                } else if (parts[0].equals(TAX_RATE)) {
                    // Tax, inflation, life expectancy and retirement age are parsed with no range
                    // or emptiness check.
                    this.taxRate = Float.valueOf(part.value);
                } else if (parts[0].equals(INFLATION_RATE)) {
                    this.inflationRate = Float.valueOf(part.value);
                } else if (parts[0].equals("lifeExpectancy")) {
                    this.lifeExpectancy = Integer.valueOf(part.value).intValue();
                } else if (parts[0].equals(RISK_TOLERANCE)) {
                    // Risk tolerance and marital status reject an empty value with their own error
                    // and otherwise store the string as given.
                    if (TextUtils.isEmpty(part.value)) {
                        return TextFormatter.getString(app.resources.ResourceIds.form_error_risktolerance);
                    }

                    this.riskTolerance = part.value;
                } else if (parts[0].equals("maritalStatus")) {
                    if (TextUtils.isEmpty(part.value)) {
                        return TextFormatter.getString(app.resources.ResourceIds.form_error_maritalstatus);
                    }

                    this.maritalStatus = part.value;
                } else if (parts[0].equals("retirementAge")) {
                    this.retirementAge = Integer.valueOf(part.value).intValue();
                } else if (parts[0].equals(SOCIAL_SECURITY_AMOUNT)) {
                    // The message embeds the allowed range as currency and is built before any
                    // check, so every failure returns the same text; with min 0 and max 3000,
                    // "3500" fails and "1200" is stored as 1200.0.
                    String errorMessage = TextFormatter.getFormattedString(app.resources.ResourceIds.form_error_socialsecurityamount, NumberFormatUtils.formatCurrency(part.minValue, true, false, 0), NumberFormatUtils.formatCurrency(part.maxValue, true, false, 0));
                    if (TextUtils.isEmpty(part.value)) {
                        return errorMessage;
                    }

                    Double value = Double.valueOf(part.value);
                    if (value < part.minValue) {
                        return errorMessage;
                    }

                    if (value > part.maxValue) {
                        return errorMessage;
                    }

                    this.socialSecurityAmount = value;
                } else if (parts[0].equals(SPOUSE_SOCIAL_SECURITY_AMOUNT)) {
                    // Same validation as above, applied to the spouse's amount.
                    String errorMessage = TextFormatter.getFormattedString(app.resources.ResourceIds.form_error_socialsecurityamount, NumberFormatUtils.formatCurrency(part.minValue, true, false, 0), NumberFormatUtils.formatCurrency(part.maxValue, true, false, 0));
                    if (TextUtils.isEmpty(part.value)) {
                        return errorMessage;
                    }

                    Double value = Double.valueOf(part.value);
                    if (value < part.minValue) {
                        return errorMessage;
                    }

                    if (value > part.maxValue) {
                        return errorMessage;
                    }

                    this.spouseSocialSecurityAmount = value;
                }
            }
        }

        return null;
    }

    /**
     * True only when maritalStatus passes ReflectionUtils.isNonEmptyString and equals exactly
     * "MARRIED" (case-sensitive); anything else gives false.
     */
    public boolean isMarried() {
        if (ReflectionUtils.isNonEmptyString(this.maritalStatus, false)) {
            return this.maritalStatus.equals("MARRIED");
        }

        return false;
    }
}
