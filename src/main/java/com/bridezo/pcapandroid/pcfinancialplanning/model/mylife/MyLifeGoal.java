/*
 * Models one planning goal, either income or spending, and builds the form prompts that edit it.
 * It also validates the user's answers and writes them back onto the goal. A goal is classified
 * only by comparing goalCategoryKey with the constant names of the two nested enums. Those static
 * predicates then decide the list text (getGoalCellDescriptionParts, describeTaxAndCola), which
 * prompts getEditPromptsWithCurrentAge builds, and how getJsonString encodes a missing duration.
 * The usual cycle is: getEditPromptsWithCurrentAge emits FormFields whose part ids name fields of
 * this goal or of additionalAttributes, then updateValuesWithPrompts splits those ids, checks each
 * value against the part's min and max, and assigns it, returning an error string or null.
 * additionalAttributes is shared mutable state: prompt building creates it or writes defaults into
 * it, and the benefit-choice and estimate caches are parsed from JSON strings held there.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.DateInfo;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.person.PersonAccount;
import com.bridezo.pcapandroid.core.model.person.SocialSecurityIncomeData;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSavingCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSpendingGoalCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.InvestableAssetsInfoCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.ui.forms.PCEditableFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.BenefitChoices;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.PCEPGoalContributionViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditGoalListViewModel;

import app.resources.ResourceIds;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.helpers.AppLauncher;
import helpers.BuildFlags;
import app.helpers.DateUtils2;
import app.helpers.PersonManagerOverride;
import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

/**
 * Serializable so a goal can be passed whole as a Java-serialized object; Cloneable backs the
 * reflective clone() below, which also clones the nested attributes object.
 */
public class MyLifeGoal implements Serializable, Cloneable {

    /**
     * A fixed stream identifier; changing it makes Java deserialization reject instances
     * serialized under the old value.
     */
    private static final long serialVersionUID = -2308445626022117134L;

    /**
     * createNewGoal sets this to "goalKey_" followed by the creation time in milliseconds.
     * isLinkedTRSAccountGoal and getAutomationIdentifier read it.
     */
    public String goalKey = null;
    public String goalName = null;
    /**
     * Must equal a constant name of MyLifeGoalIncome or MyLifeGoalSpending, case included, for any
     * category predicate to match. A null key matches none of them.
     */
    public String goalCategoryKey = null;
    public String goalCategory = null;
    public String goalDescription = null;
    /**
     * -1 marks an unset age. Prompt builders show an empty field for any value of 0 or below.
     */
    public int startAge = -1;
    /**
     * null means every year or for life, 1 means once, a value above 1 means that many years, and
     * -1 is the non-optional yearly case tested by isNonOptionalYearlyEvent. getJsonString writes
     * a null duration as "1" for single-amount categories and as JSON null otherwise.
     */
    public Integer duration = null;
    /**
     * Always stored per year. For RETIREMENT_SPENDING the prompt shows it divided by 12, and
     * updateValuesWithPrompts multiplies the entry by 12.
     */
    public Double annualAmount = null;
    /**
     * null means "use the category default": after tax for categories where isAfterTaxDefault
     * holds, before tax for all others.
     */
    public Boolean isPreTax = null;
    /**
     * null means "use the category default": not inflation-adjusted for ANNUITY_INCOME and
     * PENSION_INCOME, adjusted for the rest.
     */
    public Boolean isNotCOLA = null;
    public static final String START_AGE = "startAge";
    public static final String DURATION = "duration";
    public static final String ANNUAL_AMOUNT = "annualAmount";
    public static final String BENEFIT_CHOICES = "benefitChoices";
    /**
     * Id of a checkbox whose checked state is the inverse of isNotCOLA. updateValuesWithPrompts
     * turns "false" or "0" for this id into isNotCOLA = true.
     */
    public static final String IS_COLA = "isCOLA";
    public static final String IS_NOT_COLA = "isNotCOLA";
    /**
     * The literal text "null". It is used as an option id in the frequency prompt and is also
     * written unquoted into JSON by getJsonString, where it becomes a JSON null.
     */
    public static final String DURATION_EVERY_YEAR = "null";
    /**
     * Option id for a one-time amount. Parsed back it gives duration 1, and getJsonString writes
     * it unquoted as the number 1.
     */
    public static final String DURATION_ONCE = "1";

    public String personId;
    public String planId;
    /**
     * Holds GOAL_TYPE_INCOME or GOAL_TYPE_EXPENSE. isIncomeGoal compares against the former, so
     * any other value counts as spending.
     */
    public String goalType = null;
    public static final String GOAL_TYPE_INCOME = "INCOME";
    public static final String GOAL_TYPE_EXPENSE = "EXPENSE";
    /**
     * When equal to "CALCULATED", the amount follows the dashboard value carried on the prompt
     * instead of what the user typed. See isAnnualAmountCalculated.
     */
    public String annualAmountPreference = null;
    public static final String ANNUAL_AMOUNT_PREFERENCE = "annualAmountPreference";
    /**
     * Extra per-category values, all stored as strings. The annual-savings, retirement-spending
     * and education prompt paths create it when null. getBenefitChoices,
     * getYearlySavingsContributionsPrompts and the education-planner branches of
     * updateValuesWithPrompts read it directly, so it must already be set before they run.
     */
    public MyLifeGoalAdditionalAttributes additionalAttributes = null;

    public static final String EP_EDUCATION_GOAL = "educationGoal";
    public static final String EP_COLLEGE_PLANNER = "collegePlanner";
    /**
     * The EP_ ids are the attribute part of form part ids that updateValuesWithPrompts matches for
     * education-planner prompts.
     */
    public static final String EP_PERSON_ID = "personID";
    public static final String EP_PROMPT_ID_PERSON_ID = "studentId";
    public static final String EP_PROMPT_ID_NAME = "name";
    public static final String EP_PROMPT_ID_BIRTH_YEAR = "birthYear";
    public static final String EP_PROMPT_ID_DESCRIPTION = "description";
    public static final String EP_PROMPT_ID_RELATIONSHIP = "relationship";
    public static final String EP_PROMPT_ID_EDUCATION_TYPE = "educationType";
    public static final String EP_PROMPT_ID_NEW_PERSON = "New Person";
    public static final String EP_PROMPT_ID_AMOUNT_TO_COVER = "amountToCover";
    public static final String EP_PROMPT_ID_AMOUNT_SAVED = "amountSaved";
    public static final String EP_PROMPT_ID_ACCOUNT_SELECTION = "accountSelection";
    public static final String EP_PROMPT_ID_CONTRIBUTION = "contribution";
    public static final String EP_PROMPT_ID_CONTRIBUTION_FREQUENCY = "contributionFrequency";
    /**
     * Prefix for the contribution-breakdown part ids, as in "Annual Savings.savingsOutsideValue".
     * updateValuesWithPrompts splits on the dot and routes the second piece through its switch.
     */
    public static final String ANNUAL_SAVINGS = "Annual Savings";
    /**
     * Part ids with no dot in them. updateValuesWithPrompts finds no branch for them, so the total
     * fields it builds are display-only.
     */
    public static final String EMPLOYEE_TOTAL_VALUE = "employeeTotalValue";
    public static final String SAVINGS_OUTSIDE_VALUE = "savingsOutsideValue";
    public static final String EMPLOYER_TOTAL_VALUE = "employerTotalValue";
    public static final String EXCLUDE_FROM_ADVICE = "excludeFromAdvice";

    /**
     * Income categories. The constant names are the strings stored in goalCategoryKey, so renaming
     * a constant stops every stored goal of that category from matching.
     */
    public enum MyLifeGoalIncome {
        ANNUAL_SAVINGS(0),
        SOCIAL_SECURITY_INCOME(1),
        SPOUSE_SOCIAL_SECURITY_INCOME(2),
        WORKING_SPOUSE_INCOME(3),
        ANNUITY_INCOME(4),
        INHERITANCE(5),
        PENSION_INCOME(6),
        RENTAL_INCOME(7),
        PROPERTY_SALE(8),
        WORK_INCOME(9),
        OTHER_INCOME(10);

        /**
         * Holds the same number as the constant's declaration position. totalNumberOfGoals uses
         * ordinal() directly, not this field.
         */
        public final int value;

        MyLifeGoalIncome(int value) {
            this.value = value;
        }

        /**
         * First income category the user may add as a new goal. The built-in kinds declared before
         * it are excluded from the count in totalNumberOfGoals.
         */
        public static MyLifeGoalIncome validStartForNewGoal() {
            return ANNUITY_INCOME;
        }
    }

    /**
     * Spending categories. As with income, goalCategoryKey holds these exact constant names.
     */
    public enum MyLifeGoalSpending {
        RETIREMENT_SPENDING(0),
        RETIRED_SPOUSE_SPENDING(1),
        CHARITY_GIFT(2),
        DEPENDENT_SUPPORT(3),
        EDUCATION(4),
        HEALTH_CARE(5),
        HOME_PURCHASE(6),
        RENOVATION(7),
        VACATION(8),
        VEHICLE(9),
        WEDDING(10),
        OTHER_EXPENSE(11);

        public final int value;

        MyLifeGoalSpending(int value) {
            this.value = value;
        }

        /**
         * First spending category that can be added as a new goal. RETIREMENT_SPENDING and
         * RETIRED_SPOUSE_SPENDING come before it.
         */
        public static MyLifeGoalSpending validStartForNewGoal() {
            return CHARITY_GIFT;
        }
    }

    /**
     * Cache filled from additionalAttributes.ssBenefitByStartAge by setSSBenefitByStartAge.
     * getJsonString leaves it out by name.
     */
    public Map<Integer, Double> ssBenefitByStartAgeMap = null; //SS benefit amount by start age
    /**
     * Cache filled by setBenefitChoices from the JSON in additionalAttributes.benefitChoices. It
     * is not serialized by getJsonString.
     */
    public List<BenefitChoices> benefitChoiceList = null;

    /**
     * Used by the education-planner prompts in updateValuesWithPrompts, which write name, birth
     * year and relationship into it. getJsonString skips any Person-valued field.
     */
    public Person person = null;

    /**
     * Orders annual savings first, then by ascending startAge. Among equal ages, retirement
     * spending, then own social security, then spouse social security lead. For example, a
     * vacation at 62 sorts before a pension at 65. At equal ages, retirement spending at 65 sorts
     * before the pension at 65.
     */
    public static Comparator<MyLifeGoal> SORT = new Comparator<MyLifeGoal>() {
        @Override
        public int compare(MyLifeGoal g0, MyLifeGoal g1) {
            // Annual savings is checked before age, so it leads even when another goal starts
            // earlier.
            if (isIncomeType(MyLifeGoalIncome.ANNUAL_SAVINGS, g0.goalCategoryKey))
                return -1;
            else if (isIncomeType(MyLifeGoalIncome.ANNUAL_SAVINGS, g1.goalCategoryKey))
                return 1;
            // Compares with primitive ints, so an unset start age of -1 sorts before every real
            // age.
            if (g0.startAge < g1.startAge)
                return -1;
            else if (g0.startAge > g1.startAge)
                return 1;

            // These tie-breakers run only when both start ages are equal.
            if (isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, g0.goalCategoryKey))
                return -1;
            else if (isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, g1.goalCategoryKey))
                return 1;
            else if (isIncomeType(MyLifeGoalIncome.SOCIAL_SECURITY_INCOME, g0.goalCategoryKey))
                return -1;
            else if (isIncomeType(MyLifeGoalIncome.SOCIAL_SECURITY_INCOME, g1.goalCategoryKey))
                return 1;
            else if (isIncomeType(MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, g0.goalCategoryKey))
                return -1;
            else if (isIncomeType(MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, g1.goalCategoryKey))
                return 1;
            // No rule applies, so the pair keeps its input order when sorted with the stable
            // Collections.sort or List.sort.
            return 0;
        }
    };

    //Goal type
    public static boolean isSocialSecurityGoal(String goalCategoryKey) {
        // Covers both the person's and the spouse's social security categories. The edit flow
        // gives these goals their own prompt set.
        return (isIncomeType(MyLifeGoalIncome.SOCIAL_SECURITY_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, goalCategoryKey));
    }

    /**
     * Reads only the cached map. Call setSSBenefitByStartAge first to fill it, otherwise the
     * result is always 0. An age with no entry also yields 0, not null.
     */
    public Double getSSBenefitByStartAge(Integer startAge) {
        if (ssBenefitByStartAgeMap != null && ssBenefitByStartAgeMap.containsKey(startAge)) {
            return ssBenefitByStartAgeMap.get(startAge);
        }
        return 0D;
    }

    /**
     * Parses the stored JSON again on every call while it is present, replacing the cached list.
     * With no JSON it returns whatever the cache already holds, which may be null.
     */
    public List<BenefitChoices> getBenefitChoices() {
        if (additionalAttributes.benefitChoices != null) {
            setBenefitChoices();
        }
        return benefitChoiceList;
    }

    /**
     * Decides whether a goal still matters from the earliest typical retirement age on. Example
     * with earliest 60 and max 70: start 72 fails; start 63 passes; start 55 with duration null
     * passes as a yearly event. Start 55 with duration 10 passes because 55 + 10 reaches 60. Start
     * 55 with duration 3 or duration 1 fails.
     */
    public boolean isValidForStartingAge(int earliestTypicalRetirementAge, int maxRetirementAge) {
        if (startAge > maxRetirementAge) {
            return false;
        }
        if (startAge >= earliestTypicalRetirementAge) {
            return true;
        }
        if (isNonOptionalYearlyEvent()|| isOptionalYearlyEvent()) {
            return true;
        }
        // isOptionalLimitedYearlyEvent is true only for a non-null duration above 1, so duration
        // is never null when it is unboxed here.
        if (isOptionalLimitedYearlyEvent() && startAge + duration >= earliestTypicalRetirementAge ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Builds a JSON object by hand from this goal's instance fields, starting with a fixed "class"
     * member. String-typed fields are quoted and escaped by Gson. Other values are appended
     * through their string form, which suits numbers and booleans. Null fields are omitted, except
     * duration and additionalAttributes, which always appear. Example: a VACATION goal with
     * startAge 40 and duration null yields ..."startAge":40,"duration":null... Member order
     * follows getDeclaredFields, which Java does not guarantee.
     */
    public String getJsonString() {
        
        String jsonString = "{\"class\":\"com.bridezo.mylife.data.MyLifeGoalData\"";
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                // Leaves out the constants and serialVersionUID, so only per-goal data is written.
                if (Modifier.isFinal(field.getModifiers()) ||
                    Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                
                String fieldName = field.getName();
                // Works without setAccessible because every instance field of this class is
                // public.
                Object val = field.get(this);
                
                // The two cache fields hold data parsed from additionalAttributes, so writing them
                // would duplicate it. The Person object is skipped as well.
                if (fieldName.equals("ssBenefitByStartAgeMap") ||
                        fieldName.equals("benefitChoiceList") ||
                        val instanceof Person) {
                    continue;
                }
                if (val == null) {
                    // For a missing duration, "1" or "null" is chosen here. Because duration's
                    // declared type is Integer, either value is later appended without quotes.
                    if (fieldName.equals(DURATION)) {
                        if (isSingleAmountGoal(goalCategoryKey)) {
                            val = DURATION_ONCE;
                        } else {
                            val = DURATION_EVERY_YEAR;
                        }
                    }
                }
                // Nested attributes are inlined as their own JSON. The declared type is not
                // String, so that JSON is not quoted again. A null attributes object becomes an
                // empty object.
                if (fieldName.equals(ADDITIONAL_ATTRIBUTES)) {
                    if (val == null) {
                        val = "{}";
                    } else {
                        val = additionalAttributes.getJsonString();
                    }
                }
                if (val != null) {
                    jsonString += ",";
                    // Uses the field's declared type, not the runtime type of val. That is why the
                    // substituted duration text and the attributes JSON go out raw.
                    if (field.getType().equals(String.class)) {
                        jsonString = jsonString + "\"" + fieldName + "\":" + gson.toJson(val);
                    } else {
                        jsonString = jsonString + "\"" + fieldName + "\":" + val;
                    }
                }

            }
        } catch (Exception e) {
            // An exception stops the field loop, but the brace below still closes whatever was
            // built, so callers get a shorter object rather than an exception.
            e.printStackTrace();
        }
        jsonString += "}";
        return jsonString;
    }

    /**
     * Builds the annual-savings breakdown as three FormFields: in-plan employee and employer
     * amounts (read-only), the outside savings amount (the only editable part), and read-only
     * totals. Values come from the string amounts in additionalAttributes. A non-numeric stored
     * string makes Double.parseDouble throw NumberFormatException.
     */
    public List<FormField> getYearlySavingsContributionsPrompts() {
        List<FormField> prompts = new ArrayList<>();
        FormField employeePrompt = new FormField();
        
        FormFieldPart employeeFormFieldPart = new FormFieldPart();
        employeeFormFieldPart.name = TextFormatter.getString(ResourceIds.empower_form_in_plan_contributions);
        employeeFormFieldPart.type = "TEXT";
        // Produces "Annual Savings.annualSavingsEmployeeContribution". updateValuesWithPrompts
        // maps that second piece to savingsInPlanEmployeeContribution.
        employeeFormFieldPart.id = String.format("%s.%s", ANNUAL_SAVINGS, "annualSavingsEmployeeContribution");
        employeeFormFieldPart.characterSet = "NUMERIC";
        employeeFormFieldPart.minValue = 0;
        employeeFormFieldPart.maxValue = 999999999;
        employeeFormFieldPart.formatSymbol = "$";
        employeeFormFieldPart.formatPrecision = 0;
        employeeFormFieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        // Disabled, so updateValuesWithPrompts skips the empty and range checks for this part
        // while still reading its value.
        employeeFormFieldPart.isEnabled = false;
        if (!TextUtils.isEmpty(additionalAttributes.savingsInPlanEmployeeContribution)) {
            employeeFormFieldPart.setNumericValue(Double.valueOf(Double.parseDouble(additionalAttributes.savingsInPlanEmployeeContribution)));
        }
        employeePrompt.parts.add(employeeFormFieldPart);
        FormFieldPart employerFormFieldPart = new FormFieldPart();
        employerFormFieldPart.name = TextFormatter.getString(ResourceIds.empower_form_employer_contributions);
        employerFormFieldPart.type = "TEXT";
        employerFormFieldPart.id = String.format("%s.%s", ANNUAL_SAVINGS, "annualSavingsEmployerContribution");
        employerFormFieldPart.characterSet = "NUMERIC";
        employerFormFieldPart.minValue = 0;
        employerFormFieldPart.maxValue = 999999999;
        employerFormFieldPart.formatSymbol = "$";
        employerFormFieldPart.formatPrecision = 0;
        employerFormFieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        employerFormFieldPart.isEnabled = false;
        if (!TextUtils.isEmpty(additionalAttributes.savingsInPlanEmployerMatch)) {
            employerFormFieldPart.setNumericValue(Double.valueOf(Double.parseDouble(additionalAttributes.savingsInPlanEmployerMatch)));
        }
        employeePrompt.parts.add(employerFormFieldPart);

        prompts.add(employeePrompt);

        FormField outsidePrompt = new FormField();
        outsidePrompt.label = TextFormatter.getString(ResourceIds.empower_form_outside_contributions);
        
        FormFieldPart outsideFormFieldPart = new FormFieldPart();
        outsideFormFieldPart.type = "TEXT";
        outsideFormFieldPart.id = String.format("%s.%s", ANNUAL_SAVINGS, SAVINGS_OUTSIDE_VALUE);
        outsideFormFieldPart.characterSet = "NUMERIC";
        outsideFormFieldPart.minValue = 0;
        outsideFormFieldPart.maxValue = 999999999;
        outsideFormFieldPart.formatSymbol = "$";
        outsideFormFieldPart.formatPrecision = 0;
        outsideFormFieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        // The outside value is the one editable amount. Its id's second piece,
        // savingsOutsideValue, is stored back into additionalAttributes.savingsOutsideValue.
        outsideFormFieldPart.isEnabled = true;
        if (!TextUtils.isEmpty(additionalAttributes.savingsOutsideValue)) {
            outsideFormFieldPart.setNumericValue(Double.valueOf(Double.parseDouble(additionalAttributes.savingsOutsideValue)));

        }
        outsidePrompt.parts.add(outsideFormFieldPart);
        prompts.add(outsidePrompt);

        FormField contributionsPrompt = new FormField();
        FormFieldPart totalEmployeeFormFieldPart = new FormFieldPart();
        totalEmployeeFormFieldPart.id = EMPLOYEE_TOTAL_VALUE;
        totalEmployeeFormFieldPart.type = "TEXT";
        totalEmployeeFormFieldPart.name = TextFormatter.getString(ResourceIds.empower_form_employee_total_contributions);
        totalEmployeeFormFieldPart.characterSet = "NUMERIC";
        totalEmployeeFormFieldPart.minValue = 0;
        totalEmployeeFormFieldPart.maxValue = 999999999;
        totalEmployeeFormFieldPart.formatSymbol = "$";
        totalEmployeeFormFieldPart.formatPrecision = 0;
        totalEmployeeFormFieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        totalEmployeeFormFieldPart.isEnabled = false;
        // The employee total is filled only when both the in-plan and outside amounts are present.
        // For example, 5000 in plan and 1500 outside give 6500.
        if (additionalAttributes != null &&
                !TextUtils.isEmpty(additionalAttributes.savingsOutsideValue) &&
                !TextUtils.isEmpty(additionalAttributes.savingsInPlanEmployeeContribution)) {
            // BigDecimal.valueOf uses each double's shortest decimal text, so 0.1 plus 0.2 sums to
            // 0.3 rather than the binary 0.30000000000000004.
            BigDecimal inPlanValue = BigDecimal.valueOf(Double.parseDouble(additionalAttributes.savingsInPlanEmployeeContribution));
            BigDecimal outsideValue = BigDecimal.valueOf(Double.parseDouble(additionalAttributes.savingsOutsideValue));
            BigDecimal total = inPlanValue.add(outsideValue);
            totalEmployeeFormFieldPart.setNumericValue(total.doubleValue());
        }
        contributionsPrompt.parts.add(totalEmployeeFormFieldPart);

        FormFieldPart totalEmployerFormFieldPart = new FormFieldPart();
        totalEmployerFormFieldPart.id = EMPLOYER_TOTAL_VALUE;
        totalEmployerFormFieldPart.name = TextFormatter.getString(ResourceIds.empower_form_employer_total_contributions);
        totalEmployerFormFieldPart.type = "TEXT";
        totalEmployerFormFieldPart.characterSet = "NUMERIC";
        totalEmployerFormFieldPart.minValue = 0;
        totalEmployerFormFieldPart.maxValue = 999999999;
        totalEmployerFormFieldPart.formatSymbol = "$";
        totalEmployerFormFieldPart.formatPrecision = 0;
        totalEmployerFormFieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        totalEmployerFormFieldPart.isEnabled = false;
        // The employer total is just the employer match, since no outside employer amount exists.
        if (additionalAttributes != null && !TextUtils.isEmpty(additionalAttributes.savingsInPlanEmployerMatch)) {
            totalEmployerFormFieldPart.setNumericValue(Double.valueOf(Double.parseDouble(additionalAttributes.savingsInPlanEmployerMatch)));
        }
        contributionsPrompt.parts.add(totalEmployerFormFieldPart);

        prompts.add(contributionsPrompt);
        return prompts;
    }

    /**
     * Takes the shared social security prompts and renames their part ids to this goal's field
     * names (annualAmount, annualAmountPreference, startAge), so updateValuesWithPrompts assigns
     * them directly. Ids are matched by substring, so any id that contains the fragment is
     * renamed. Each prompt is tagged with personId.
     */
    public List<FormField> getSocialSecurityGoalPrompts(long personId, boolean disablePreview) {
        boolean hasEstimateAmounts = false;
        // Estimates are offered only when the caller asks for a read-only preview and estimates
        // are stored for this goal.
        if (disablePreview && additionalAttributes != null && additionalAttributes.ssBenefitByStartAge != null) {
            hasEstimateAmounts = true;
        }
        List<FormField> prompts = SocialSecurityIncomeData.getPrompts(null, hasEstimateAmounts);
        for (FormField prompt : prompts) {
            prompt.personId = personId;
            for (FormFieldPart formFieldPart : prompt.parts) {
                if (formFieldPart.id.contains("socialSecurityAmount")) {
                    formFieldPart.id = ANNUAL_AMOUNT;
                    // The amount part shows annualAmount. setNumericValue receives null when no
                    // amount has been entered yet.
                    formFieldPart.setNumericValue(annualAmount);
                } else if (formFieldPart.id.contains(ANNUAL_AMOUNT_PREFERENCE)) {
                    formFieldPart.id = ANNUAL_AMOUNT_PREFERENCE;
                    formFieldPart.value = annualAmountPreference;
                    if (annualAmount != null) {
                        prompt.dashboardValue = annualAmount;
                    }
                    if (additionalAttributes != null && additionalAttributes.ssBenefitByStartAge != null) {
                        // Parses the stored estimates into the cache as a side effect. The
                        // returned estimate for the current startAge replaces the dashboard value.
                        // A null result (no entry for that age) keeps annualAmount instead.
                        Double selectedAnnualAmount = setSSBenefitByStartAge();
                        if (selectedAnnualAmount != null) {
                            prompt.dashboardValue = selectedAnnualAmount;
                        }
                    }
                } else if (formFieldPart.id.contains("socialSecurityStartAge")) {
                    formFieldPart.id = START_AGE;
                    // An unset start age of -1 shows as an empty field instead of "-1".
                    formFieldPart.value = startAge > 0 ? Integer.toString(startAge) : "";
                }
            }
        }
        return prompts;
    }

    public static final String GOAL_KEY = "goalKey";
    public static final String GOAL_CATEGORY_KEY = "goalCategoryKey";

    /**
     * Creates a goal in the given category. The name and description come from a string resource
     * found by name. isIncome true with "RENTAL_INCOME" looks up "goal_income_rental_income".
     * getIdentifier returns 0 when no such resource exists, which leaves both texts empty. A null
     * category key throws NullPointerException from toLowerCase.
     */
    public static MyLifeGoal createNewGoal(boolean isIncome, String goalCategoryKey, int personAge, int maxRetirementAge) {

        Context appContext = AppContext.getAppContext();
        MyLifeGoal newGoal = new MyLifeGoal();
        newGoal.goalKey = GOAL_KEY + "_" + new Date().getTime();
        String resourceName = (isIncome ? "goal_income_" : "goal_spending_") + goalCategoryKey.toLowerCase();
        int resourceId = appContext.getResources().getIdentifier(resourceName, "string", appContext.getPackageName());
        String goalDesc = resourceId > 0 ? appContext.getString(TextFormatter.resolveStringRes(resourceId)) : "";
        newGoal.goalName = goalDesc;
        newGoal.goalDescription = goalDesc;
        newGoal.goalType = isIncome ? GOAL_TYPE_INCOME : GOAL_TYPE_EXPENSE;
        newGoal.goalCategoryKey = goalCategoryKey;

        // Start age rule: a pension goal for someone aged 45 with maxRetirementAge 67 starts at
        // 67; at age 70 it starts at 70. Categories without a retirement default start at the
        // person's current age.
        if (startAgeDefaultsToRetirementAge(goalCategoryKey)) {
            newGoal.startAge = Math.max(maxRetirementAge, personAge);
        } else {
            newGoal.startAge = personAge;
        }
        // Education goals get an empty student birth year and a school start age of "18". The
        // education prompts and the list text read these two strings.
        if (isSpendingType(MyLifeGoalSpending.EDUCATION, goalCategoryKey)) {
            newGoal.additionalAttributes = new MyLifeGoalAdditionalAttributes();
            newGoal.additionalAttributes.studentBirthYear = "";
            newGoal.additionalAttributes.studentSchoolStartAge = "18";
        }

        return newGoal;
    }

    /**
     * Lowercases the key into a drawable name, so VACATION gives "ic_goals_vacation".
     */
    public static String iconImageName(String goalCategoryKey) {
        return "ic_goals_" + goalCategoryKey.toLowerCase();
    }

    /**
     * Returns a new goal filled by ReflectionUtils.copyFields over the declared fields. The
     * callback acts only on the MyLifeGoalAdditionalAttributes-typed field, setting it to the
     * result of that object's own clone(). The clone therefore does not share the attributes
     * reference with the original.
     */
    @Override
    public Object clone() {
        MyLifeGoal goalData = new MyLifeGoal();
        ReflectionUtils.copyFields(this, goalData, MyLifeGoal.class.getDeclaredFields(), new ReflectionUtils.FieldCopyCallback() {
            @Override
            public void onCopyField(Object src, Object dst, Field field) {
                try {
                    if (field.getType().equals(MyLifeGoalAdditionalAttributes.class)) {
                        field.set(dst, ((MyLifeGoalAdditionalAttributes) field.get(src)).clone());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        return goalData;
    }


    /**
     * Only WORK_INCOME is limited. For it the edit form shows no frequency options and always asks
     * for a number of years.
     */
    public static boolean isOptionalLimitedYearlyGoal(String goalCategoryKey) {
        return isIncomeType(MyLifeGoalIncome.WORK_INCOME, goalCategoryKey);
    }

    /**
     * Matches the key with equals against the enum's toString(). These enums do not override
     * toString, so that is the constant name, and the match is case-sensitive. A null key is
     * simply false.
     */
    public static boolean isSpendingType(MyLifeGoalSpending spending, String goalCategoryKey) {
        if (goalCategoryKey != null) {
            return goalCategoryKey.equals(spending.toString());
        }
        return false;
    }

    public static boolean isIncomeType(MyLifeGoalIncome income, String goalCategoryKey) {
        if (goalCategoryKey != null) {
            return goalCategoryKey.equals(income.toString());
        }
        return false;
    }

    /**
     * Annual savings, retirement spending and both social security goals are built-in kinds. Every
     * other category can be removed, and hasEditableDescription reuses this rule.
     */
    public static boolean isRemoveableGoal(String goalCategoryKey) {
        return !isIncomeType(MyLifeGoalIncome.ANNUAL_SAVINGS, goalCategoryKey) &&
                !isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, goalCategoryKey) &&
                !isSocialSecurityGoal(goalCategoryKey);
    }

    public static boolean isSpouseGoal(String goalCategoryKey) {
        return isIncomeType(MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, goalCategoryKey);
    }

    /**
     * An empty or null goalType counts as not income.
     */
    public boolean isIncomeGoal() {
        return !TextUtils.isEmpty(goalType) && goalType.equals(GOAL_TYPE_INCOME);
    }

    /**
     * Income goals, except annual savings and the two social security kinds, get a before-tax or
     * after-tax choice in the form and the after-tax label in the list text.
     */
    public boolean isTaxRelatedGoal() {
        return isIncomeGoal() &&
                !isIncomeType(MyLifeGoalIncome.ANNUAL_SAVINGS, goalCategoryKey) &&
                !isIncomeType(MyLifeGoalIncome.SOCIAL_SECURITY_INCOME, goalCategoryKey) &&
                !isIncomeType(MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, goalCategoryKey);
    }

    /**
     * Same set as isTaxRelatedGoal minus PROPERTY_SALE. Only these goals get the inflation
     * checkbox and the "not increased with inflation" text.
     */
    public boolean isCOLARelatedGoal() {
        return isTaxRelatedGoal() && !isIncomeType(MyLifeGoalIncome.PROPERTY_SALE, goalCategoryKey);
    }

    /**
     * For these categories a null isPreTax is treated as after tax. For all others a null isPreTax
     * is treated as before tax.
     */
    public boolean isAfterTaxDefault() {
        return isIncomeType(MyLifeGoalIncome.INHERITANCE, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.PROPERTY_SALE, goalCategoryKey);
    }

    /**
     * Colour tint for a goal row, chosen only by income versus spending.
     */
    public static int goalTypeTint(boolean isIncome) {
        return (isIncome) ? ThemeColors.getPrimaryBlueTint() : ThemeColors.getWarmBorderAlt();
    }

    /**
     * For these categories a null isNotCOLA is treated as not inflation-adjusted, and the form's
     * checkbox id becomes IS_NOT_COLA.
     */
    public boolean isNotCOLADefault() {
        return (isIncomeType(MyLifeGoalIncome.ANNUITY_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.PENSION_INCOME, goalCategoryKey));
    }

    /**
     * Categories that always happen once. The form asks only when the goal happens, with no
     * frequency or duration, and getJsonString writes a null duration as 1.
     */
    public static boolean isSingleAmountGoal(String goalCategoryKey) {
        return (isIncomeType(MyLifeGoalIncome.PROPERTY_SALE, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.RENOVATION, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.WEDDING, goalCategoryKey) ||
                isDownPaymentGoal(goalCategoryKey));
    }

    /**
     * Categories whose frequency options include "once" as well as every year and a set number of
     * years.
     */
    public static boolean isOptionalSingleAmountGoal(String goalCategoryKey) {
        return (isIncomeType(MyLifeGoalIncome.ANNUITY_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.INHERITANCE, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.PENSION_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.RENTAL_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.OTHER_INCOME, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.CHARITY_GIFT, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.DEPENDENT_SUPPORT, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.HEALTH_CARE, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.VACATION, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.OTHER_EXPENSE, goalCategoryKey));
    }

    /**
     * Home and vehicle purchases, which are labelled as a down payment in the amount title and the
     * list text.
     */
    public static boolean isDownPaymentGoal(String goalCategoryKey) {
        return isSpendingType(MyLifeGoalSpending.HOME_PURCHASE, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.VEHICLE, goalCategoryKey);
    }

    public static boolean isEducationGoal(String goalCategoryKey) {
        return isSpendingType(MyLifeGoalSpending.EDUCATION, goalCategoryKey);
    }

    /**
     * Categories whose new goals start at the later of the retirement age and the current age. See
     * createNewGoal.
     */
    public static boolean startAgeDefaultsToRetirementAge(String goalCategoryKey) {
        return  isIncomeType(MyLifeGoalIncome.SOCIAL_SECURITY_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.ANNUITY_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.PENSION_INCOME, goalCategoryKey) ||
                isIncomeType(MyLifeGoalIncome.WORK_INCOME, goalCategoryKey);
    }

    /**
     * Counts the categories from validStartForNewGoal to the last constant, which depends on
     * declaration order. Income: OTHER_INCOME ordinal 10 minus ANNUITY_INCOME ordinal 4, plus 1,
     * gives 7. Spending: 11 minus 2, plus 1, gives 10.
     */
    public static int totalNumberOfGoals(boolean isIncome) {
        int numberOfGoals = 0;
        if (isIncome) {
            numberOfGoals = MyLifeGoalIncome.OTHER_INCOME.ordinal() - MyLifeGoalIncome.validStartForNewGoal().ordinal() + 1;
        } else {
            numberOfGoals = MyLifeGoalSpending.OTHER_EXPENSE.ordinal() - MyLifeGoalSpending.validStartForNewGoal().ordinal() + 1;
        }
        return numberOfGoals;
    }

    /**
     * Shortens the built-in description by dropping the words annual, goal, income and spending,
     * matched case-insensitively. "Annual Rental Income" becomes "Rental". User-editable, GLWB and
     * retirement-gap goals return their description unchanged. Other goals need a non-null
     * goalDescription.
     */
    public String shortGoalDescription() {
        if (hasEditableDescription(goalCategoryKey) || isGLWBGoal() || isRetirementGapGoal()) {
            return goalDescription;
        }
        StringBuilder description = new StringBuilder();
        // Splitting on a single space keeps word order. The first kept word is not preceded by a
        // space.
        String[] components = goalDescription.split(" ");
        boolean isFirstComponent = true;
        for (String component : components) {
            String lowerCaseComponent = component.toLowerCase();
            if (lowerCaseComponent.equals("annual") ||
                    lowerCaseComponent.equals("goal") ||
                    lowerCaseComponent.equals("income") ||
                    lowerCaseComponent.equals("spending")) {
                // skip
            } else {
                if (isFirstComponent) {
                    description.append(component);
                    isFirstComponent = false;
                } else {
                    description.append(" " + component);
                }
            }
        }
        return description.toString();
    }


    public static final String DISABLE_PREVIEW = "disablePreview";
    public static final String ADDITIONAL_ATTRIBUTES = "additionalAttributes";

    /**
     * Builds the secondary tax and inflation text for a goal row. It may be the after-tax label,
     * the not-inflation-adjusted label, both joined by a comma, or empty.
     */
    public static String describeTaxAndCola(MyLifeGoal goal) {
        String string = "";
        String colaString = "";
        if (goal.isTaxRelatedGoal()) {
            // After-tax-default categories show the after-tax label unless isPreTax is true. Other
            // categories show it only when isPreTax is explicitly false.
            if (goal.isAfterTaxDefault()) {
                if (goal.isPreTax == null || !(goal.isPreTax instanceof Boolean)
                        || goal.isPreTax != true) {
                    string = TextFormatter.getString(ResourceIds.after_taxes);
                    // Keeps the first character as it is and lowercases the rest of the resource
                    // text.
                    string = string.substring(0, 1) + string.substring(1).toLowerCase();
                }
            } else {
                if (goal.isPreTax != null &&
                        (!(goal.isPreTax instanceof Boolean) || goal.isPreTax != true)) {
                    string = TextFormatter.getString(ResourceIds.after_taxes);
                    string = string.substring(0, 1) + string.substring(1).toLowerCase();
                }
            }
        }
        // GLWB goals and goals set to happen once never get inflation text.
        if (goal.isCOLARelatedGoal() && !goal.isGLWBGoal() && !goal.selectedOptionalSingleAmount()) {
            // Default-not-COLA categories show the text when isNotCOLA is null or true. Others
            // show it only when isNotCOLA is true.
            if (goal.isNotCOLADefault()) {
                if (goal.isNotCOLA == null ||
                        ((goal.isNotCOLA instanceof Boolean) && goal.isNotCOLA == true)) {
                    colaString = TextFormatter.getString(ResourceIds.not_increased_with_inflation);
                }
            } else {
                if (goal.isNotCOLA != null && (!(goal.isNotCOLA instanceof Boolean) || goal.isNotCOLA == true)) {
                    colaString = TextFormatter.getString(ResourceIds.not_increased_with_inflation);
                }
            }
            if (!TextUtils.isEmpty(colaString)) {
                if (!TextUtils.isEmpty(string)) {
                    // When both texts apply, they are joined with ", " and the inflation text is
                    // lowercased, so the tax label leads the phrase.
                    string += ", " + colaString.toLowerCase();
                } else {
                    string = colaString;
                }
            }
        }
        return string;
    }

    /**
     * Fills the icon, tint, title, amount, repetition, date and tax texts that a goal row shows.
     * The amount defaults to 0 when annualAmount is null. The amount becomes "x per year" for
     * annual savings and yearly events. Single-amount goals get no repetition text, and down
     * payments get the down-payment label. The date line is chosen by category: spouse social
     * security and education show a year, the rest show an age.
     */
    public static MyLifeGoalCellDescriptionParts getGoalCellDescriptionParts(MyLifeGoal goal,
                                                                             String personName, int personCurrentAge,
                                                                             String spouseName) {
        boolean isRetirementGoal = isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, goal.goalCategoryKey);
        MyLifeGoalCellDescriptionParts parts = new MyLifeGoalCellDescriptionParts();
        parts.tint = goalTypeTint(goal.isIncomeGoal());
        parts.iconImageName = iconImageName(goal.goalCategoryKey);
        parts.titleString = goal.shortGoalDescription();
        double annualAmount = (goal.annualAmount != null) ? goal.annualAmount : 0;
        parts.amountString = NumberFormatUtils.formatCurrency(annualAmount, true, false, 0);
        if (isIncomeType(MyLifeGoalIncome.ANNUAL_SAVINGS, goal.goalCategoryKey)) {
            float rate = 0.0f;
            // The savings increase rate is a percent string. For example "3" gives the "increased
            // by" text with 3 formatted to one decimal place, while a missing or zero rate leaves
            // the repetition text empty.
            if (goal.additionalAttributes != null && !TextUtils.isEmpty(goal.additionalAttributes.savingsIncreaseRate)) {
                rate = Float.valueOf(goal.additionalAttributes.savingsIncreaseRate);
            }
            if (rate > 0.0f) {
                parts.amountRepetitionString = TextFormatter.getFormattedString(ResourceIds.increased_by_x_per_year, NumberFormatUtils.formatPercent(rate, true, false, 1));
            } else {
                parts.amountRepetitionString = "";
            }
            parts.amountString = TextFormatter.getFormattedString(ResourceIds.x_per_year, parts.amountString);
        } else {
            // Checked in order: down payment, then any single amount (built-in or chosen "once"),
            // then the -1 yearly case, then the optional yearly cases.
            if (isDownPaymentGoal(goal.goalCategoryKey)) {
                parts.amountRepetitionString = TextFormatter.getString(ResourceIds.down);
            } else if (isSingleAmountGoal(goal.goalCategoryKey) || goal.selectedOptionalSingleAmount()) {
                // a single amount has no repetition text
            } else if (goal.isNonOptionalYearlyEvent()) {
                parts.amountString = TextFormatter.getFormattedString(ResourceIds.x_per_year, parts.amountString);
            } else {
                // A duration above 1 gives the "for x years" text. A null duration gives the "for
                // life" text.
                if (goal.isOptionalYearlyEvent()) {
                    parts.amountString = TextFormatter.getFormattedString(ResourceIds.x_per_year, parts.amountString);
                    if (goal.isOptionalLimitedYearlyEvent()) {
                        if (goal.duration == 1) {
                            parts.amountRepetitionString = TextFormatter.getString(ResourceIds.for_1_year);
                        } else {
                            parts.amountRepetitionString = TextFormatter.getFormattedString(ResourceIds.for_x_years, goal.duration);
                        }
                    } else if (goal.isOptionalYearlyEvent()) {
                        parts.amountRepetitionString = TextFormatter.getString(ResourceIds.for_life);
                    }
                }
            }
            // Spouse social security replaces the title with the spouse's name plus the social
            // security label. It falls back to the generic spouse label when no name is given.
            if (isIncomeType(MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME, goal.goalCategoryKey)) {
                if (spouseName == null) {
                    spouseName = TextFormatter.getString(ResourceIds.spouse);
                }
                String name = spouseName + "'s " + TextFormatter.getString(ResourceIds.social_security);
                parts.titleString = name;
                int startYear = personCurrentAge + goal.startAge;
                parts.dateString = TextFormatter.getFormattedString(ResourceIds.in_x, startYear);
            } else if (isSpendingType(MyLifeGoalSpending.EDUCATION, goal.goalCategoryKey)) {
                // Education goals show the year school starts: the student's birth year plus the
                // school start age. Empty strings count as 0, so a missing birth year with start
                // age 18 shows 18.
                int birthYear = 0;
                int startAge = 0;
                // Both values are parsed with Integer.valueOf, so a non-numeric stored value
                // throws NumberFormatException.
                if (ReflectionUtils.isNonEmptyString(goal.additionalAttributes.studentBirthYear, false)) {
                    birthYear = Integer.valueOf(goal.additionalAttributes.studentBirthYear);
                }
                if (ReflectionUtils.isNonEmptyString(goal.additionalAttributes.studentSchoolStartAge, false)) {
                    startAge = Integer.valueOf(goal.additionalAttributes.studentSchoolStartAge);
                }
                int startYear = birthYear + startAge;
                parts.dateString = TextFormatter.getFormattedString(ResourceIds.in_x, startYear);
            } else {
                // Other goals show their start age. For retirement spending the repetition text is
                // cleared first, so only the decrease-rate text can appear there.
                parts.dateString = TextFormatter.getFormattedString(ResourceIds.age_x, goal.startAge);
                if (isRetirementGoal) {
                    parts.amountRepetitionString = "";
                    if (goal.additionalAttributes != null) {
                        // The spouse's retirement age is appended only when a spouse name was
                        // passed and the stored age parses above 0. For example, "62" adds the
                        // spouse label and 62.
                        if (spouseName != null && goal.additionalAttributes.spouseRetirementAge != null) {
                            int startAge = 0;
                            if (!goal.additionalAttributes.spouseRetirementAge.isEmpty()) {
                                startAge = Integer.valueOf(goal.additionalAttributes.spouseRetirementAge);
                            }
                            if (startAge > 0) {
                                parts.dateString += " / " + TextFormatter.getString(ResourceIds.spouse) + " " + Integer.toString(startAge);
                            }
                        }
                        // A positive decrease rate such as "1.5" shows the "reduced by" text with
                        // the rate formatted to one decimal place.
                        if (goal.additionalAttributes.spendingDecreaseRate != null) {
                            float decrease = 0;
                            if (!goal.additionalAttributes.spendingDecreaseRate.isEmpty()) {
                                decrease = Float.valueOf(goal.additionalAttributes.spendingDecreaseRate);
                            }
                            if (decrease > 0) {
                                parts.amountRepetitionString = TextFormatter.getFormattedString(ResourceIds.reduced_by_x_per_year,
                                        NumberFormatUtils.formatPercent(decrease, true, false, 1));
                            }
                        }
                    }
                } else if (isIncomeType(MyLifeGoalIncome.SOCIAL_SECURITY_INCOME, goal.goalCategoryKey)) {
                    // Own social security takes the person's name in the title only when one is
                    // given. Otherwise the shortened description stays.
                    if (!TextUtils.isEmpty(personName)) {
                        parts.titleString = personName + "'s " + TextFormatter.getString(ResourceIds.social_security);
                    }
                }
            }
        }
        parts.taxString = describeTaxAndCola(goal);
        return parts;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * True only for a duration of exactly 1, meaning the user picked "once" for an optional
     * single-amount category.
     */
    public boolean selectedOptionalSingleAmount() {
        if (duration != null) {
            if (duration == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a duration of -1.
     */
    public boolean isNonOptionalYearlyEvent() {
        if (duration != null) {
            if (duration == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a null duration (every year) or any duration above 1. It therefore overlaps with
     * isOptionalLimitedYearlyEvent, and callers test the limited case first when they need to tell
     * the two apart.
     */
    public boolean isOptionalYearlyEvent() {
        if (duration == null || duration > 1) {
            return true;
        }
        return false;
    }

    /**
     * True only for a non-null duration above 1, which is a set number of years.
     */
    public boolean isOptionalLimitedYearlyEvent() {
        if (duration != null) {
            if (duration > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only outside the legacy build and only to ANNUITY_INCOME or OTHER_EXPENSE. It is
     * then driven by the isPartner string, where Boolean.parseBoolean accepts "true" in any case
     * and treats null or anything else as false.
     */
    public boolean isGLWBGoal() {
        if (!AppLauncher.isLegacyBuild() && (isIncomeType(MyLifeGoalIncome.ANNUITY_INCOME, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.OTHER_EXPENSE, goalCategoryKey))) {
            if (additionalAttributes != null) {
                return Boolean.parseBoolean(additionalAttributes.isPartner);
            }
        }
        return false;
    }

    /**
     * Same pattern for the working-spouse income and retired-spouse spending categories, driven by
     * the isReadOnly string. Such goals get read-only amount text in the form.
     */
    public boolean isRetirementGapGoal() {
        if (!AppLauncher.isLegacyBuild() && (isIncomeType(MyLifeGoalIncome.WORKING_SPOUSE_INCOME, goalCategoryKey) ||
                isSpendingType(MyLifeGoalSpending.RETIRED_SPOUSE_SPENDING, goalCategoryKey))) {
            if (additionalAttributes != null) {
                return Boolean.parseBoolean(additionalAttributes.isReadOnly);
            }
        }
        return false;

    }

    /**
     * For pension goals outside the legacy build, walks every account in the AccountManager
     * lookup. It skips null entries and accounts whose boolean flag is false, and returns true
     * when any remaining account's attributes tie this goalKey to its pension goal. The scan
     * repeats on every call, and the edit-prompt builder calls it more than once.
     */
    public boolean isLinkedTRSAccountGoal() {
        if (!AppLauncher.isLegacyBuild() && isIncomeType(MyLifeGoalIncome.PENSION_INCOME, goalCategoryKey)) {
            Hashtable<String, Account> accounts = AccountManager.getInstance().getAccountsLookup();
            for (String key: accounts.keySet()) {
                Account acct = accounts.get(key);
                if (acct == null || !acct.isEmpower) {
                    continue;
                }
                if (acct.empowerAttributes != null && acct.empowerAttributes.isTRSPensionGoal(this.goalKey)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Uses the same rule as removability: only user-added categories have a free-text description.
     */
    public static boolean hasEditableDescription(String goalCategoryKey) {
        return isRemoveableGoal(goalCategoryKey);
    }

    /**
     * Builds the edit form for this goal. It returns one list view model of prompts, plus a second
     * sub-list only when the annual-savings breakdown is shown. There are four branches: annual
     * savings, social security, retirement spending, and every other category. The method is not
     * read-only: it may create additionalAttributes and store defaults there, and an education
     * goal with no duration gets 4. Part ids are the keys updateValuesWithPrompts uses to write
     * values back, so they must stay in step with that method.
     */
    public List<PCFormFieldListViewModel> getEditPromptsWithCurrentAge(long personId, int age, int retirementAge, int maxAge, InvestableAssetsInfoCalculatedOrUserValue assetsInfo, AnnualSavingCalculatedOrUserValue savings, AnnualSpendingGoalCalculatedOrUserValue spending, String spouseName, int personAge, int defaultSpouseRACurrentAge, boolean isDelegateAccess, boolean showSavingsContributions) {
        List<FormField> prompts = new ArrayList<>();
        ForecastEditGoalListViewModel formFieldListViewModel1 = new ForecastEditGoalListViewModel();
        formFieldListViewModel1.setIsSubList(false);
        String headerTitle = null;

        // A delegate editing retirement spending sees a header built from the main person's name.
        // The two spouse-gap categories get their own explanatory header instead.
        if (PersonManagerOverride.getPersonManager().isDelegate() && isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, goalCategoryKey)) {
            headerTitle = ViewHelper.buildFormHeader(AppContext.getAppContext(), PersonManager.getInstance().getMainPerson().name);
        } else if (isIncomeType(MyLifeGoalIncome.WORKING_SPOUSE_INCOME, goalCategoryKey)) {
            headerTitle = TextFormatter.getString(ResourceIds.goal_working_spouse_income_footer);
        } else if (isSpendingType(MyLifeGoalSpending.RETIRED_SPOUSE_SPENDING, goalCategoryKey)) {
            headerTitle = TextFormatter.getString(ResourceIds.goal_retired_spouse_spending_footer);
        }
        formFieldListViewModel1.setHeaderTitle(headerTitle);
        formFieldListViewModel1.setShowHeader(headerTitle != null);

        PCEditableFormFieldListViewModel formFieldListViewModel2 = null;

        boolean needSubWorkingPopulation = false;
        if (isIncomeType(MyLifeGoalIncome.ANNUAL_SAVINGS, goalCategoryKey)) {
            //Investible Assets
            if (additionalAttributes == null) {
                additionalAttributes = new MyLifeGoalAdditionalAttributes();
            }
            FormField investibleAssetsPrompt = new FormField();
            investibleAssetsPrompt.personId = personId;
            investibleAssetsPrompt.isRequired = true;
            investibleAssetsPrompt.label = TextFormatter.getString(ResourceIds.form_question_investableassets);
            investibleAssetsPrompt.informationalText = TextFormatter.getString(ResourceIds.form_info_investableassets);
            //use dashboard
            boolean dashboard = false;
            // The "use dashboard" option is shown in the legacy build when the assets info allows
            // dashboard data, or whenever the stored preference is already CALCULATED.
            if ((AppLauncher.isLegacyBuild() && assetsInfo != null && assetsInfo.canUseDashboardData()) ||
                    (!TextUtils.isEmpty(additionalAttributes.investibleAssetPreference)
                            && additionalAttributes.investibleAssetPreference.equals("CALCULATED"))) {
                dashboard = true;
            }
            investibleAssetsPrompt.setDisplayUseDashboard(dashboard);
            // With CALCULATED saved, the dashboard value is the stored amount (an empty string
            // counts as 0). Otherwise it is the freshly calculated value, or 0 when none is
            // available.
            if (!TextUtils.isEmpty(additionalAttributes.investibleAssetPreference)
                    && additionalAttributes.investibleAssetPreference.equals("CALCULATED")
                    && additionalAttributes.investibleAssetAmount != null
                    && additionalAttributes.investibleAssetAmount instanceof String) {
                investibleAssetsPrompt.dashboardValue = TextUtils.isEmpty(additionalAttributes.investibleAssetAmount) ? 0d : Double.valueOf(additionalAttributes.investibleAssetAmount);
            } else {
                investibleAssetsPrompt.dashboardValue = assetsInfo != null && assetsInfo.getCalculatedValue() != null ? assetsInfo.getCalculatedValue().doubleValue() : 0d;
            }

            //amount part
            FormFieldPart amountPart = new FormFieldPart();
            amountPart.id = "additionalAttributes.investibleAssetAmount";
            amountPart.type = "TEXT";
            // A missing amount is written back as "0" so the prompt and the stored attributes
            // agree before parsing.
            if (additionalAttributes.investibleAssetAmount == null || !(additionalAttributes.investibleAssetAmount instanceof String)) {
                additionalAttributes.investibleAssetAmount = "0";
            }
            amountPart.formatPrecision = 0;
            amountPart.setNumericValue(NumberFormatUtils.parseDouble(additionalAttributes.investibleAssetAmount));
            amountPart.characterSet = "NUMERIC";
            amountPart.minValue = 0;
            amountPart.maxValue = 999999999;
            amountPart.formatSymbol = "$";
            amountPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
            investibleAssetsPrompt.parts.add(amountPart);
            // The preference checkbox exists only when the dashboard option is shown. Its value is
            // the stored preference string.
            if (dashboard) {
                //preference part
                FormFieldPart preferencePart = new FormFieldPart();
                preferencePart.id = "additionalAttributes.investibleAssetPreference";
                preferencePart.type = "CHECKBOX";
                preferencePart.value = additionalAttributes.investibleAssetPreference;
                investibleAssetsPrompt.parts.add(preferencePart);
            }
            prompts.add(investibleAssetsPrompt);

            //Annual savings
            needSubWorkingPopulation = (age < retirementAge);
            if (!needSubWorkingPopulation && spouseName != null) {
                needSubWorkingPopulation = (personAge < defaultSpouseRACurrentAge);
            }

            if (needSubWorkingPopulation) {

                List<FormField> formFields = null;
                // With the breakdown enabled, the contribution prompts replace the single amount
                // prompt and go to the second view model. Otherwise a single annual savings prompt
                // joins the main list.
                if (showSavingsContributions) {
                    formFields = getYearlySavingsContributionsPrompts();
                } else {
                    FormField annualSavingsPrompt = new FormField();
                    annualSavingsPrompt.personId = personId;
                    annualSavingsPrompt.isRequired = true;
                    annualSavingsPrompt.label = TextFormatter.getString(ResourceIds.form_question_annualsavings);
                    annualSavingsPrompt.informationalText = TextFormatter.getString(ResourceIds.form_info_annualsavings);
                    annualSavingsPrompt.checkboxDescription = TextFormatter.getString(ResourceIds.form_dashboard_annualsavings);

                    //use dashboard
                    boolean dashboardUsage = (savings != null && savings.canUseDashboardData()) || isAnnualAmountCalculated();
                    annualSavingsPrompt.setDisplayUseDashboard(dashboardUsage);
                    // An already-calculated amount is shown as the dashboard value. Otherwise the
                    // fresh calculated savings value is used, or 0 when none is available.
                    if (isAnnualAmountCalculated() && annualAmount != null && annualAmount instanceof Double) {
                        annualSavingsPrompt.dashboardValue = annualAmount;
                    } else {
                        annualSavingsPrompt.dashboardValue = savings != null && savings.getCalculatedValue() != null ? savings.getCalculatedValue().doubleValue() : 0d;
                    }

                    //amount part
                    FormFieldPart savingsAmountPart = new FormFieldPart();
                    savingsAmountPart.id = ANNUAL_AMOUNT;
                    savingsAmountPart.type = "TEXT";
                    savingsAmountPart.formatPrecision = 0;
                    savingsAmountPart.setNumericValue(annualAmount);
                    savingsAmountPart.characterSet = "NUMERIC";
                    savingsAmountPart.minValue = 0;
                    savingsAmountPart.maxValue = 999999999;
                    savingsAmountPart.formatSymbol = "$";
                    savingsAmountPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                    annualSavingsPrompt.parts.add(savingsAmountPart);
                    if (dashboardUsage) {
                        //preference part
                        FormFieldPart preferencePart = new FormFieldPart();
                        preferencePart.id = ANNUAL_AMOUNT_PREFERENCE;
                        preferencePart.type = "CHECKBOX";
                        preferencePart.value = annualAmountPreference;
                        annualSavingsPrompt.parts.add(preferencePart);
                    }

                    prompts.add(annualSavingsPrompt);
                }

                FormField savingsIncreaseRatePrompt = new FormField();
                savingsIncreaseRatePrompt.personId = personId;
                savingsIncreaseRatePrompt.isRequired = true;
                savingsIncreaseRatePrompt.label = TextFormatter.getString(ResourceIds.form_question_savingsincreaserate);
                savingsIncreaseRatePrompt.informationalText = TextFormatter.getString(ResourceIds.form_info_savingsincreaserate);
                FormFieldPart ratePart = new FormFieldPart();
                ratePart.id = "additionalAttributes.savingsIncreaseRate";
                ratePart.type = "SLIDER";
                // A missing rate is stored as "0", which matches the slider's minimum.
                if (additionalAttributes.savingsIncreaseRate == null || !(additionalAttributes.savingsIncreaseRate instanceof String)) {
                    additionalAttributes.savingsIncreaseRate = "0";
                }
                ratePart.value = additionalAttributes.savingsIncreaseRate;
                ratePart.characterSet = "NUMERIC";
                ratePart.minValue = 0;
                // The slider runs from 0 to 10 percent in steps of 0.5, which gives 21 positions.
                ratePart.maxValue = 10;
                ratePart.incrementValue = 0.5f;
                ratePart.formatSymbol = "%";
                ratePart.formatPrecision = 1;
                savingsIncreaseRatePrompt.parts.add(ratePart);

                // With the breakdown, the rate prompt is appended after the contribution prompts
                // in the sub-list, so both appear together. The sub-list has no header or footer.
                if (formFields != null) {
                    formFields.add(savingsIncreaseRatePrompt);
                    formFieldListViewModel2 = new PCEditableFormFieldListViewModel();
                    formFieldListViewModel2.setGroupId(0);
                    formFieldListViewModel2.setIsSubList(true);
                    formFieldListViewModel2.setPrompts(formFields);
                    formFieldListViewModel2.setShowHeader(false);
                    formFieldListViewModel2.setShowFooter(false);
                } else {
                    prompts.add(savingsIncreaseRatePrompt);
                }
            }

        } else if (isSocialSecurityGoal(goalCategoryKey)) {
            // isDelegateAccess is passed as disablePreview, so stored benefit estimates are
            // offered only under delegate access.
            prompts.addAll(getSocialSecurityGoalPrompts(personId, isDelegateAccess));

        } else if (isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, goalCategoryKey)) {

            // This branch writes spouse retirement age and spending decrease rate defaults into
            // the attributes, so it needs an attributes object to write to.
            if (additionalAttributes == null) {
                additionalAttributes = new MyLifeGoalAdditionalAttributes();
            }

            //Retirement age
            FormField retirementAgePrompt = new FormField();
            retirementAgePrompt.personId = personId;
            retirementAgePrompt.isRequired = true;
            retirementAgePrompt.label = TextFormatter.getString(ResourceIds.form_question_retirementage);
            FormFieldPart agePart = new FormFieldPart();
            agePart.id = START_AGE;
            agePart.type = "TEXT";
            agePart.characterSet = "NUMERIC";
            // Retirement age is startAge itself; an unset -1 shows as empty. The minimum is 18.
            // The legacy build caps it at maxAge, or 92 when maxAge is 0 or less. Other builds
            // take the cap from a Person helper given age and maxAge.
            agePart.value = startAge > 0 ? Integer.toString(startAge) : "";
            agePart.minValue = 18;
            if (AppLauncher.isLegacyBuild()) {
                if (maxAge > 0) {
                    agePart.maxValue = maxAge;
                } else {
                    agePart.maxValue = 92;
                }
            } else {
                agePart.maxValue = Person.getEmpowerMaxRetirementAge(age, maxAge);
            }
            agePart.formatPrecision = 0;
            agePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
            // With a spouse, two age parts sit side by side, footed "you" and the spouse's name.
            if (spouseName != null) {
                agePart.footer = TextFormatter.getString(ResourceIds.you);
            }
            retirementAgePrompt.parts.add(agePart);

            if (spouseName != null) {
                FormFieldPart spouseAgePart = new FormFieldPart();
                spouseAgePart.id = "additionalAttributes.spouseRetirementAge";
                spouseAgePart.type = "TEXT";
                spouseAgePart.characterSet = "NUMERIC";
                // A missing spouse age is defaulted to defaultSpouseRACurrentAge and stored.
                if (additionalAttributes.spouseRetirementAge == null || !(additionalAttributes.spouseRetirementAge instanceof String)) {
                    additionalAttributes.spouseRetirementAge = Integer.toString(defaultSpouseRACurrentAge);
                }
                spouseAgePart.value = additionalAttributes.spouseRetirementAge;
                spouseAgePart.minValue = 18;
                spouseAgePart.maxValue = AppLauncher.isLegacyBuild() ? 92 : Person.getEmpowerMaxRetirementAge(personAge, 0);
                spouseAgePart.formatPrecision = 0;
                spouseAgePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                spouseAgePart.footer = spouseName;
                retirementAgePrompt.parts.add(spouseAgePart);
            }
            prompts.add(retirementAgePrompt);

            //Spending goal amount
            FormField spendingPrompt = new FormField();
            spendingPrompt.personId = personId;
            spendingPrompt.isRequired = true;
            spendingPrompt.label = TextFormatter.getString(ResourceIds.form_question_monthlyspendinggoalretired);
            spendingPrompt.informationalText = TextFormatter.getString(ResourceIds.form_info_monthlyspendinggoal);
            spendingPrompt.checkboxDescription = TextFormatter.getString(ResourceIds.form_dashboard_monthlyspendinggoal);

            //use dashboard
            boolean dashboardUsage = spending != null && spending.canUseDashboardData() || isAnnualAmountCalculated();
            spendingPrompt.setDisplayUseDashboard(dashboardUsage);
            if (isAnnualAmountCalculated() && annualAmount != null && annualAmount instanceof Double) {
                // The form asks for a monthly amount, so the yearly figure is divided by 12. For
                // example, 60000 a year shows as 5000.
                spendingPrompt.dashboardValue = annualAmount / 12d;
            } else {
                spendingPrompt.dashboardValue = spending != null && spending.getCalculatedValue() != null ? spending.getCalculatedValue().doubleValue() / 12d : 0d;
            }

            //amount part
            FormFieldPart amountPart = new FormFieldPart();
            amountPart.id = ANNUAL_AMOUNT;
            amountPart.type = "TEXT";
            amountPart.formatSymbol = "$";
            amountPart.formatPrecision = 0;
            // The amount part also shows a monthly value. A footer repeats the yearly equivalent,
            // and updateValuesWithPrompts multiplies the entry by 12 again.
            amountPart.setNumericValue(annualAmount != null ? annualAmount / 12d : null);
            if (annualAmount != null && annualAmount instanceof Double) {
                amountPart.footer = TextFormatter.getFormattedString(ResourceIds.equals_x_per_year, NumberFormatUtils.formatCurrency(annualAmount, true, false, amountPart.formatPrecision));
            }
            amountPart.characterSet = "NUMERIC";
            // The minimum monthly amount is 0 or 1 depending on a build flag. The maximum is 99999
            // per month.
            amountPart.minValue = BuildFlags.allowZeroMonthlySpending() ? 0 : 1;
            amountPart.maxValue = 99999;
            amountPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
            spendingPrompt.parts.add(amountPart);
            if (dashboardUsage) {
                //preference part
                FormFieldPart preferencePart = new FormFieldPart();
                preferencePart.id = ANNUAL_AMOUNT_PREFERENCE;
                preferencePart.type = "CHECKBOX";
                preferencePart.value = annualAmountPreference;
                spendingPrompt.parts.add(preferencePart);
            }

            prompts.add(spendingPrompt);


            //Spending decrease rate
            FormField spendingDecreaseRatePrompt = new FormField();
            spendingDecreaseRatePrompt.personId = personId;
            spendingDecreaseRatePrompt.isRequired = true;
            spendingDecreaseRatePrompt.label = TextFormatter.getString(ResourceIds.form_question_spendingdecreaserate);
            spendingDecreaseRatePrompt.informationalText = TextFormatter.getString(ResourceIds.form_info_spendingdecreaserate);

            FormFieldPart decreaseRatePart = new FormFieldPart();
            decreaseRatePart.id = "additionalAttributes.spendingDecreaseRate";
            decreaseRatePart.type = "SLIDER";
            if (additionalAttributes.spendingDecreaseRate == null
                    || !(additionalAttributes.spendingDecreaseRate instanceof String)
                    || additionalAttributes.spendingDecreaseRate.isEmpty()) {
                // A missing or empty decrease rate is stored as "1" before the slider shows it.
                additionalAttributes.spendingDecreaseRate = "1";
            }
            decreaseRatePart.value = additionalAttributes.spendingDecreaseRate;
            decreaseRatePart.characterSet = "NUMERIC";
            // The slider goes up to 5 percent in steps of 0.5. No minimum is set here.
            decreaseRatePart.maxValue = 5;
            decreaseRatePart.incrementValue = 0.5f;
            decreaseRatePart.formatSymbol = "%";
            decreaseRatePart.formatPrecision = 1;
            spendingDecreaseRatePrompt.parts.add(decreaseRatePart);

            prompts.add(spendingDecreaseRatePrompt);

            // Min anual spedning
            FormField minAnnualSpendingPrompt = new FormField();
            minAnnualSpendingPrompt.personId = personId;
            // The minimum-spending prompt is required only when the decrease rate is above 0.
            // updateValuesWithPrompts skips prompts that are not required, so the minimum is
            // validated and saved only while spending actually decreases. A non-numeric rate
            // string makes Float.valueOf throw NumberFormatException.
            minAnnualSpendingPrompt.isRequired = (Float.valueOf(additionalAttributes.spendingDecreaseRate) > 0);
            minAnnualSpendingPrompt.label = TextFormatter.getString(ResourceIds.form_question_minannualspendingamount);

            FormFieldPart minAnnualSpendingPart = new FormFieldPart();
            minAnnualSpendingPart.id = "additionalAttributes.minAnnualSpendingAmount";
            minAnnualSpendingPart.type = "TEXT";
            // A missing minimum shows "25000" but, unlike the other defaults, is not stored into
            // the attributes.
            minAnnualSpendingPart.value = (additionalAttributes.minAnnualSpendingAmount == null
                    || !(additionalAttributes.minAnnualSpendingAmount instanceof String))
                    ? "25000" : additionalAttributes.minAnnualSpendingAmount;
            minAnnualSpendingPart.characterSet = "NUMERIC";
            minAnnualSpendingPart.formatSymbol = "$";
            minAnnualSpendingPart.formatPrecision = 0;
            minAnnualSpendingPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
            minAnnualSpendingPart.minValue = 0;
            // The minimum cannot exceed the yearly goal. With 60000 a year, the largest accepted
            // minimum is 60000.
            minAnnualSpendingPart.maxValue = (annualAmount != null && annualAmount instanceof Double) ? annualAmount  : 999999999;
            minAnnualSpendingPrompt.parts.add(minAnnualSpendingPart);

            prompts.add(minAnnualSpendingPrompt);

        } else {

            //Name
            if (hasEditableDescription(goalCategoryKey) &&
                    !isGLWBGoal() &&
                    !isRetirementGapGoal()) {
                FormField descriptionPrompt = new FormField();
                descriptionPrompt.personId = personId;
                descriptionPrompt.label = TextFormatter.getString(ResourceIds.description);

                FormFieldPart descriptionPart = new FormFieldPart();
                descriptionPart.id = "goalDescription";
                descriptionPart.type = "TEXT";
                descriptionPart.value = goalDescription;
                descriptionPart.setMinLength(1);
                descriptionPart.setMaxLength(40);
                descriptionPart.isEnabled = true;
                descriptionPrompt.parts.add(descriptionPart);
                prompts.add(descriptionPrompt);
            }

            //Amount
            boolean isTaxRelated = isTaxRelatedGoal();

            FormField amountPrompt = new FormField();
            amountPrompt.personId = personId;
            // The title picks the down-payment label first, then "amount" for single-amount
            // categories, else "amount per year".
            String amountTitle = isDownPaymentGoal(goalCategoryKey) ? TextFormatter.getString(ResourceIds.down_payment) :
                    (isSingleAmountGoal(goalCategoryKey)) ? TextFormatter.getString(ResourceIds.amount) : TextFormatter.getString(ResourceIds.amount_per_year);
            if (isSpendingType(MyLifeGoalSpending.HOME_PURCHASE, goalCategoryKey)) {
                amountPrompt.informationalText = TextFormatter.getString(ResourceIds.form_info_home_down_payment);
            } else if (isSpendingType(MyLifeGoalSpending.VEHICLE, goalCategoryKey)) {
                amountPrompt.informationalText = TextFormatter.getString(ResourceIds.form_info_vehicle_down_payment);
            }

            FormFieldPart amountPart = new FormFieldPart();
            amountPart.id = ANNUAL_AMOUNT;
            amountPart.type = "TEXT";
            amountPart.formatPrecision = 0;
            amountPart.setNumericValue(annualAmount);
            amountPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
            // GLWB income shows a fixed-amount footer, and retirement-gap goals show plain text,
            // so neither gets numeric limits. All other goals accept 0 to 999999999 dollars.
            if (isGLWBGoal() && isIncomeGoal()) {
                amountPart.footer = TextFormatter.getString(ResourceIds.in_todays_dollars_fixed_amount);
            } else if (isRetirementGapGoal()) {
                ;
            } else {
                amountPart.minValue = 0;
                amountPart.maxValue = 999999999;
                amountPart.characterSet = "NUMERIC";
                amountPart.formatSymbol = "$";
            }
            amountPrompt.parts.add(amountPart);

            // The tax option's ids are "true" and "false", matching isPreTax.
            // updateValuesWithPrompts reads the choice back with Boolean.valueOf.
            if (isTaxRelated) {
                FormFieldPart taxabilityPart = new FormFieldPart();
                taxabilityPart.id = "isPreTax";
                taxabilityPart.type = "OPTIONS";
                taxabilityPart.validIds = Arrays.asList("true", "false");
                taxabilityPart.validValues = Arrays.asList(TextFormatter.getString(ResourceIds.before_taxes), TextFormatter.getString(ResourceIds.after_taxes));
                taxabilityPart.isEnabled = true;
                // Default selection: after-tax-default categories are "true" only when isPreTax is
                // true. Others are "true" unless isPreTax is explicitly false.
                if (isAfterTaxDefault()) {
                    taxabilityPart.value = (isPreTax != null && (isPreTax instanceof Boolean) && isPreTax) ? "true" : "false";
                } else {
                    taxabilityPart.value = (isPreTax == null || ((isPreTax instanceof Boolean) && isPreTax)) ? "true" : "false";
                }
                // GLWB income and retirement-gap goals get no selector. Their amount text becomes
                // "$<amount> <tax label in lower case>" instead.
                if ((isGLWBGoal() && isIncomeGoal()) ||
                        isRetirementGapGoal()) {
                    // The value is always "true" or "false", so the index is 0 or 1 and points at
                    // the matching label.
                    int index = taxabilityPart.validIds.indexOf(taxabilityPart.value);
                    String taxability = taxabilityPart.validValues.get(index).toLowerCase();
                    amountPart.value = String.format("$%s %s", NumberFormatUtils.formatCurrency(annualAmount, true, false, amountPart.formatPrecision), taxability);
                } else {
                    amountPrompt.parts.add(taxabilityPart);
                }

            } else if (isRetirementGapGoal()) {
                amountPart.value = NumberFormatUtils.formatCurrency(annualAmount, true, false, amountPart.formatPrecision);
            }

            // GLWB goals never get the inflation checkbox. The checkbox id depends on the category
            // default so that an untouched box saves the default back.
            if (isCOLARelatedGoal() && !isGLWBGoal()) {

                FormFieldPart colaPart = new FormFieldPart();
                colaPart.type = "CHECKBOX";
                boolean isColaChecked;
                if (isNotCOLADefault()) {
                    colaPart.id = IS_NOT_COLA;
                    // For default-not-COLA categories the box is checked only when isNotCOLA is
                    // explicitly false. Its value holds the not-COLA state: "false" when checked,
                    // "true" when not. A pension with null isNotCOLA therefore saves back as
                    // isNotCOLA true.
                    isColaChecked = isNotCOLA != null && (!(isNotCOLA instanceof Boolean) || !isNotCOLA);
                    colaPart.value = isColaChecked ? "false" : "true";
                    amountPrompt.checkboxDescription = TextFormatter.getString(ResourceIds.is_not_cola);
                } else {
                    colaPart.id = IS_COLA;
                    // For other categories the box is checked unless isNotCOLA is true, and its
                    // value "true" means inflation-adjusted. updateValuesWithPrompts inverts that
                    // when it reads it.
                    isColaChecked = !(isNotCOLA != null && (!(isNotCOLA instanceof Boolean) || isNotCOLA));
                    colaPart.value = isColaChecked ? "true" : "false";
                    amountPrompt.checkboxDescription = TextFormatter.getString(ResourceIds.is_cola);
                }
                // A goal that starts after the current age and is not inflation-adjusted is
                // labelled in future dollars. Otherwise the label is today's dollars.
                amountPart.footer = TextFormatter.getString(startAge > age && !isColaChecked ? ResourceIds.in_future_dollars : ResourceIds.in_todays_dollars);
                // Retirement-gap goals fold the dollars label into the amount text and use the
                // footer for the inflation state, with no checkbox.
                if (isRetirementGapGoal()) {
                    amountPart.value += " " + amountPart.footer;
                    amountPart.footer = TextFormatter.getString(isColaChecked ? ResourceIds.is_cola : ResourceIds.is_not_cola);
                } else {
                    // The inflation option is relevant for yearly goals (null or above 1) and
                    // irrelevant for a one-time amount.
                    if (duration == null || !(duration instanceof Integer) || duration > 1) {
                        amountPrompt.setColaDisplayStatus(FormField.COLADisplayStatus.VALID);
                    } else {
                        amountPrompt.setColaDisplayStatus(FormField.COLADisplayStatus.IRRELEVANT);
                    }
                    colaPart.isEnabled = true;
                    amountPrompt.parts.add(colaPart);
                }
            }
            amountPrompt.label = amountTitle;
            prompts.add(amountPrompt);

            if (isSpendingType(MyLifeGoalSpending.EDUCATION, goalCategoryKey)) {
                if (additionalAttributes == null) {
                    additionalAttributes = new MyLifeGoalAdditionalAttributes();
                }
                //Student birth year
                FormField yearPrompt = new FormField();
                yearPrompt.personId = personId;
                yearPrompt.label = TextFormatter.getString(ResourceIds.student_birth_year);
                FormFieldPart yearPart = new FormFieldPart();
                yearPart.id = "additionalAttributes.studentBirthYear";
                yearPart.type = "TEXT";
                if (additionalAttributes.studentBirthYear == null || !(additionalAttributes.studentBirthYear instanceof String)) {
                    additionalAttributes.studentSchoolStartAge = "";
                }
                yearPart.value = additionalAttributes.studentBirthYear;
                yearPart.characterSet = "NUMERIC";
                yearPart.minValue = 1900;
                // The latest birth year accepted is the person's own birth year plus maxAge. At
                // age 40 with maxAge 95, that is 55 years after the current year.
                yearPart.maxValue = ((DateUtils2.getCalendar(false)).get(Calendar.YEAR) - age) + maxAge;
                yearPart.formatPrecision = 0;
                yearPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                yearPrompt.parts.add(yearPart);
                prompts.add(yearPrompt);

                //School start age
                FormField schoolStartAgePrompt = new FormField();
                schoolStartAgePrompt.personId = personId;
                schoolStartAgePrompt.label = TextFormatter.getString(ResourceIds.age_when_school_starts);
                FormFieldPart schoolStartAgePart = new FormFieldPart();
                schoolStartAgePart.id = "additionalAttributes.studentSchoolStartAge";
                schoolStartAgePart.type = "TEXT";
                // A missing or empty school start age is stored as "18". The same default is
                // applied in createNewGoal.
                if (additionalAttributes.studentSchoolStartAge == null
                        || !(additionalAttributes.studentSchoolStartAge instanceof String)
                        || additionalAttributes.studentSchoolStartAge.isEmpty()) {
                    additionalAttributes.studentSchoolStartAge = "18";
                }
                schoolStartAgePart.value = additionalAttributes.studentSchoolStartAge;
                schoolStartAgePart.minValue = 1;
                schoolStartAgePart.maxValue = 114;
                schoolStartAgePart.formatPrecision = 0;
                schoolStartAgePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                schoolStartAgePart.characterSet = "NUMERIC";
                schoolStartAgePrompt.parts.add(schoolStartAgePart);
                prompts.add(schoolStartAgePrompt);

                //Course duration
                FormField schoolEndAgePrompt = new FormField();
                schoolEndAgePrompt.personId = personId;
                schoolEndAgePrompt.label = TextFormatter.getString(ResourceIds.how_many_years_of_school);
                FormFieldPart schoolEndAgePart = new FormFieldPart();
                schoolEndAgePart.id = DURATION;
                schoolEndAgePart.type = "TEXT";
                // A missing course length is stored on the goal itself as 4 years before it is
                // shown.
                if (duration == null || !(duration instanceof Integer)) {
                    duration = 4;
                }
                schoolEndAgePart.value = Integer.toString(duration);
                schoolEndAgePart.minValue = 1;
                schoolEndAgePart.maxValue = 114;
                schoolEndAgePart.formatPrecision = 0;
                schoolEndAgePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                schoolEndAgePart.characterSet = "NUMERIC";
                schoolEndAgePrompt.parts.add(schoolEndAgePart);
                prompts.add(schoolEndAgePrompt);
            } else {
                // Every other category: a frequency prompt when one applies, then a combined
                // start-age and duration prompt.
                boolean singleAmount = isSingleAmountGoal(goalCategoryKey);
                boolean select = isOptionalLimitedYearlyGoal(goalCategoryKey);

                // Single-amount categories and WORK_INCOME skip the frequency choice. The first
                // always happen once, and the second always runs for a set number of years.
                if (!singleAmount && !select) {
                    //Repetition
                    FormField durationPrompt = new FormField();
                    durationPrompt.personId = personId;
                    durationPrompt.label = TextFormatter.getString(ResourceIds.frequency);
                    FormFieldPart durationPart = new FormFieldPart();
                    durationPart.id = DURATION;
                    durationPart.type = "OPTIONS";
                    // Maps duration onto the option ids: 1 gives "1" (once), any other integer
                    // gives "" (set years), and null gives "null" (every year).
                    if (duration != null && (duration instanceof Integer)) {
                        durationPart.value = (duration == 1) ? DURATION_ONCE : "";
                    } else {
                        durationPart.value = DURATION_EVERY_YEAR;
                    }
                    durationPart.placeholderValue = TextFormatter.getString(ResourceIds.select_type);
                    // Optional single-amount categories get three options including "once". Others
                    // get only every year and set years, and the id lists line up with the label
                    // lists by position.
                    if (isOptionalSingleAmountGoal(goalCategoryKey)) {
                        durationPart.validValues = Arrays.asList(TextFormatter.getString(ResourceIds.once),
                                TextFormatter.getString(ResourceIds.every_year),
                                TextFormatter.getString(ResourceIds.yearly_for_set_years));
                        durationPart.validIds = Arrays.asList(DURATION_ONCE, DURATION_EVERY_YEAR, "");
                    } else {
                        durationPart.validValues = Arrays.asList(TextFormatter.getString(ResourceIds.every_year),
                                TextFormatter.getString(ResourceIds.yearly_for_set_years));
                        durationPart.validIds = Arrays.asList(DURATION_EVERY_YEAR, "");
                    }
                    durationPrompt.parts.add(durationPart);
                    prompts.add(durationPrompt);
                }

                //StartAge Duration
                FormField ageDurationPrompt = new FormField();
                ageDurationPrompt.personId = personId;
                // Picks how the age prompt is laid out: once for down payments, single amounts and
                // a chosen "once"; set years for WORK_INCOME or a duration above 1; for life for a
                // null duration.
                if (isDownPaymentGoal(goalCategoryKey)) {
                    ageDurationPrompt.startAgeDuration = FormField.StartAgeDuration.ONCE;
                    ageDurationPrompt.label = TextFormatter.getString(ResourceIds.when_will_you_purchase);
                } else if (singleAmount) {
                    ageDurationPrompt.startAgeDuration = FormField.StartAgeDuration.ONCE;
                    ageDurationPrompt.label = TextFormatter.getString(ResourceIds.when_will_this_happen);
                } else {
                    if (selectedOptionalSingleAmount()) {
                        ageDurationPrompt.startAgeDuration = FormField.StartAgeDuration.ONCE;
                    } else if (select || isOptionalLimitedYearlyEvent()) {
                        ageDurationPrompt.startAgeDuration = FormField.StartAgeDuration.FOR_SET_NUMBER_OF_YEARS;
                    } else if (isOptionalYearlyEvent()) {
                        ageDurationPrompt.startAgeDuration = FormField.StartAgeDuration.FOR_LIFE;
                    }
                    ageDurationPrompt.label = TextFormatter.getString(ResourceIds.when_will_this_start);
                }

                //StartAge
                FormFieldPart startAgePart = new FormFieldPart();
                startAgePart.id = START_AGE;
                startAgePart.name = ageDurationPrompt.label;
                startAgePart.value = (startAge > 0) ? Integer.toString(startAge) : "";
                // When benefit choices are stored, a linked pension goal gets an options list of
                // the offered start ages, with each age as both id and label. Otherwise the part's
                // type is left unset. getBenefitChoices fills benefitChoiceList just before the
                // loop reads it.
                if (additionalAttributes != null && additionalAttributes.benefitChoices != null) {
                    if (isLinkedTRSAccountGoal() && getBenefitChoices() != null && getBenefitChoices().size() > 0) {
                        startAgePart.type = "OPTIONS";
                        List<String> ages = new ArrayList<>();
                        for (BenefitChoices choice : this.benefitChoiceList) {
                            ages.add(choice.startAge);
                        }
                        startAgePart.minValue = 18;
                        startAgePart.maxValue = 114;
                        startAgePart.validIds = ages;
                        startAgePart.validValues = ages;
                    }
                } else {
                    startAgePart.type = "TEXT";
                    startAgePart.characterSet = "NUMERIC";
                    startAgePart.minValue = age;
                    startAgePart.formatPrecision = 0;
                    startAgePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                    if (maxAge > 0) {
                        startAgePart.maxValue = maxAge;
                    } else {
                        startAgePart.maxValue = 114;
                    }
                }

                // The footer states how far off the start is. At age 40, a start of 45 gives "5
                // years from now" plus the current year plus 5. A start of 39 gives "one year ago"
                // plus the current year minus 1. A start equal to the current age gives no footer.
                int years = startAge - age;
                if (years < 0) {
                    if (years == -1) {
                        startAgePart.footer = TextFormatter.getFormattedString(ResourceIds.one_year_ago_in_x, (DateUtils2.getCalendar(false)).get(Calendar.YEAR) + years);
                    } else {
                        startAgePart.footer = TextFormatter.getFormattedString(ResourceIds.x_years_ago_in_x, Math.abs(years), (DateUtils2.getCalendar(false)).get(Calendar.YEAR) + years);
                    }
                } else if (years > 0) {
                    if (years == 1) {
                        startAgePart.footer = TextFormatter.getFormattedString(ResourceIds.one_year_from_now_in_x, (DateUtils2.getCalendar(false)).get(Calendar.YEAR) + years);
                    } else {
                        startAgePart.footer = TextFormatter.getFormattedString(ResourceIds.x_years_from_now_in_x, years, (DateUtils2.getCalendar(false)).get(Calendar.YEAR) + years);
                    }
                }
                ageDurationPrompt.parts.add(startAgePart);
                prompts.add(ageDurationPrompt);

                // Non-single goals get a typed duration of 1 to 99 years in the same prompt. It is
                // empty when duration is null, whatever the category.
                if (!singleAmount) {
                    FormFieldPart durationPart = new FormFieldPart();
                    durationPart.id = DURATION;
                    durationPart.type = "TEXT";
                    if (duration != null && (duration instanceof Integer)) {
                        durationPart.value = Integer.toString(duration);
                    } else if (isOptionalLimitedYearlyGoal(goalCategoryKey)) {
                        durationPart.value = "";
                    } else {
                        durationPart.value = "";
                    }
                    durationPart.minValue = 1;
                    durationPart.maxValue = 99;
                    durationPart.formatPrecision = 0;
                    durationPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
                    durationPart.characterSet = "NUMERIC";
                    durationPart.isEnabled = true;
                    ageDurationPrompt.parts.add(durationPart);
                }
            }
        }

        // Linked pension goals get an "exclude from advice" checkbox. Its id routes it to
        // additionalAttributes.excludeFromAdvice on save, and it reads additionalAttributes
        // directly.
        if (isLinkedTRSAccountGoal()) {
            FormField excludeField = new FormField();
            excludeField.personId = personId;
            FormFieldPart excludePart = new FormFieldPart();
            excludePart.type = "CHECKBOX";
            excludePart.id = String.format("%s.%s", ADDITIONAL_ATTRIBUTES, EXCLUDE_FROM_ADVICE);
            excludePart.value = additionalAttributes.excludeFromAdvice;
            excludeField.displayCheckbox = true;
            excludeField.checkboxDescription = TextFormatter.getString(ResourceIds.exclude_from_advice);
            excludeField.parts.add(excludePart);
            prompts.add(excludeField);
        }

        formFieldListViewModel1.setPrompts(prompts);

        List<PCFormFieldListViewModel> formFieldListViewModels = new ArrayList<>();
        formFieldListViewModels.add(formFieldListViewModel1);
        // The breakdown sub-list is returned only when it was built and has prompts.
        if (formFieldListViewModel2 != null && formFieldListViewModel2.getPrompts() != null && !formFieldListViewModel2.getPrompts().isEmpty()) {
            formFieldListViewModels.add(formFieldListViewModel2);
        }


        return formFieldListViewModels;
    }

    /**
     * Convenience overload for callers with no education-planner accounts: account list null and
     * goal amount 0.
     */
    public String updateValuesWithPrompts(List<FormField> goalPromptsInput, boolean isRetired) {
        return updateValuesWithPrompts(goalPromptsInput, isRetired, null, 0);
    }

    /*
    returns null if no error.  Otherwise, an error string if there was an issue.
     */
    public String updateValuesWithPrompts(List<FormField> goalPromptsInput, boolean isRetired, List<PersonAccount> accounts, double goalAmount) {

        // Order-dependent: the frequency prompt comes before the age and duration prompt. Once a
        // frequency option has set duration, a later typed duration is ignored. Choosing every
        // year therefore keeps duration null even if the typed field holds 5.
        boolean expectDuration = true;
        boolean isRetirementGoal = isRetired;

        // Parts are applied in list order and the method returns at the first invalid value.
        // Fields assigned before that point keep their new values.
        for (FormField formField : goalPromptsInput) {

            // Fields not marked required are not read at all, so their values are not saved.
            if (!formField.isRequired) {
                continue;
            }
            for (FormFieldPart formFieldPart : formField.parts) {
                // Splits on a literal dot. "additionalAttributes.savingsIncreaseRate" gives the
                // pair (additionalAttributes, savingsIncreaseRate), and "annualAmount" gives one
                // piece.
                String[] parts = formFieldPart.id.split(Pattern.quote("."));
                String attribute = parts[0];
                if (parts.length > 1) {
       
                    if (attribute.equals(ADDITIONAL_ATTRIBUTES)) {
                        String property = parts[1];
                        if (additionalAttributes == null) {
                            additionalAttributes = new MyLifeGoalAdditionalAttributes();
                        }

                        if (property.equals("studentBirthYear")) {
                            
                            // The birth year is only validated here. The reflective write below
                            // stores it.
                            String missedEntryError = TextFormatter.getFormattedString(ResourceIds.form_error_age, (int) formFieldPart.minValue, (int) formFieldPart.maxValue);
                            if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                                return missedEntryError;
                            }
                            
                            // A non-numeric entry throws NumberFormatException out of this method
                            // rather than returning an error string.
                            int birthYear = Integer.valueOf(formFieldPart.value);

                            if ((formFieldPart.isEnabled && birthYear < formFieldPart.minValue)) {
                                return missedEntryError;
                            }
                            // The upper bound is enforced even for disabled parts.
                            if (birthYear > formFieldPart.maxValue) {
                                return missedEntryError;
                            }
                            
                        } else if (property.equals("minAnnualSpendingAmount")) {

                            String missedEntryError;
                            
                            // The retired and working variants differ only in message text. Both
                            // show the part's min and max as currency.
                            if (isRetirementGoal) {
                                missedEntryError =  TextFormatter.getFormattedString(ResourceIds.form_error_minannualspendingamountretired,
                                        NumberFormatUtils.formatCurrency(formFieldPart.minValue, true, false, 0),
                                        NumberFormatUtils.formatCurrency(formFieldPart.maxValue, true, false, 0));
                            } else {
                                missedEntryError =  TextFormatter.getFormattedString(ResourceIds.form_error_minannualspendingamount,
                                        NumberFormatUtils.formatCurrency(formFieldPart.minValue, true, false, 0),
                                        NumberFormatUtils.formatCurrency(formFieldPart.maxValue, true, false, 0));
                            }
                            
                            if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                                return missedEntryError;
                            }
                            
                            // With the maximum set to the yearly goal, an entry of 70000 against a
                            // goal of 60000 returns the error.
                            double value = NumberFormatUtils.parseDouble(formFieldPart.value);
                            
                            if ((formFieldPart.isEnabled && (value < formFieldPart.minValue))) {
                                return missedEntryError;
                            }
                            if (value > formFieldPart.maxValue) {
                                return missedEntryError;
                            }
                            
                        } else if (property.equals(EXCLUDE_FROM_ADVICE)) {
                            if (formFieldPart.isChecked()) {
                                additionalAttributes.excludeFromAdvice = "true";
                            } else {
                                additionalAttributes.excludeFromAdvice = "false";
                            }
                        }
                        // the part id names the attributes field to set
                        try {
                            Field field = MyLifeGoalAdditionalAttributes.class.getDeclaredField(property);
                            field.set(additionalAttributes, formFieldPart.value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Choosing the calculated assets also stores the dashboard amount as a
                        // plain number string, with no currency symbol.
                        if (property.equals("investibleAssetPreference") && formFieldPart.value.equals("CALCULATED")) {
                            additionalAttributes.investibleAssetAmount = NumberFormatUtils.formatCurrency(formField.dashboardValue, false, false, false, 0);
                        }

                    } else if (attribute.equals(ANNUAL_SAVINGS)) {
                        
                        // Contribution breakdown parts. Only enabled parts are range-checked, and
                        // values are stored as raw strings. This branch expects
                        // additionalAttributes to already exist.
                        String missedEntryError = TextFormatter.getFormattedString(ResourceIds.form_error_annualsavings,
                                NumberFormatUtils.formatCurrency((int) formFieldPart.minValue, true, false, 0),
                                NumberFormatUtils.formatCurrency((int) formFieldPart.maxValue, true, false, 0));

                        if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                            return missedEntryError;
                        }
                        
                        double value = NumberFormatUtils.parseDouble(formFieldPart.value);
                        
                        if ((formFieldPart.isEnabled && (value < formFieldPart.minValue))) {
                            return missedEntryError;
                        }
                        if ((formFieldPart.isEnabled && (value > formFieldPart.maxValue))) {
                            return missedEntryError;
                        }
                        // Only the three breakdown ids are stored. Any other second piece under
                        // this prefix is validated and then ignored.
                        switch (parts[1]) {
                            case "annualSavingsEmployeeContribution":
                                additionalAttributes.savingsInPlanEmployeeContribution = formFieldPart.value;
                                break;
                            case "savingsOutsideValue":
                                additionalAttributes.savingsOutsideValue = formFieldPart.value;
                                break;
                            case "annualSavingsEmployerContribution":
                                additionalAttributes.savingsInPlanEmployerMatch = formFieldPart.value;
                                break;
                        }
                    }
                } else if (attribute.equals(ANNUAL_AMOUNT)) {
                    // Checked in order: empty, below the minimum, then above the maximum, each
                    // with its own message.
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.form_error_amount);
                    }
                    
                    double value = NumberFormatUtils.parseDouble(formFieldPart.value);
                    if ((formFieldPart.isEnabled && (value < formFieldPart.minValue))) {
                        return TextFormatter.getFormattedString(ResourceIds.form_error_amount_low, (int) formFieldPart.minValue);
                    }
                    if ((formFieldPart.isEnabled && (value > formFieldPart.maxValue))) {
                        return TextFormatter.getFormattedString(ResourceIds.form_error_amount_high, (int) formFieldPart.maxValue);
                    }

                    // Retirement spending is entered per month, so 5000 is stored as 60000.
                    if (isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, goalCategoryKey)) {
                        annualAmount = NumberFormatUtils.parseDouble(formFieldPart.value) * 12;
                    } else {
                        annualAmount = NumberFormatUtils.parseDouble(formFieldPart.value);
                        // A user-entered social security amount clears the pending flag in the
                        // attributes.
                        if (isSocialSecurityGoal(goalCategoryKey)) {
                            additionalAttributes.isSsiPending = "false";
                        }
                    }
                } else if (attribute.equals("isPreTax")) {
                    // Boolean.valueOf yields true only for "true" in any case, so every other
                    // value means after tax.
                    isPreTax = Boolean.valueOf(formFieldPart.value);
                } else if (attribute.equals(IS_COLA)) {
                    // The IS_COLA box reports inflation-adjusted, so "false" or "0" sets isNotCOLA
                    // to true.
                    isNotCOLA = (formFieldPart.value.equals("false") || formFieldPart.value.equals("0"));
                } else if (attribute.equals(IS_NOT_COLA)) {
                    // The IS_NOT_COLA box reports the not-COLA state directly, so "true" or "1"
                    // sets isNotCOLA to true.
                    isNotCOLA = (formFieldPart.value.equals("true") || formFieldPart.value.equals("1"));
                } else if (attribute.equals(ANNUAL_AMOUNT_PREFERENCE)) {
                    // CALCULATED takes the prompt's dashboard value over any typed amount. The
                    // preference part follows the amount part in the same prompt, so it wins.
                    // Retirement spending dashboard values are monthly and are multiplied by 12.
                    annualAmountPreference = formFieldPart.value;
                    if (annualAmountPreference.equals("CALCULATED")) {
                        annualAmount = formField.dashboardValue;
                        if (isSpendingType(MyLifeGoalSpending.RETIREMENT_SPENDING, goalCategoryKey)) {
                            annualAmount *= 12d;
                        }
                    }
                } else if (attribute.equals(START_AGE)) {
                    // For education, the minimum start age becomes the student's current age
                    // (current year minus birth year), so school cannot start in the past.
                    if (goalCategoryKey.equals(MyLifeGoalSpending.EDUCATION.name())) {
                        if (!TextUtils.isEmpty(additionalAttributes.studentBirthYear)) {
                            formFieldPart.minValue = (Calendar.getInstance()).get(Calendar.YEAR) - Integer.parseInt(additionalAttributes.studentBirthYear);
                        }
                    }
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return String.format(TextFormatter.getString(ResourceIds.form_error_startage), (int) formFieldPart.minValue, (int) formFieldPart.maxValue);
                    }
                    
                    int startAgeValue = Integer.valueOf(formFieldPart.value);
                    if ((formFieldPart.isEnabled && (startAgeValue < formFieldPart.minValue))
                            || (startAgeValue > formFieldPart.maxValue)) {
                        return String.format(TextFormatter.getString(ResourceIds.form_error_startage), (int) formFieldPart.minValue, (int) formFieldPart.maxValue);
                    }
                    
                    startAge = Integer.valueOf(formFieldPart.value);

                    // For social security the start age clears the pending flag. For education it
                    // is copied into the school start age.
                    if (isSocialSecurityGoal(goalCategoryKey)) {
                        additionalAttributes.isSsiPending = "false";
                    } else if (isEducationGoal(goalCategoryKey)) {
                        additionalAttributes.studentSchoolStartAge = formFieldPart.value;
                    }
                } else if (attribute.equals("goalDescription")) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.form_error_description);
                    }
                    goalDescription = formFieldPart.value;
                } else if (attribute.equals(DURATION)) {
                    // a typed duration only counts while no frequency option has set the duration
                    if (formFieldPart.value.equals(DURATION_EVERY_YEAR)) {
                        // The "null" option id means every year, so duration is cleared.
                        duration = null;
                        expectDuration = false;
                    } else if (formFieldPart.isDropDown()) {
                        if (!TextUtils.isEmpty(formFieldPart.value)) {
                            duration = Integer.valueOf(formFieldPart.value);
                            expectDuration = false;
                        }
                    } else if (expectDuration) {
                        if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                            return TextFormatter.getString(ResourceIds.form_error_duration);
                        }

                        // A non-numeric typed duration throws NumberFormatException out of this
                        // method.
                        Integer durationValue = Integer.valueOf(formFieldPart.value);
                        if ((formFieldPart.isEnabled && (durationValue < formFieldPart.minValue))) {
                            return TextFormatter.getFormattedString(ResourceIds.form_error_duration_low, (int) formFieldPart.minValue);
                        }
                        if ((formFieldPart.isEnabled && (durationValue > formFieldPart.maxValue))) {
                            return TextFormatter.getFormattedString(ResourceIds.form_error_duration_high, (int) formFieldPart.maxValue);
                        }
                        duration = durationValue;
                    }
                } else if (attribute.equals(EP_PROMPT_ID_PERSON_ID)) {
                } else if (attribute.equals(EP_PROMPT_ID_NAME)) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.form_error_name);
                    }
                    // The education-planner parts write into person, so setPerson must have been
                    // called first.
                    person.name.firstName = formFieldPart.value;
                } else if (attribute.equals(EP_PROMPT_ID_BIRTH_YEAR)) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.form_question_birthyear);
                    }
                    // The birth year is stored both on the goal's attributes and on a new birthday
                    // for the person.
                    additionalAttributes.studentBirthYear = formFieldPart.value;
                    person.birthday = new DateInfo();
                    person.birthday.year = formFieldPart.value;
                } else if (attribute.equals(EP_PROMPT_ID_RELATIONSHIP)) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.form_error_relationship);
                    }
                    person.relationship = formFieldPart.value;
                } else if (attribute.equals(EP_PROMPT_ID_EDUCATION_TYPE)) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.form_error_educationtype);
                    }
                    additionalAttributes.educationType = formFieldPart.value;
                } else if (attribute.equals(EP_PROMPT_ID_DESCRIPTION)) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.form_error_description);
                    }
                    goalDescription = formFieldPart.value;
                } else if (attribute.equals(EP_PROMPT_ID_AMOUNT_TO_COVER)) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.education_plan_amount_to_cover_error_text);
                    }
                    annualAmount = Double.parseDouble(formFieldPart.value);
                }  else if (attribute.equals(EP_PROMPT_ID_AMOUNT_SAVED) || (attribute.equals(EP_PROMPT_ID_ACCOUNT_SELECTION) && !formFieldPart.validValues.isEmpty())) {
                    if ((formFieldPart.isEnabled && attribute.equals(EP_PROMPT_ID_AMOUNT_SAVED)
                            && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.education_plan_amount_saved_so_far_error_text);
                    }
                    CollegePlannerProfile.CollegePlannerAccountSummary summary  = new CollegePlannerProfile.CollegePlannerAccountSummary();

                    // With no accounts the summary records the typed amount as user input, using
                    // 0.0 when it is empty, and stores an empty account list. With accounts it
                    // records the passed goalAmount as calculated, stores the accounts as JSON,
                    // and sets monthly contributions.
                    if (accounts == null || accounts.isEmpty()) {
                        additionalAttributes.personAccounts = "[]";
                        summary.currentAccountValues = new CollegePlannerProfile.AnnualCollegeSavings();
                        summary.currentAccountValues.calculatedValuePreference = "USER_INPUT";
                        if (TextUtils.isEmpty(formFieldPart.value)) {
                            summary.currentAccountValues.userInputValue = 0.0;
                        } else {
                            summary.currentAccountValues.userInputValue = Double.parseDouble(formFieldPart.value);
                        }
                    } else {
                        additionalAttributes.personAccounts = PersonAccount.getPersonAccountsJsonString(accounts);
                        CollegePlannerProfile.AnnualCollegeSavings annualCollegeSavings = new CollegePlannerProfile.AnnualCollegeSavings();
                        summary.currentAccountValues = annualCollegeSavings;
                        annualCollegeSavings.calculatedValuePreference = "CALCULATED";
                        annualCollegeSavings.calculatedValue = goalAmount;
                        summary.contributionFrequency = PCEPGoalContributionViewModel.Companion.getFREQUENCY_MONTHLY();
                    }
                        
                    additionalAttributes.collegeAccountSummary = summary.getJsonString();
                } else if (attribute.equals(EP_PROMPT_ID_CONTRIBUTION)) {
                    if ((formFieldPart.isEnabled && TextUtils.isEmpty(formFieldPart.value))) {
                        return TextFormatter.getString(ResourceIds.education_plan_contribution_error_text);
                    }
                }
            }
        }

        // null tells the caller every required part passed and was applied.
        return null;
    }

    /**
     * Comparison is exact and case-sensitive, and an empty or null preference means user input.
     */
    public boolean isAnnualAmountCalculated() {
        if (!TextUtils.isEmpty(annualAmountPreference)) {
            return annualAmountPreference.equals("CALCULATED");
        }
        return false;
    }

    /**
     * Joins category and key with a bar, for example "VACATION|goalKey_" followed by the creation
     * time.
     */
    public String getAutomationIdentifier() {
        return goalCategoryKey + "|" + goalKey;
    }

    /**
     * Replaces the cached list with a fresh Gson parse of the stored JSON array. The anonymous
     * TypeToken subclass keeps the List<BenefitChoices> type for Gson. When no JSON is stored, the
     * cache is left unchanged.
     */
    public void setBenefitChoices() {
        if (additionalAttributes.benefitChoices != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<BenefitChoices>>(){}.getType();
            List<BenefitChoices> choices = gson.fromJson(additionalAttributes.benefitChoices, listType);
            benefitChoiceList = choices;
        }
    }

    /**
     * Parses the stored estimates into the map and returns the estimate for the current start age,
     * or null when that age has no entry. Parsing runs only when estimates are stored; otherwise
     * 0 is returned and the map is left as it was.
     */
    public Double setSSBenefitByStartAge() {
        if (additionalAttributes != null && additionalAttributes.ssBenefitByStartAge != null) {
            Gson gson = new Gson();
            // The TypeToken subclass lets Gson build a HashMap with Integer keys from the JSON
            // object's string keys, so get(startAge) with the autoboxed age finds the entry.
            Type mapType = new TypeToken<HashMap<Integer, Double>>() {}.getType();
            ssBenefitByStartAgeMap = gson.fromJson(additionalAttributes.ssBenefitByStartAge, mapType);
            return ssBenefitByStartAgeMap.get(startAge);
        }
        return 0d;
    }
}
