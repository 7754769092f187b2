/*
 * Carries a goal's extra attributes as String fields, some of which hold JSON text. getJsonString
 * walks the class's declared fields by reflection and builds a JSON object by hand, using the
 * field names as keys. The helper getters parse the college account summary and the alert list
 * with Gson. The string constants equal the names of some of these fields.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.ReflectionUtils;

public class MyLifeGoalAdditionalAttributes implements Serializable, Cloneable, ReflectionUtils.JsonSerializable {
    private static final long serialVersionUID = 6640444386982689752L;

    public static final String STUDENT_BIRTH_YEAR = "studentBirthYear";
    public static final String STUDENT_SCHOOL_START_AGE = "studentSchoolStartAge";
    public static final String SAVINGS_INCREASE_RATE = "savingsIncreaseRate";
    public static final String SPENDING_DECREASE_RATE = "spendingDecreaseRate";
    public static final String MIN_ANNUAL_SPENDING_AMOUNT = "minAnnualSpendingAmount";
    public static final String INVESTABLEASSET_PREFERENCE = "investibleAssetPreference";
    public static final String INVESTABLEASSET_AMOUNT = "investibleAssetAmount";
    public static final String SPOUSE_RETIREMENT_AGE = "spouseRetirementAge";

    public String isPartner;
    public String savingsIncreaseRate = null;
    public String investibleAssetPreference = null;
    public String investibleAssetAmount = null;
    public String savingsInPlanEmployeeContribution = null;
    public String savingsInPlanEmployerMatch = null;
    public String savingsOutsideValue = null;
    public String studentBirthYear = null;
    public String studentSchoolStartAge = null;
    public String collegeAccountSummary = null;
    public String collegeGoalDetail = null;
    public String personAccounts = null;
    public String version = null;
    public String educationType;
    public String isReadOnly;
    public String alerts;
    public String isSsiPending = null;
    public String ssBenefitByStartAge = null;
    public String spendingDecreaseRate = null;
    public String minAnnualSpendingAmount = null;
    public String spouseRetirementAge = null;
    public String startDate = null;
    /**
     * Unlike the other fields, excludeFromAdvice starts as "false", so it is always written with
     * that value, while the fields still null are written as JSON null.
     */
    public String excludeFromAdvice = "false";
    public String benefitChoices = null;

    @Override
    public Object clone() {
        MyLifeGoalAdditionalAttributes p = new MyLifeGoalAdditionalAttributes();
        // A flat copy is enough here, since every instance field is a String.
        ReflectionUtils.copyFields(this, p, MyLifeGoalAdditionalAttributes.class.getDeclaredFields(), null);
        return p;
    }

    public CollegePlannerProfile.CollegePlannerAccountSummary getAccountSummaryFromJsonString() {
        // Gson returns null for a null input string, so a missing collegeAccountSummary gives a
        // null summary instead of an exception.
        return new Gson().fromJson(collegeAccountSummary, CollegePlannerProfile.CollegePlannerAccountSummary.class);
    }

    public List<String> getAlertListFromJsonString() {
        if (!TextUtils.isEmpty(alerts)) {
            // Arrays.asList returns a fixed-size list, so adding to the parsed result throws
            // UnsupportedOperationException, while the empty case returns a resizable ArrayList.
            return Arrays.asList(new Gson().fromJson(alerts, String[].class));
        }
        return new ArrayList<>();
    }

    // Builds a JSON object from the public instance fields, skipping empty strings
    @Override
    public String getJsonString() {
        Field[] fieldList = getClass().getDeclaredFields();
        // For example, isPartner set to "true" with the other fields at their defaults gives
        // {"isPartner":"true","savingsIncreaseRate": null, …
        // ,"excludeFromAdvice":"false","benefitChoices": null}.
        StringBuilder b = new StringBuilder("{");
        try {
            boolean startingPosition = true;
            for (Field aFieldList : fieldList) {

                int modifiers = aFieldList.getModifiers();
                // Constants and serialVersionUID are static final, so these checks leave only the
                // public instance fields as keys.
                if (Modifier.isFinal(modifiers)) {
                    continue;
                }
                if (Modifier.isStatic(modifiers)) {
                    continue;
                }
                if (Modifier.isPrivate(modifiers)) {
                    continue;
                }
                String keyName = aFieldList.getName();
                Object keyValueObj = aFieldList.get(this);
                // Empty strings are dropped here, but a null value fails the instanceof test and
                // is written below as JSON null.
                if (keyValueObj instanceof String) {
                    String valueString = (String) keyValueObj;
                    if (TextUtils.isEmpty(valueString)) {
                        continue;
                    }
                }
                // A comma goes before every written entry except the first, so skipped fields
                // never leave a stray comma.
                if (!startingPosition) {
                    b.append(",");
                } else {
                    startingPosition = false;
                }
                if (keyValueObj == null) {
                    b.append("\"" + keyName + "\": null");
                } else if (keyValueObj instanceof ReflectionUtils.JsonSerializable) {
                    // A nested JsonSerializable value is embedded as a quoted string holding its
                    // own JSON.
                    b.append("\"" + keyName + "\":\"" + ((ReflectionUtils.JsonSerializable) keyValueObj).getJsonString() + "\"");
                } else {
                    // Every remaining instance field is a String, so this cast holds; quotes are
                    // escaped in the value only, not in the key.
                    String valueString = (String) keyValueObj;
                    b.append("\"" + keyName + "\":\"" + TextFormatter.escapeQuotes(valueString) + "\"");
                }
            }
        } catch (Exception e) {
            // On a reflection failure, the partial object is still closed with a brace and
            // returned.
            e.printStackTrace();
        }
        b.append("}");
        return b.toString();
    }

    public String getCollegeRoleString() {
        // Only "PRE_COLLEGE" maps to PRE_COLLEGE_SAVING, and any other type maps to
        // COLLEGE_SAVING.
        return educationType.equals("PRE_COLLEGE") ? "PRE_COLLEGE_SAVING" : "COLLEGE_SAVING";
    }
}
