/*
 * Holds one household member's profile as public mutable fields and turns those fields into form
 * prompts, a JSON update payload and deep copies. Prompt builders read the fields to prefill
 * FormField objects, each made of FormFieldPart inputs. Each part id is a field key, or a dotted
 * compound such as "birthday.year" built by makeCompoundId, so edited values can be mapped back to
 * fields. getUpdateParams treats this instance as the baseline and its argument as the edited
 * state, and writes only the differing fields into a JSON object string. Branding checks from
 * BrandingHelper and AppLauncher switch labels, limits and which JSON variant is sent.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.FormattingOptions;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSavingCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSpendingCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSpendingGoalCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.InvestableAssetsInfoCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.NetworthCalculatedOrUserValue;

import app.core.AppContext;
import app.helpers.AppLauncher;
import app.helpers.BrandingHelper;
import app.helpers.DateUtils2;
import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;
import com.bridezo.pcapandroid.R;
import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Person
        implements Serializable, Cloneable {

    /**
     * Gives the upper bound for a retirement-age input on the non-isBrideZoApp branch. For a valid
     * age the bound is the larger of 85 and age plus 6; otherwise it is 85. For example, age 82
     * with no life expectancy is valid and gives max(85, 88) = 88, age 60 gives 85, and age 120
     * with no life expectancy is invalid and falls back to 85.
     */
    public static int getEmpowerMaxRetirementAge(int currentAge, int lifeExpectancy) {
        if (isValidCurrentAge(currentAge, lifeExpectancy)) {
            return Math.max(EMPOWER_DEFAULT_RETIREMENT_AGE_MAX, currentAge + EMPOWER_MAX_RETIREMENT_AGE_OFFSET);
        }
        return EMPOWER_DEFAULT_RETIREMENT_AGE_MAX;
    }

    /**
     * Ages below AGE_MIN fail first. A known (positive) life expectancy then replaces AGE_MAX as
     * the ceiling, so AGE_MAX is not checked in that case. Age 100 with life expectancy 95 is
     * invalid, while age 120 with life expectancy 125 passes. With life expectancy 0, the range is
     * 18 to 114 inclusive.
     */
    public static boolean isValidCurrentAge(int currentAge, int lifeExpectancy) {
        boolean isValid = true;
        if (currentAge < Person.AGE_MIN) {
            isValid = false;
        } else if (lifeExpectancy > 0) {
            isValid = currentAge <= lifeExpectancy;
        } else if (currentAge > AGE_MAX) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * Person objects fail to deserialize.
     */
    private static final long serialVersionUID = -2319474686022425846L;
    /**
     * Sentinel stored in formatPrecision by the SSN and zip-code parts, in place of a digit count.
     */
    public static final int NO_VALIDATION = -1;
    /**
     * exists() counts only positive ids as saved, so both this value and the field default of -1
     * mean a person that has not been stored yet.
     */
    public static final int INVALID_PERSON_ID = 0;

    /**
     * Keys of the uploadParams map filled by getUpdateParams: the JSON body goes under PERSON, the
     * id under PERSON_ID and the role under PERSON_ROLE.
     */
    public static final String PERSON = "person";
    public static final String PERSON_ID = "personId";
    public static final String PERSON_NAME = "name";
    public static final String PERSON_ROLE = "personRole";

    /**
     * Bounds for the current age; they are used by isValidCurrentAge, getAgePrompt and the
     * birth-year ranges, which subtract them from the current year.
     */
    public static final int AGE_MIN = 18;
    public static final int AGE_MAX = 114;

    /**
     * RETIREMENT_AGE_MAX applies only on the isBrideZoApp branch of getRetirementAgePromptPart;
     * the other branch uses the two constants below, through getEmpowerMaxRetirementAge.
     */
    public static final int RETIREMENT_AGE_MIN = 18;
    public static final int RETIREMENT_AGE_MAX = 92;
    public static final int EMPOWER_DEFAULT_RETIREMENT_AGE_MAX = 85;
    public static final int EMPOWER_MAX_RETIREMENT_AGE_OFFSET = 6;

    /**
     * Marital status ids are stored in maritalStatus and sent as-is in the update JSON;
     * MARITAL_STATUS_IDS lists them in the order that matches maritalStatusValues().
     */
    public static final String MARITAL_STATUS_SINGLE = "SINGLE";
    public static final String MARITAL_STATUS_MARRIED = "MARRIED";
    public static final String MARITAL_STATUS_DIVORCED = "DIVORCED";
    public static final String MARITAL_STATUS_WIDOWED = "WIDOWED";

    /**
     * Relationship ids are stored in relationship. relationshipValue() turns each one into the
     * string resource named "relationship_" plus the id.
     */
    public static final String RELATIONSHIP_SELF = "SELF";
    public static final String RELATIONSHIP_SPOUSE = "SPOUSE";
    public static final String RELATIONSHIP_SON = "SON";
    public static final String RELATIONSHIP_DAUGHTER = "DAUGHTER";
    public static final String RELATIONSHIP_CHILD = "CHILD";
    public static final String RELATIONSHIP_MOTHER = "MOTHER";
    public static final String RELATIONSHIP_FATHER = "FATHER";
    public static final String RELATIONSHIP_BROTHER = "BROTHER";
    public static final String RELATIONSHIP_SISTER = "SISTER";
    public static final String RELATIONSHIP_GRANDSON = "GRANDSON";
    public static final String RELATIONSHIP_GRANDDAUGHTER = "GRANDDAUGHTER";
    public static final String RELATIONSHIP_OTHER = "OTHER";

    /**
     * Risk tolerance ids from least to most risk; riskToleranceIndex(), riskToleranceIdValue() and
     * riskToleranceDisplayValue(int) depend on this order.
     */
    public static final String RISKTOLERANCE_NO_RISK = "NO_RISK";
    public static final String RISKTOLERANCE_LOW_RISK = "LOW_RISK";
    public static final String RISKTOLERANCE_SOME_RISK = "SOME_RISK";
    public static final String RISKTOLERANCE_MEDIUM_RISK = "MEDIUM_RISK";
    public static final String RISKTOLERANCE_HIGH_RISK = "HIGH_RISK";

    public static final String PRIMARYPORTFOLIO_GOAL_LONG_TERM_GROWTH_FOR_RETIREMENT = "LONG_TERM_GROWTH_FOR_RETIREMENT";
    public static final String PRIMARYPORTFOLIO_GOAL_RETIREMENT_INCOME = "RETIREMENT_INCOME";
    public static final String PRIMARYPORTFOLIO_GOAL_CAPITAL_PRESERVATION = "CAPITAL_PRESERVATION";
    public static final String PRIMARYPORTFOLIO_GOAL_GROWTH_ABOVE_INFLATION = "GROWTH_ABOVE_INFLATION";
    public static final String PRIMARYPORTFOLIO_GOAL_MODERATE_GROWTH = "MODERATE_GROWTH";
    public static final String PRIMARYPORTFOLIO_GOAL_AGGRESSIVE_GROWTH = "AGGRESSIVE_GROWTH";
    public static final String PRIMARYPORTFOLIO_GOAL_UPCOMING_EXPENSE = "UPCOMING_EXPENSE";
    public static final String PRIMARYPORTFOLIO_GOAL_HEIRS_OR_CHARITY = "NO_RISK";
    public static final String PRIMARYPORTFOLIO_GOAL_OTHER = "OTHER";

    /**
     * Tax filing status ids. They are split into married and single lists, which drive the options
     * of the tax filing prompt.
     */
    public static final String TAXFILING_STATUS_SINGLE = "SINGLE";
    public static final String TAXFILING_STATUS_MARRIED_FILING_JOINTLY = "MARRIED_FILING_JOINTLY";
    public static final String TAXFILING_STATUS_MARRIED_FILING_SEPARATELY = "MARRIED_FILING_SEPARATELY";
    public static final String TAXFILING_STATUS_HEAD_OF_HOUSEHOLD = "HEAD_OF_HOUSEHOLD";
    public static final String TAXFILING_STATUS_QUALIFYING_WIDOW_WITH_DEPENDENT_CHILD = "QUALIFYING_WIDOW_WITH_DEPENDENT_CHILD";

    public static final String LEGACY_PREFERENCES_VERY_IMPORTANT = "VERY_IMPORTANT";
    public static final String LEGACY_PREFERENCES_SECONDARY_TO_RETIREMENT_INCOME = "SECONDARY_TO_RETIREMENT_INCOME";

    /**
     * Serialized key names. They double as FormFieldPart ids, or as the prefix of compound ids, so
     * one constant ties the form input to the JSON key sent in getUpdateParams.
     */
    public static final String MARITAL_STATUS = "maritalStatus";
    public static final String USER_RISK_TOLERANCE = "userRiskTolerance";
    public static final String LEGACY = "legacy";
    public static final String INVESTABLEASSETS = "investableAssets";
    public static final String INVESTABLEASSETS_RANGE = "investableAssetsRange";
    public static final String INVESTMENT_GOAL = "investmentGoal";

    public static final String NUMBER_OF_YEARS_EMPLOYED = "numberOfYearsEmployed";
    public static final String NATURE_OF_BUSINESS = "natureOfBusiness";

    public static final String RELATIONSHIP = "relationship";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String PHONE = "phone";
    public static final String HOME_PHONE = "homePhone";
    public static final String INTERNATIONAL_PHONE = "internationalPhone";

    public static final String ADDRESS = "address";
    public static final String MAILING_ADDRESS = "mailingAddress";
    public static final String USES_SEPARATE_MAILING_ADDRESS = "usesSeparateMailingAddress";

    public static final String INCOME = "income";
    public static final String ANNUAL_SPENDING_GOAL = "annualSpendingGoal";
    public static final String ANNUAL_SPENDING = "annualSpending";
    public static final String ANNUAL_SAVING = "annualSavings";
    public static final String NETWORTH = "networth";
    public static final String PENSION_INCOME = "pensionIncome";
    public static final String LIFE_EXPECTANCY = "lifeExpectancy";
    public static final String RETIREMENT_AGE = "retirementAge";
    public static final String NUM_OF_DEPENDENTS = "numOfDependents";
    public static final String HAS_STOCK_COMPENSATION = "hasStockCompensation";
    public static final String SOCIAL_SECURITY_INCOME = "socialSecurityIncome";
    public static final String SECOND_PERSON_CONTRIBUTING = "secondPersonContributing";
    public static final String PRIMARY_PORTFOLIO_GOAL = "primaryPortfolioGoal";
    public static final String TAXFILING_STATUS = "taxFilingStatus";

    public static final String GOVERNMENT_IDS = "governmentIds";
    public static final String GOVERNMENT_ID_TYPE = "governmentIdType";

    /**
     * Inner key of the pension object, e.g. a pension of 1200.0 is sent as
     * "pensionIncome":{"userInputIncome":1200.0}.
     */
    public static final String USER_INPUT_PENSION_INCOME = "userInputIncome";

    public static final String PATRIOT_ACT_ASSOCIATION = "patriotActAssociation";

    public static final String US_CITIZEN_SINCE_YEAR = "usCitizenSinceYear";
    public static final String IS_UMB_CIP_CONSENTED = "isUmbCipConsented";

    public static final String BIRTHDAY = "birthday";
    public static final String CITIZENSHIP_STATUS = "citizenshipStatus";
    public static final String AGE = "age";
    public static final String GENDER = "gender";
    public static final String COUNTRY_OF_BIRTH = "countryOfBirth";
    public static final String NAME = "name";
    public static final String SPONSOR = "sponsor";
    public static final String PATRIOT_ACT_GOVT_OFFICIAL = "patriotActGovtOfficial";
    public static final String SSN = "ssn";
    public static final String TAX_ID = "taxId";
    public static final String TAX_ID_TYPE = "taxIdType";
    public static final String EMPLOYMENT_STATUS = "employmentStatus";
    public static final String EMPLOYER_NAME = "employerName";
    public static final String OCCUPATION = "occupation";
    public static final String USER_CONTEXT_PROFILE = "userContextProfile";
    public static final String COUNTRY_OF_CITIZENSHIP = "countryOfCitizenship";
    public static final String NOTES_FOR_ADVISOR = "notesForAdvisor";

    /**
     * Index order must match maritalStatusValues(), because the two lists are paired position by
     * position as option ids and labels.
     */
    public static final List<String> MARITAL_STATUS_IDS = Arrays.asList(
            MARITAL_STATUS_SINGLE,
            MARITAL_STATUS_MARRIED,
            MARITAL_STATUS_DIVORCED,
            MARITAL_STATUS_WIDOWED
    );

    /**
     * Paired by index with riskToleranceValues() and riskToleranceDescriptions(); reordering any
     * one of the three breaks the label and footer shown for a stored id.
     */
    public static final List<String> RISKTOLERANCE_IDS = Arrays.asList(
            RISKTOLERANCE_NO_RISK,
            RISKTOLERANCE_LOW_RISK,
            RISKTOLERANCE_SOME_RISK,
            RISKTOLERANCE_MEDIUM_RISK,
            RISKTOLERANCE_HIGH_RISK
    );

    /**
     * Paired by index with primaryPortfolioGoalValues(); primaryPortfolioGoalIdValue maps a picker
     * index back to an id through this list.
     */
    public static final List<String> PRIMARY_PORTFOLIO_GOAL_IDS = Arrays.asList(
            PRIMARYPORTFOLIO_GOAL_LONG_TERM_GROWTH_FOR_RETIREMENT,
            PRIMARYPORTFOLIO_GOAL_RETIREMENT_INCOME,
            PRIMARYPORTFOLIO_GOAL_CAPITAL_PRESERVATION,
            PRIMARYPORTFOLIO_GOAL_GROWTH_ABOVE_INFLATION,
            PRIMARYPORTFOLIO_GOAL_MODERATE_GROWTH,
            PRIMARYPORTFOLIO_GOAL_AGGRESSIVE_GROWTH,
            PRIMARYPORTFOLIO_GOAL_UPCOMING_EXPENSE,
            PRIMARYPORTFOLIO_GOAL_HEIRS_OR_CHARITY,
            PRIMARYPORTFOLIO_GOAL_OTHER
    );

    /**
     * HEAD_OF_HOUSEHOLD appears in both the married and single lists, so a stored
     * head-of-household choice stays selected when the marital status flips.
     */
    public static final List<String> TAXFILING_STATUS_MARRIED_IDS = Arrays.asList(
            TAXFILING_STATUS_MARRIED_FILING_JOINTLY,
            TAXFILING_STATUS_MARRIED_FILING_SEPARATELY,
            TAXFILING_STATUS_HEAD_OF_HOUSEHOLD
    );

    public static final List<String> TAXFILING_STATUS_SINGLE_IDS = Arrays.asList(
            TAXFILING_STATUS_SINGLE,
            TAXFILING_STATUS_HEAD_OF_HOUSEHOLD,
            TAXFILING_STATUS_QUALIFYING_WIDOW_WITH_DEPENDENT_CHILD
    );

    public static final List<String> LEGACY_PREFERENCES_IDS = Arrays.asList(
            LEGACY_PREFERENCES_VERY_IMPORTANT,
            LEGACY_PREFERENCES_SECONDARY_TO_RETIREMENT_INCOME
    );

    /**
     * Used by getEmploymentStatusValues to look up labels by the "form_value_employmentstatus_"
     * prefix. getEmploymentStatusPrompt builds its own list with a different order.
     */
    public static final List<String> EMPLOYMENT_STATUS_IDS = Arrays.asList(
            "EMPLOYED",
            "SELF_EMPLOYED",
            "RETIRED",
            "NOT_EMPLOYED",
            "HOME_MAKER",
            "STUDENT");


    /* Fields */

    // Core fields
    public String maritalStatus = null;
    /**
     * Null means no answer yet; getUpdateParams sends this field only when the edited copy holds a
     * non-empty value.
     */
    public String userRiskTolerance = null;
    public String primaryPortfolioGoal = null;
    public String legacy;
    /**
     * Compared with equals in getUpdateParams without a null check, so both instances need this
     * object non-null there.
     */
    public InvestableAssetsInfoCalculatedOrUserValue investableAssets = new InvestableAssetsInfoCalculatedOrUserValue();
    /**
     * Must stay non-null, because clone copies it with new String(...) without a guard.
     */
    public String investableAssetsRange = "";

    /**
     * -1 until the person is stored. exists() is true only for positive ids, and getUpdateParams
     * adds PERSON_ID only when the edited person exists.
     */
    public long id = -1;
    public long spouseId = -1;
    /**
     * Empty by default, so isSelf, isSpouse and isChild are all false until a relationship is set,
     * e.g. by newSpouse or newChild.
     */
    public String relationship = "";
    public NameInfo name = new NameInfo();
    public String emailAddress = "";
    public String phone = "";
    public String homePhone = "";
    /**
     * Stays null when there is no international number. getUpdateParams sends it only when the
     * edited copy has one and it differs from this instance's.
     */
    public InternationalPhone internationalPhone = null;
    /**
     * Both addresses start as empty objects rather than null. getUpdateParams sends a JSON null
     * for the mailing address only when the edited copy's mailingAddress is set to null.
     */
    public Address address = new Address();
    public Address mailingAddress = new Address();
    public DateInfo birthday = new DateInfo();
    /**
     * Null means no income record; getUpdateParams sends income only when the edited copy has one.
     */
    public IncomeValue income = null;
    public AnnualSpendingGoalCalculatedOrUserValue annualSpendingGoal = new AnnualSpendingGoalCalculatedOrUserValue();
    public AnnualSpendingCalculatedOrUserValue annualSpending = new AnnualSpendingCalculatedOrUserValue();
    public AnnualSavingCalculatedOrUserValue annualSavings = new AnnualSavingCalculatedOrUserValue();
    public NetworthCalculatedOrUserValue networth = new NetworthCalculatedOrUserValue();
    /**
     * A boxed Double, so null (no pension) is different from 0.0; getUpdateParams can send an
     * explicit null to clear it.
     */
    public Double pensionIncome = null;
    public SocialSecurityIncomeData socialSecurityIncome = new SocialSecurityIncomeData();
    public String hasStockCompensation = null;
    public boolean secondPersonContributing = false;
    /**
     * Zero means unknown. getAgePrompt shows a blank input for 0 because 0 is below AGE_MIN.
     */
    public int age = 0;
    public int retirementAge = 0;
    /**
     * Zero means unknown. Age validation then falls back to AGE_MAX, and the prompts use AGE_MAX
     * or the fixed retirement limits instead of this value.
     */
    public int lifeExpectancy = 0;
    public TargetPortfolio recommendedTargetPortfolio = null;
    public boolean targetPortfolioDetermined = false;
    public String taxFilingStatus = null;
    /**
     * Boxed so that null (never answered) differs from 0. getUpdateParams sends it only when the
     * new value counts as a non-zero number.
     */
    public Integer numOfDependents = null;

    public boolean isRetired = false;
    public NotesForAdvisor notesForAdvisor = null;
    public String citizenshipStatus = null;
    public int usCitizenSinceYear = 0;
    public String countryOfBirth = null;
    public String governmentIdType = null;
    /**
     * clone rebuilds this list element by element, so the copy's identifications can be edited
     * without touching these.
     */
    public ArrayList<GovernmentIdentification> governmentIds = new ArrayList<GovernmentIdentification>();
    public SocialSecurityNumber ssn = new SocialSecurityNumber();
    /**
     * Boxed with a false default; clone copies it only when it is non-null.
     */
    public Boolean isUmbCipConsented = false;
    public Boolean patriotActGovtOfficial = null;
    public PatriotActAssociation patriotActAssociation = new PatriotActAssociation();
    public String employmentStatus = null;
    public String employerName = null;
    public String occupation = null;
    /**
     * Locks identity inputs. The first-name, age and birth-year prompts are disabled with an
     * uneditable message, and isEditable() turns false on the isBrideZoApp branch.
     */
    public boolean isEnrolled = false;
    public List<EmpowerContextProfile> empowerContextProfiles = new ArrayList<>();
    public String countryOfCitizenship = null;
    public TaxId taxId = null;
    public String numberOfYearsEmployed = null;
    public String natureOfBusiness = null;

    // Convenience checks

    public boolean isChild() {
        // Any of the three child relationship ids counts, so SON, DAUGHTER and the generic CHILD
        // behave the same here.
        return !TextUtils.isEmpty(relationship) &&
                (relationship.equals(Person.RELATIONSHIP_CHILD) || relationship.equals(Person.RELATIONSHIP_DAUGHTER) || relationship.equals(Person.RELATIONSHIP_SON));
    }

    public boolean isSelf() {
        return !TextUtils.isEmpty(relationship) && relationship.equals(Person.RELATIONSHIP_SELF);
    }

    public boolean isSpouse() {
        return !TextUtils.isEmpty(relationship) && relationship.equals(Person.RELATIONSHIP_SPOUSE);
    }

    /**
     * Because && binds tighter than ||, this reads as "EMPLOYED, in any case" or self-employed. A
     * status of "self_employed" therefore counts as employed, and null or empty input is false.
     */
    public static boolean isEmployed(String employmentStatus) {
        return !TextUtils.isEmpty(employmentStatus) && employmentStatus.equalsIgnoreCase("EMPLOYED") || isSelfEmployed(employmentStatus);
    }

    public static boolean isSelfEmployed(String employmentStatus) {
        return !TextUtils.isEmpty(employmentStatus) && employmentStatus.equalsIgnoreCase("SELF_EMPLOYED");
    }

    /**
     * Saved means a positive id, so both the default -1 and INVALID_PERSON_ID return false.
     */
    public boolean exists() {
        return id > 0;
    }

    public boolean isEmployed() {
        return isEmployed(employmentStatus);
    }

    public boolean isSelfEmployed() {
        return isSelfEmployed(employmentStatus);
    }

    /**
     * On the isBrideZoApp branch an enrolled person is read-only; on the other branch this is true
     * whatever the enrollment.
     */
    public final boolean isEditable() {
        return !BrandingHelper.isBrideZoApp() || !isEnrolled;
    }

    /**
     * True only when the argument carries a phone that this instance lacks or holds with different
     * content. If the argument's phone is null, the result is false, so removing a phone is not
     * reported as a change.
     */
    public final boolean isInternationalPhoneChanged(Person person) {
        return person.internationalPhone != null
                && (internationalPhone == null || !internationalPhone.equals(person.internationalPhone));
    }

    /**
     * Builds the profile prompts for the FORECAST source: first name and birth year share one
     * field, followed by state, marital status and tax filing status for self. Income prompts are
     * added only when isBrideZoBuild is true and the person is neither a child nor retired.
     */
    public ArrayList<FormField> getRPProfilePrompts() {
        ArrayList<FormField> prompts = new ArrayList<FormField>();

        // First name and birth year
        FormField firstName = getFirstNamePrompt(this, PersonUpdateSource.FORECAST);
        // The chained assignment sets both the part's name and the field's label to the first-name
        // question.
        firstName.parts.get(0).name = firstName.label = TextFormatter.getString(ResourceIds.form_question_firstname);
        // Only the birth-year part is taken, so both inputs sit in one row under the first-name
        // field. The birth-year field's own label is dropped.
        FormFieldPart birthYear = getBirthYearPrompt().parts.get(0);
        firstName.parts.add(birthYear);
        prompts.add(firstName);

        // Self fields
        if (isSelf()) {
            prompts.add(getAddressStatePrompt());
            prompts.add(getMaritalStatusPrompt(PersonUpdateSource.FORECAST));
            prompts.add(getTaxFilingStatusPrompt());
        }
        // Income
        if (AppLauncher.isBrideZoBuild() && !this.isChild() && !this.isRetired) {
            prompts.addAll(getIncomePrompts(PersonUpdateSource.FORECAST));
        }
        return prompts;
    }

    /**
     * Returns two fields: first name, then birth year with the retirement-age part appended to the
     * same field.
     */
    public ArrayList<FormField> getRPFirstUseYouPrompts() {
        ArrayList<FormField> prompts = new ArrayList<FormField>();

        // First name
        FormField firstName = getFirstNamePrompt(this, PersonUpdateSource.FORECAST);
        prompts.add(firstName);

        // Birth year and retirement age
        FormField formField = getBirthYearPrompt();
        FormFieldPart retirementAge = getRetirementAgePrompt(PersonUpdateSource.FORECAST).parts.get(0);
        formField.parts.add(retirementAge);
        prompts.add(formField);

        return prompts;
    }

    /**
     * The label is copied in opposite directions for the two fields. The first-name part takes the
     * field label, while the age field, which has no label of its own, takes its part's name.
     */
    public ArrayList<FormField> getWelcomeIGFirstPrompts() {
        ArrayList<FormField> prompts = new ArrayList<FormField>();

        // First name
        FormField firstName = getFirstNamePrompt(this, PersonUpdateSource.FIRST_USE);
        firstName.parts.get(0).name = firstName.label;
        prompts.add(firstName);

        // Age
        FormField ageform = getAgePrompt();
        ageform.label = ageform.parts.get(0).name;
        prompts.add(ageform);

        return prompts;
    }

    /**
     * Second welcome step for the FIRST_USE source: retirement age, investable assets from
     * PersonFlavorUtils, and marital status, whose options include the two married variants.
     */
    public ArrayList<FormField> getWelcomeIGSecondPrompts() {
        ArrayList<FormField> prompts = new ArrayList<FormField>();

        FormField retirementAge = getRetirementAgePrompt(PersonUpdateSource.FIRST_USE);
        prompts.add(retirementAge);

        FormField investmentGoal = PersonFlavorUtils.getInvestableAssetsPrompt(this, PersonUpdateSource.FIRST_USE);
        prompts.add(investmentGoal);

        FormField maritalStatus = getMaritalStatusPrompt(PersonUpdateSource.FIRST_USE);
        prompts.add(maritalStatus);

        return prompts;
    }

    /**
     * Income prompts vary by build flavor, so they are delegated to PersonFlavorUtils.
     */
    public List<FormField> getIncomePrompts(PersonUpdateSource source) {
        return PersonFlavorUtils.getIncomePrompts(this, source);
    }

    /**
     * The calculated variant is used only when the caller flags self and the stored preference is
     * exactly "CALCULATED". Every part is marked optional unless the source is FORECAST.
     */
    public List<FormField> getSocialSecurityPrompts(PersonUpdateSource source, boolean isSelf) {
        SocialSecurityIncomeData socialSecurityIncomeData = this.socialSecurityIncome;
        boolean isSocialSecurityCalculated = isSelf && (socialSecurityIncomeData != null) && (socialSecurityIncomeData.annualAmountPreference != null) && (socialSecurityIncomeData.annualAmountPreference.equals("CALCULATED"));
        List<FormField> prompts = SocialSecurityIncomeData.getPrompts(socialSecurityIncomeData, isSocialSecurityCalculated);
        for (FormField prompt : prompts) {
            for (FormFieldPart part : prompt.parts) {
                part.isOptional = source != PersonUpdateSource.FORECAST;
            }
        }
        return prompts;
    }

    /**
     * The industry options come from paired string-array resources. A stored natureOfBusiness
     * outside those ids is not preselected, so the placeholder shows instead.
     */
    public FormField getIndustryPrompt() {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_industry);
        FormFieldPart part = new FormFieldPart();
        part.id = NATURE_OF_BUSINESS;
        part.type = "OPTIONS";
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);
        part.validIds = Arrays.asList(TextFormatter.getStringArray(R.array.form_option_industry_ids));
        part.validValues = Arrays.asList(TextFormatter.getStringArray(R.array.form_option_industry_values));
        if (natureOfBusiness != null && part.validIds.contains(natureOfBusiness)) {
            part.value = natureOfBusiness;
        }
        formField.parts.add(part);
        return formField;
    }

    /**
     * The ceiling is the life expectancy only when both a birth year and a positive life
     * expectancy are known; otherwise it is AGE_MAX. For example, age 50 with life expectancy 90
     * is prefilled as "50", while the default age 0 shows blank because it is under AGE_MIN.
     */
    public FormField getAgePrompt() {
        FormField prompt = new FormField();
        prompt.personId = id;
        prompt.isRequired = true;
        FormFieldPart part = new FormFieldPart();
        part.id = AGE;
        part.name = TextFormatter.getString(ResourceIds.form_question_age);
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.minValue = AGE_MIN;
        if (birthday != null && birthday.year() > 0 && lifeExpectancy > 0) {
            part.maxValue = lifeExpectancy;
        } else {
            part.maxValue = AGE_MAX;
        }

        part.value = (age >= part.minValue && age <= part.maxValue) ? Integer.toString(age) : "";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        if (isEnrolled) {
            part.isEnabled = false;
            part.informationalText = PersonFlavorUtils.getUneditableMessage();
        }
        prompt.parts.add(part);

        return prompt;
    }

    /**
     * Accepts birth years from the current year minus the maximum age, up to the current year, or
     * the current year minus AGE_MIN for self. For a current year Y with no life expectancy, self
     * gets Y-114 to Y-18, while other members may enter up to Y.
     */
    public FormField getBirthYearPrompt() {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_birthyear);
        FormFieldPart part = new FormFieldPart();
        part.id = makeCompoundId(BIRTHDAY, "year");
        part.name = formField.label;
        if (isEnrolled) {
            part.isEnabled = false;
            part.informationalText = PersonFlavorUtils.getUneditableMessage();
        }
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        Calendar myCalendar = DateUtils2.getCalendar(false);
        // minValue first holds the current year and the maximum age is subtracted from it two
        // lines below, so these steps must stay in this order.
        part.minValue = myCalendar.get(Calendar.YEAR);
        int maxAge = (birthday != null && birthday.year() > 0 && lifeExpectancy > 0) ? lifeExpectancy : AGE_MAX;
        part.minValue -= maxAge;
        part.maxValue = myCalendar.get(Calendar.YEAR);
        if (isSelf()) {
            part.maxValue -= AGE_MIN;
        }
        // The stored year text is shown only when its numeric year() lies within the computed
        // bounds; otherwise the input starts blank.
        part.value = (birthday != null && birthday.year() >= part.minValue && birthday.year() <= part.maxValue) ? birthday.year : "";
        formField.parts.add(part);
        return formField;
    }

    /**
     * The ids here and the label list below are paired by position; this order differs from
     * EMPLOYMENT_STATUS_IDS.
     */
    public FormField getEmploymentStatusPrompt() {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_employmentstatus);
        FormFieldPart part = new FormFieldPart();
        part.id = EMPLOYMENT_STATUS;
        part.type = "OPTIONS";
        part.validIds = Arrays.asList("EMPLOYED", "HOME_MAKER", "RETIRED", "SELF_EMPLOYED", "STUDENT", "NOT_EMPLOYED");
        part.validValues = Arrays.asList(TextFormatter.getString(ResourceIds.form_value_employmentstatus_employed),
                TextFormatter.getString(ResourceIds.form_value_employmentstatus_home_maker),
                TextFormatter.getString(ResourceIds.form_value_employmentstatus_retired),
                TextFormatter.getString(ResourceIds.form_value_employmentstatus_self_employed),
                TextFormatter.getString(ResourceIds.form_value_employmentstatus_student),
                TextFormatter.getString(ResourceIds.form_value_employmentstatus_unemployed));
        part.isEnabled = true;
        part.value = employmentStatus;
        formField.parts.add(part);
        return formField;
    }

    /**
     * When the dashboard figure is usable, a checkbox part bound to calculatedValuePreference is
     * added after the numeric input. dashboardValue falls back to 0.0 when there is no calculated
     * value.
     */
    public FormField getNetworthPrompt() {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_networth);
        boolean useDashboard = networth != null && networth.canUseDashboardData();
        formField.setDisplayUseDashboard(useDashboard);
        formField.dashboardValue = (networth != null && networth.getCalculatedValue() != null)
                ? networth.getCalculatedValue().doubleValue() : 0.0;
        FormFieldPart part = new FormFieldPart();
        part.id = makeCompoundId(NETWORTH, "USER_INPUT");
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.formatSymbol = "$";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.minValue = 0;
        // A stored user value prefills the input; otherwise a null numeric value leaves it empty.
        part.setNumericValue(networth.hasValue() ? networth.getValue() : null);
        formField.parts.add(part);
        if (useDashboard) {
            FormFieldPart preferencePart = new FormFieldPart();
            preferencePart.id = makeCompoundId(NETWORTH, "calculatedValuePreference");
            preferencePart.type = "CHECKBOX";
            preferencePart.value = networth.calculatedValuePreference;
            formField.parts.add(preferencePart);
        }
        return formField;
    }

    /**
     * Required for every source except IG. The spouse prefix is added to the label only for
     * sources other than FIRST_USE and FORECAST.
     */
    public FormField getRetirementAgePrompt(PersonUpdateSource source) {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = source != PersonUpdateSource.IG;
        if (source == PersonUpdateSource.FIRST_USE) {
            formField.label = TextFormatter.getString(ResourceIds.form_question_retirementage);
        } else if (source == PersonUpdateSource.FORECAST) {
            formField.label = TextFormatter.getString(ResourceIds.form_question_retirementage);
        } else {
            formField.label = isSpouse()
                    ? TextFormatter.getFormattedString(ResourceIds.form_question_spouse_prefix, TextFormatter.getString(ResourceIds.form_question_retirementage))
                    : TextFormatter.getString(ResourceIds.form_question_retirementage);
        }
        FormFieldPart part = getRetirementAgePromptPart(formField.label);
        formField.parts.add(part);
        return formField;
    }

    /**
     * Builds the numeric retirement-age input with range checks. On the isBrideZoApp branch the
     * ceiling is 92, or the life expectancy when a birth year and a life expectancy are both
     * known; otherwise getEmpowerMaxRetirementAge decides. For example, age 82 gives a ceiling of
     * 88, so a stored retirement age of 90 starts blank.
     */
    @NonNull
    public FormFieldPart getRetirementAgePromptPart(String name) {
        FormFieldPart part = new FormFieldPart();
        part.id = RETIREMENT_AGE;
        part.name = name;
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.minValue = RETIREMENT_AGE_MIN;
        if (BrandingHelper.isBrideZoApp()) {
            part.maxValue = RETIREMENT_AGE_MAX;
            if (birthday != null && birthday.year() > 0 && lifeExpectancy > 0) {
                part.maxValue = lifeExpectancy;
            }
        } else {
            part.maxValue = getEmpowerMaxRetirementAge(age, lifeExpectancy);
        }
        part.value = (retirementAge >= part.minValue && retirementAge <= part.maxValue) ? Integer.toString(retirementAge) : "";
        return part;
    }

    /**
     * Fills the option labels, ids and per-option descriptions from three index-aligned lists. A
     * stored tolerance also selects its description as the footer, through riskToleranceIndex().
     */
    public FormField getRiskTolerancePrompt(PersonUpdateSource source) {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = source != PersonUpdateSource.IG;
        formField.label = TextFormatter.getString(ResourceIds.form_question_risktolerance);
        FormFieldPart part = new FormFieldPart();
        part.id = USER_RISK_TOLERANCE;
        part.type = "OPTIONS";
        part.placeholderValue = TextFormatter.getString(ResourceIds.select_type);
        part.validValues = riskToleranceValues();
        part.validIds = RISKTOLERANCE_IDS;
        if (!TextUtils.isEmpty(userRiskTolerance)) {
            part.value = userRiskTolerance;
            part.footer = riskToleranceDescriptions().get(riskToleranceIndex());
        } else {
            part.value = "";
        }
        // NEXT style, plus validDescriptions, lets the picker show each option's description
        // beside its label.
        part.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;
        part.validDescriptions = riskToleranceDescriptions();
        formField.parts.add(part);
        return formField;
    }

    // Public methods
    @Override
    public Object clone() {
        // Deep copy: strings are rebuilt, nested objects are cloned or copied, and primitives are
        // assigned. A field that is null on the source is not copied, so the copy keeps the Person
        // constructor default; for example, a null name becomes a fresh NameInfo rather than null.
        Person person = new Person();

        person.id = id;
        person.spouseId = spouseId;

        // An empty relationship is skipped, which leaves the copy's default "" in place.
        if (!TextUtils.isEmpty(relationship)) person.relationship = new String(relationship);
        if (name != null) person.name = (NameInfo) name.clone();
        if (emailAddress != null) person.emailAddress = new String(emailAddress);
        if (phone != null) person.phone = new String(phone);
        if (homePhone != null) person.homePhone = new String(homePhone);
        if (internationalPhone != null) person.internationalPhone = (InternationalPhone) internationalPhone.clone();
        if (address != null) person.address = (Address) address.clone();
        if (mailingAddress != null) person.mailingAddress = (Address) mailingAddress.clone();
        if (birthday != null) person.birthday = (DateInfo) birthday.clone();

        if (income != null) person.income = income.copy();
        if (annualSpendingGoal != null) person.annualSpendingGoal = annualSpendingGoal.copy();
        if (annualSpending != null) person.annualSpending = annualSpending.copy();
        if (annualSavings != null) person.annualSavings = annualSavings.copy();
        if (networth != null) person.networth = networth.copy();
        if (pensionIncome != null) person.pensionIncome = pensionIncome;
        if (socialSecurityIncome != null) person.socialSecurityIncome = (SocialSecurityIncomeData) socialSecurityIncome.clone();
        if (userRiskTolerance != null) person.userRiskTolerance = new String(userRiskTolerance);
        if (primaryPortfolioGoal != null) {
            person.primaryPortfolioGoal = new String(primaryPortfolioGoal);
        }
        if (hasStockCompensation != null) {
            person.hasStockCompensation = new String(hasStockCompensation);
        }
        person.secondPersonContributing = secondPersonContributing;
        person.age = age;
        person.retirementAge = retirementAge;
        person.lifeExpectancy = lifeExpectancy;
        person.investableAssetsRange = new String(investableAssetsRange);

        if (investableAssets != null) {
            person.investableAssets = investableAssets.copy();
        }
        if (recommendedTargetPortfolio != null) person.recommendedTargetPortfolio = (TargetPortfolio) recommendedTargetPortfolio.clone();
        person.targetPortfolioDetermined = targetPortfolioDetermined;

        if (taxFilingStatus != null) person.taxFilingStatus = new String(taxFilingStatus);
        if (legacy != null) person.legacy = new String(legacy);
        if (maritalStatus != null) person.maritalStatus = new String(maritalStatus);
        // intValue() is reboxed on assignment, giving the copy an Integer with the same number.
        if (numOfDependents != null) person.numOfDependents = numOfDependents.intValue();

        person.isRetired = isRetired;
        if (notesForAdvisor != null) person.notesForAdvisor = (NotesForAdvisor) notesForAdvisor.clone();
        if (citizenshipStatus != null) person.citizenshipStatus = new String(citizenshipStatus);
        person.usCitizenSinceYear = usCitizenSinceYear;
        if (countryOfBirth != null) person.countryOfBirth = new String(countryOfBirth);
        if (governmentIdType != null) person.governmentIdType = new String(governmentIdType);
        // Each identification is cloned into a new list, so edits to the copy's entries or list do
        // not reach this instance.
        if (governmentIds != null) {
            person.governmentIds = new ArrayList<GovernmentIdentification>();
            for (GovernmentIdentification govt: governmentIds) {
                person.governmentIds.add((GovernmentIdentification)govt.clone());
            }
        }
        if(ssn != null) person.ssn = (SocialSecurityNumber) ssn.clone();
        if(patriotActGovtOfficial != null) person.patriotActGovtOfficial = new Boolean(patriotActGovtOfficial.booleanValue());
        if(isUmbCipConsented != null) person.isUmbCipConsented = new Boolean(isUmbCipConsented.booleanValue());
        if (employmentStatus != null) person.employmentStatus = new String(employmentStatus);
        if (employerName != null) person.employerName = new String(employerName);
        if (occupation != null) person.occupation = new String(occupation);
        if(patriotActAssociation != null) person.patriotActAssociation = patriotActAssociation;
        person.isEnrolled = isEnrolled;
        if (countryOfCitizenship != null) person.countryOfCitizenship = new String(countryOfCitizenship);
        if (taxId != null) person.taxId = (TaxId) taxId.clone();
        // These two strings are shared by reference; Java strings are immutable, so sharing them
        // is harmless.
        person.numberOfYearsEmployed = numberOfYearsEmployed;
        person.natureOfBusiness = natureOfBusiness;
        if (patriotActAssociation != null) {
            person.patriotActAssociation = (PatriotActAssociation) patriotActAssociation.clone();
        }
        return person;
    }

    /**
     * Builds a JSON object holding only the fields where the argument differs from this instance.
     * Each change adds "key":value, and isPersonary decides whether a comma comes first. Most
     * fields are sent only when the edited value is non-empty or non-null, so blanking them sends
     * nothing. homePhone, pensionIncome, hasStockCompensation and mailingAddress can send cleared
     * values. For example, when only the retirement age changes from 65 to 67, PERSON gets
     * {"retirementAge":67} and the method returns true.
     */
    public boolean getUpdateParams(Person person, HashMap<String,String> uploadParams)
    {
        // The opening brace is written up front; the closing one is appended only when at least
        // one field changed.
        StringBuilder builder = new StringBuilder("{");
        // Becomes true after the first fragment, so every later fragment is prefixed with a comma.
        boolean isPersonary = false;

        // Numeric fields such as age and lifeExpectancy are written unquoted; several text fields
        // further down are quoted.
        if (age != person.age) {
            builder.append("\"" + AGE + "\":" + person.age);
            isPersonary = true;
        }

        if (!TextUtils.isEmpty(person.emailAddress)) {
            if (emailAddress == null || !emailAddress.equals(person.emailAddress)) {
                builder.append((isPersonary) ? "," : "");
                builder.append("\"" + EMAIL_ADDRESS + "\":\"" + person.emailAddress + "\"");
                isPersonary = true;
            }
        }

        if (!TextUtils.isEmpty(person.phone)) {
            if (phone == null || !phone.equals(person.phone)) {
                builder.append((isPersonary) ? "," : "");
                // The stored phone is normalized through TextFormatter.toTenDigitPhone before
                // sending; the comparison above uses the raw strings.
                builder.append("\"" + PHONE + "\":\"" + TextFormatter.toTenDigitPhone(person.phone) + "\"");
                isPersonary = true;
            }
        }

        // Unlike phone, the home phone is sent even when the edited value is empty, which clears
        // it on the server. An empty string is sent as "" without formatting, and the argument's
        // homePhone must be non-null here.
        if (homePhone == null || !homePhone.equals(person.homePhone)) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + HOME_PHONE + "\":\"" + (person.homePhone.isEmpty() ? person.homePhone : TextFormatter.toTenDigitPhone(person.homePhone)) + "\"");
            isPersonary = true;
        }

        if (isInternationalPhoneChanged(person)) {
            builder.append((isPersonary) ? "," : "");
            // Sent as a nested object with countryCode, callingCode and phoneNumber, built with
            // String.format.
            builder.append("\"" + INTERNATIONAL_PHONE + "\":" + String.format("{\"countryCode\":\"%s\", \"callingCode\":\"%s\", \"phoneNumber\":\"%s\"}",
                    new Object[]{person.internationalPhone.countryCode, person.internationalPhone.callingCode, person.internationalPhone.phoneNumber}));
            isPersonary = true;
        }

        if (lifeExpectancy != person.lifeExpectancy) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + LIFE_EXPECTANCY + "\":" + person.lifeExpectancy);
            isPersonary = true;
        }

        if (!TextUtils.isEmpty(person.maritalStatus)) {
            if (maritalStatus == null || !maritalStatus.equals(person.maritalStatus)) {
                builder.append((isPersonary) ? "," : "");
                builder.append("\"" + MARITAL_STATUS + "\":\"" + person.maritalStatus + "\"");
                isPersonary = true;
            }
        }

        // Sent only when the new count passes ReflectionUtils.isNonZeroNumber. It counts as
        // changed if the old count does not pass, or is a different number. For example, old null
        // and new 2 gives "numOfDependents":"2", as a quoted string.
        if (ReflectionUtils.isNonZeroNumber(person.numOfDependents, true)) {
            boolean isChanged = !ReflectionUtils.isNonZeroNumber(numOfDependents, true);
            if (!isChanged) {
               isChanged = !numOfDependents.equals(person.numOfDependents);
            }
            if (isChanged) {
                builder.append((isPersonary) ? "," : "");
                builder.append("\"" + NUM_OF_DEPENDENTS + "\":\"" + person.numOfDependents + "\"");
                isPersonary = true;
            }
        }

        if (!TextUtils.isEmpty(person.primaryPortfolioGoal)) {
            if (primaryPortfolioGoal == null || !primaryPortfolioGoal.equals(person.primaryPortfolioGoal)) {
                builder.append((isPersonary) ? "," : "");
                // Quotes in the goal and risk-tolerance text are escaped through
                // TextFormatter.escapeQuotes; most other string fields below are inserted without
                // escaping.
                builder.append("\"" + PRIMARY_PORTFOLIO_GOAL + "\":\"" + TextFormatter.escapeQuotes(person.primaryPortfolioGoal) + "\"");
                isPersonary = true;
            }
        }

        if (!TextUtils.isEmpty(person.userRiskTolerance)) {
            if (userRiskTolerance == null || !userRiskTolerance.equals(person.userRiskTolerance)) {
                builder.append((isPersonary) ? "," : "");
                builder.append("\"" + USER_RISK_TOLERANCE + "\":\"" + TextFormatter.escapeQuotes(person.userRiskTolerance) + "\"");
                isPersonary = true;
            }
        }

        if (!investableAssets.equals(person.investableAssets)) {
            builder.append((isPersonary) ? "," : "");
            // getJsonString receives the key and returns a whole "key":value fragment, so no key
            // is written here, unlike the scalar fields.
            builder.append(person.investableAssets.getJsonString(Person.INVESTABLEASSETS));
            isPersonary = true;
        }

        if (secondPersonContributing != person.secondPersonContributing) {
            builder.append((isPersonary) ? "," : "");
            // Sent as the quoted strings "true" or "false", not as JSON booleans.
            builder.append("\"" + SECOND_PERSON_CONTRIBUTING + "\":\"" + (person.secondPersonContributing ? "true" : "false") + "\"");
            isPersonary = true;
        }

        if (retirementAge != person.retirementAge) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + RETIREMENT_AGE + "\":" + person.retirementAge);
            isPersonary = true;
        }

        // For nested objects, a change is sent only when the edited copy has the object and this
        // instance lacks it or holds an unequal one. The argument's own getJsonString produces the
        // value.
        if (person.birthday != null && (birthday == null || !birthday.equals(person.birthday))) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + BIRTHDAY + "\":" + person.birthday.getJsonString());
            isPersonary = true;
        }

        if (person.name != null && (name == null || !name.equals(person.name))) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + NAME + "\":" + person.name.getJsonString());
            isPersonary = true;
        }

        if (person.networth != null && (networth == null || !networth.equals(person.networth))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(person.networth.getJsonString(NETWORTH));
            isPersonary = true;
        }

        if (person.income != null && (income == null || !income.equals(person.income))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(person.income.getJsonString(INCOME));
            isPersonary = true;
        }

        // Objects.equals covers nulls on both sides. Clearing a pension that was set, e.g. from
        // 500.0 to null, sends "pensionIncome":{"userInputIncome":null}.
        if ((pensionIncome != null || person.pensionIncome != null) && !Objects.equals(pensionIncome, person.pensionIncome)) {
            builder.append((isPersonary) ? "," : "");
            if(person.pensionIncome != null) {
                builder.append("\"" + PENSION_INCOME + "\":" + "{\"" + USER_INPUT_PENSION_INCOME + "\":" + person.pensionIncome + "}");
            } else {
                builder.append("\"" + PENSION_INCOME + "\":" + "{\"" + USER_INPUT_PENSION_INCOME + "\":" + "null" + "}");
            }
            isPersonary = true;
        }

        if (person.annualSpendingGoal != null && (annualSpendingGoal == null || !annualSpendingGoal.equals(person.annualSpendingGoal))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(person.annualSpendingGoal.getJsonString(ANNUAL_SPENDING_GOAL));
            isPersonary = true;
        }

        if (person.annualSpending != null && (annualSpending == null || !annualSpending.equals(person.annualSpending))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(person.annualSpending.getJsonString(ANNUAL_SPENDING));
            isPersonary = true;
        }

        // On the isBrideZoApp branch the whole savings object is sent. Otherwise the
        // outside-savings JSON variant is sent when the user-entered outside value changed, or
        // when an aggregated outside value exists and the value flips from not calculated to
        // calculated. In every other case the plain JSON is sent.
        if (person.annualSavings != null && (annualSavings == null || !annualSavings.equals(person.annualSavings))) {
            builder.append((isPersonary) ? "," : "");

            if(BrandingHelper.isBrideZoApp()) {
                builder.append(person.annualSavings.getJsonString(ANNUAL_SAVING));
            } else {
                boolean isAnnualSavingsOutsideValueChanged = false;
                if(person.annualSavings.userInputAnnualSavingsOutsideValue != null) {
                     if(null != annualSavings && null == annualSavings.userInputAnnualSavingsOutsideValue ||
                             !person.annualSavings.userInputAnnualSavingsOutsideValue.equals(annualSavings.userInputAnnualSavingsOutsideValue)) {
                         isAnnualSavingsOutsideValueChanged = true;
                     }
                }
                if(isAnnualSavingsOutsideValueChanged) {
                    builder.append(person.annualSavings.getJsonStringForAnnualSavingsOutside(ANNUAL_SAVING));
                } else if(person.annualSavings.aggregatedOutsideValue != null) {
                    if(annualSavings != null && !annualSavings.isCalculated() && person.annualSavings.isCalculated()) {
                        builder.append(person.annualSavings.getJsonStringForAnnualSavingsOutside(ANNUAL_SAVING));
                    } else {
                        builder.append(person.annualSavings.getJsonString(ANNUAL_SAVING));
                    }
                } else {
                    builder.append(person.annualSavings.getJsonString(ANNUAL_SAVING));
                }
            }
            isPersonary = true;
        }

        // The comma and key are written only after getJsonString returns non-null, so a null
        // result leaves the separator state untouched.
        if (person.socialSecurityIncome != null && (socialSecurityIncome == null || !socialSecurityIncome.equals(person.socialSecurityIncome))) {
            String socialSecurityParams = person.socialSecurityIncome.getJsonString();
            if (socialSecurityParams != null) {
                builder.append((isPersonary) ? "," : "");
                builder.append("\"" + Person.SOCIAL_SECURITY_INCOME + "\":" + socialSecurityParams);
                isPersonary = true;
            }
        }

        // When the edited value is null, the quoted text "null" is sent rather than a JSON null.
        if ((hasStockCompensation != null || person.hasStockCompensation != null) && !Objects.equals(hasStockCompensation, person.hasStockCompensation)) {
            builder.append((isPersonary) ? "," : "");
            if(person.hasStockCompensation != null) {
                builder.append("\"" + HAS_STOCK_COMPENSATION + "\":\"" + person.hasStockCompensation + "\"");
            } else {
                builder.append("\"" + HAS_STOCK_COMPENSATION + "\":\"" + "null" + "\"");
            }
            isPersonary = true;
        }

        if (person.notesForAdvisor != null && (notesForAdvisor == null || !notesForAdvisor.equals(person.notesForAdvisor))) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + NOTES_FOR_ADVISOR + "\":" + person.notesForAdvisor.getJsonString());
            isPersonary = true;
        }

        if (person.address != null && (address == null || !address.equals(person.address))) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + ADDRESS + "\":" + person.address.getJsonString());
            isPersonary = true;
        }

        // Setting the edited copy's mailingAddress to null sends an explicit JSON null, which
        // removes the mailing address; otherwise the address is sent when it differs.
        if ((mailingAddress != null) && (person.mailingAddress == null)) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":%s", MAILING_ADDRESS, "null"));
            isPersonary = true;
        } else {
            if (person.mailingAddress != null && (mailingAddress == null || !mailingAddress.equals(person.mailingAddress))) {
               builder.append((isPersonary) ? "," : "");
               builder.append(String.format("\"%s\":%s", MAILING_ADDRESS, person.mailingAddress.getJsonString()));
               isPersonary = true;
            }
        }

        if (person.taxFilingStatus!= null && (taxFilingStatus == null || !taxFilingStatus.equals(person.taxFilingStatus))) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + Person.TAXFILING_STATUS + "\":\"" + person.taxFilingStatus + "\"");
            isPersonary = true;
        }

        if (person.ssn != null && (ssn == null || !ssn.equals(person.ssn))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":%s", Person.SSN, person.ssn.getJsonString()));
            isPersonary = true;
        }

        if (person.taxId != null && (taxId == null || !taxId.equals(person.taxId))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":%s", Person.TAX_ID, person.taxId.getJsonString()));
            isPersonary = true;
        }
        if (person.countryOfCitizenship != null && (countryOfCitizenship == null || !countryOfCitizenship.equals(person.countryOfCitizenship))) {
            builder.append((isPersonary) ? "," : "");
            // These string fields are wrapped in quotes by String.format without escaping their
            // content.
            builder.append(String.format("\"%s\":\"%s\"", Person.COUNTRY_OF_CITIZENSHIP, person.countryOfCitizenship));
            isPersonary = true;
        }

        if (person.numberOfYearsEmployed != null && (numberOfYearsEmployed == null || !numberOfYearsEmployed.equals(person.numberOfYearsEmployed))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":\"%s\"", Person.NUMBER_OF_YEARS_EMPLOYED, person.numberOfYearsEmployed));
            isPersonary = true;
        }
        if (person.natureOfBusiness != null && (natureOfBusiness == null || !natureOfBusiness.equals(person.natureOfBusiness))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":\"%s\"", Person.NATURE_OF_BUSINESS, person.natureOfBusiness));
            isPersonary = true;
        }
        if (person.employmentStatus != null && (employmentStatus == null || !employmentStatus.equals(person.employmentStatus))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":\"%s\"", Person.EMPLOYMENT_STATUS, person.employmentStatus));
            isPersonary = true;
        }

        if (person.employerName != null && (employerName == null || !employerName.equals(person.employerName))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":\"%s\"", Person.EMPLOYER_NAME, person.employerName));
            isPersonary = true;
        }
        if (person.occupation != null && (occupation == null || !occupation.equals(person.occupation))) {
            builder.append((isPersonary) ? "," : "");
            builder.append(String.format("\"%s\":\"%s\"", Person.OCCUPATION, person.occupation));
            isPersonary = true;
        }

        if (person.legacy != null && (legacy == null || !legacy.equals(person.legacy))) {
            builder.append((isPersonary) ? "," : "");
            builder.append("\"" + LEGACY + "\":\"" + person.legacy + "\"");
            isPersonary = true;
        }

        // The flavor-specific fields are appended through PersonFlavorUtils, which receives the
        // comma state and returns it updated. Later fragments depend on that returned flag to
        // place their comma correctly.
        isPersonary = PersonFlavorUtils.getUpdateParams(this, person, isPersonary, builder);

        // Only send "relationship" for persons other than self, and only if it changed.
        if (!isSelf() && !TextUtils.isEmpty(person.relationship)) {
            if (relationship == null || !relationship.equals(person.relationship)) {
                builder.append((isPersonary) ? "," : "");
                builder.append(String.format("\"%s\":\"%s\"", RELATIONSHIP, person.relationship));
                isPersonary = true;
            }
        }

        // Nothing is written to uploadParams when no field changed, so the caller can skip the
        // request when this returns false.
        if (isPersonary) {
            builder.append("}");

            // Existence is tested on the edited person, but the id written is this instance's id.
            if (person.exists()) {
                uploadParams.put(PERSON_ID, Long.toString(id));
            }

            uploadParams.put(Person.PERSON, builder.toString());

            // Any member other than self is tagged with the "OTHER" role next to the JSON body.
            if (!isSelf()) {
                uploadParams.put(Person.PERSON_ROLE, "OTHER");
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the marital status passed in, such as a value just picked in the form, instead of the
     * stored field. A stored filing status is kept only if it is valid for the new list; for
     * example, MARRIED_FILING_JOINTLY becomes "" after switching to SINGLE, while
     * HEAD_OF_HOUSEHOLD survives.
     */
    public void updateTaxFilingStatusPromptPart(FormFieldPart formFieldPart, String maritalStatus) {
        boolean isMarried = isMarried(maritalStatus);
        formFieldPart.validValues = isMarried ? getTaxfilingStatusMarriedValues() : getTaxfilingStatusSingleValues();
        List<String> validIds = isMarried ? TAXFILING_STATUS_MARRIED_IDS : TAXFILING_STATUS_SINGLE_IDS;
        formFieldPart.validIds = validIds;
        formFieldPart.value = (null != taxFilingStatus && validIds.contains(taxFilingStatus)) ? taxFilingStatus : "";
    }

    // Public helper methods

    @NonNull
    public FormField getTaxIdPrompt(boolean isEnabled, boolean showTaxItem) {

        // With showTaxItem, a type selector (SSN or TIN) comes first, followed by the number
        // input. Without it, only the number input appears, under the social security label. Since
        // ssn defaults to a new object, the SSN type and id are chosen unless ssn has been set to
        // null while a taxId exists.
        FormField formField = new FormField();
        formField.personId = this.id;
        formField.isRequired = true;
        FormFieldPart part = new FormFieldPart();
        if (showTaxItem) {
            part.type = "OPTIONS";
            part.validIds = Arrays.asList(Person.SSN, Person.TAX_ID);
            part.validValues = Arrays.asList("SSN", "TIN");
            part.id = Person.TAX_ID_TYPE;
            if (ssn != null) {
                part.value = part.validIds.get(0);
            } else if (taxId != null) {
                part.value = part.validIds.get(1);
            } else {
                part.value = part.validIds.get(0);
            }
            part.placeholderValue = part.value;
            part.name = TextFormatter.getString(ResourceIds.empower_form_question_taxpayer_id_type);
            part.isEnabled = isEnabled;
            formField.parts.add(part);

        } else {
            formField.label = TextFormatter.getString(ResourceIds.form_social_security_number);
        }
        // The selector part was already added, so this variable is reused for the number input
        // taken from getSSNFormFieldPart.
        part = getSSNFormFieldPart();
        part.name = TextFormatter.getString(ResourceIds.empower_form_question_taxpayer_id_number);
        part.isEnabled = isEnabled;
        part.informationalText = isEnabled ? TextFormatter.getString(ResourceIds.empower_rpp_owner_details_ssn_tooltip) : null;
        part.id = Person.SSN;
        if (ssn != null) {
            part.id = Person.SSN;
            part.value = ssn.promptValue();
        } else if (taxId != null && showTaxItem) {
            part.id = Person.TAX_ID;
            part.value = taxId.promptValue();
        }
        // Without the selector, the tooltip set above is replaced by an empty string and the label
        // is set again.
        if (!showTaxItem) {
            part.informationalText = "";
            formField.label = TextFormatter.getString(ResourceIds.form_social_security_number);
        }

        formField.parts.add(part);
        return formField;
    }

    /**
     * Only self and spouse are tested against MARRIED; any other relationship returns true, so
     * those members get the married tax-filing options.
     */
    public boolean isMarried() {
        return (isSelf() || isSpouse()) ? ReflectionUtils.isNonEmptyString(maritalStatus) && maritalStatus.equals(Person.MARITAL_STATUS_MARRIED) : true;
    }

    // Public factory methods

    public static Person newSpouse() {
        // The two factories return a new Person whose relationship is preset, with every other
        // field at its default, including id -1.
        Person spouse = new Person();
        spouse.relationship = Person.RELATIONSHIP_SPOUSE;
        return spouse;
    }

    public static Person newChild() {
        Person child = new Person();
        child.relationship = Person.RELATIONSHIP_CHILD;
        return child;
    }

    // Static prompt builders

    public static FormField getDatePrompt(String idPrefix, DateInfo dateInfo, boolean isEditable, String uneditableMessage) {
        // Same as the five-argument overload, without the month/day/year footers.
        return getDatePrompt(idPrefix, dateInfo, isEditable, uneditableMessage, false);
    }

    /**
     * Builds one field with three parts, month, day and year, whose ids are the prefix plus
     * ".month", ".day" and ".year". Month and day are blank when missing or not positive. The
     * field is not required, and every part shares the same enabled state and informational text.
     */
    public static FormField getDatePrompt(String idPrefix, DateInfo dateInfo, boolean isEditable, String uneditableMessage, boolean shouldShowFooter) {
        ArrayList<FormFieldPart> parts = new ArrayList<FormFieldPart>();
        FormField formFieldBirthday = new FormField();
        formFieldBirthday.isRequired = false;

        FormFieldPart part = new FormFieldPart();
        part.id = Person.makeCompoundId(idPrefix, "month");
        part.value = (dateInfo == null || dateInfo.month() <= 0) ? "" : dateInfo.month;
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.minValue = 1;
        part.maxValue = 12;
        part.setMaxLength(2);
        part.placeholderValue = TextFormatter.getString(ResourceIds.form_value_placeholder_date_month);
        if (shouldShowFooter) {
            part.footer = TextFormatter.getString(ResourceIds.month);
        }
        part.isEnabled = isEditable;
        part.informationalText = uneditableMessage;
        parts.add(part);

        part = new FormFieldPart();
        part.id = Person.makeCompoundId(idPrefix, "day");
        part.value = (dateInfo == null || dateInfo.day() <= 0) ? "" : dateInfo.day;
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.minValue = 1;
        part.maxValue = 31;
        part.setMaxLength(2);
        part.placeholderValue = TextFormatter.getString(ResourceIds.form_value_placeholder_date_day);
        if (shouldShowFooter) {
            part.footer = TextFormatter.getString(ResourceIds.day);
        }
        part.isEnabled = isEditable;
        part.informationalText = uneditableMessage;
        parts.add(part);

        part = new FormFieldPart();
        Calendar myCalendar = DateUtils2.getCalendar(false);
        part.id = Person.makeCompoundId(idPrefix, "year");
        part.maxValue = myCalendar.get(Calendar.YEAR);
        part.setMaxLength(4);
        // minValue is not set on this part, so the lower year bound is whatever a new
        // FormFieldPart starts with. getDOBPrompt sets a real minimum afterwards and recomputes
        // the value.
        part.value = (dateInfo == null || dateInfo.year() < part.minValue || dateInfo.year() > part.maxValue) ? "" : dateInfo.year;
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.placeholderValue = TextFormatter.getString(ResourceIds.form_value_placeholder_date_year);
        if (shouldShowFooter) {
            part.footer = TextFormatter.getString(ResourceIds.year);
        }
        part.isEnabled = isEditable;
        part.informationalText = uneditableMessage;
        parts.add(part);

        formFieldBirthday.parts = parts;
        return formFieldBirthday;
    }

    /**
     * On the isBrideZoBuild branch, a US zip accepts 5 digits, or 9 when the stored value already
     * has 9. A stored "123456789" keeps max length 9 and is prefilled, while "1234" gets max
     * length 5 and no prefill. Other postal codes allow up to 10 characters. The other build
     * allows 10 characters and prefills a US zip of 5 to 10 characters.
     */
    public static FormFieldPart getZipCodePart(boolean isMailing, boolean shouldUseZip, String name, String zipValue) {
        String addressIdPrefix = isMailing ? Person.MAILING_ADDRESS : Person.ADDRESS;

        FormFieldPart part = new FormFieldPart();
        part.id = Person.makeCompoundId(addressIdPrefix, "postalCode");
        part.name = name;
        part.type = "TEXT";
        part.characterSet = shouldUseZip ? "NUMERIC" : "ALPHANUMERIC";
        // US zips skip numeric precision validation with NO_VALIDATION; other postal codes use
        // precision 0.
        part.formatPrecision = shouldUseZip ? NO_VALIDATION : 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.minValue = 0;
        part.setMinLength(shouldUseZip ? 5 : -1);

        if (AppLauncher.isBrideZoBuild()) {
            if (shouldUseZip) {
                if (!TextUtils.isEmpty(zipValue)) {
                    if (zipValue.length() == 9) {
                        part.setMaxLength(9);
                        part.value = zipValue;
                    } else {
                        part.setMaxLength(5);
                        if (zipValue.length() == 5) {
                           part.value = zipValue;
                        }
                    }
                } else {
                    part.setMaxLength(5);
                }
            } else {
                part.setMaxLength(10);
            }
        } else {
            part.setMaxLength(10);
            if (shouldUseZip) {
                part.setMinLength(5);
                if (zipValue.length() >= 5 && zipValue.length() <= 10) {
                    part.value = zipValue;
                }
            } else {
                part.setMinLength(1);
            }
        }
        return part;
    }

    /**
     * Joins the keys with dots, e.g. ("birthday", "year") gives "birthday.year";
     * updateMaxRetirementAge searches for exactly these literal ids.
     */
    public static String makeCompoundId(String... keys) {
        return String.join(".", keys);
    }

    /**
     * On the non-isBrideZoApp branch this is the household notice for every person; on the
     * isBrideZoApp branch it is the uneditable message for enrolled people and null otherwise.
     */
    @Nullable
    public final String getInformationalText() {
        String informationalText = null;
        if (!BrandingHelper.isBrideZoApp()) {
            informationalText = TextFormatter.getString(ResourceIds.empower_household_informational_text);
        } else {
            informationalText = isEnrolled ? PersonFlavorUtils.getUneditableMessage() : null;
        }
        return informationalText;
    }

    /**
     * Returns two fields: first name plus middle initial, and last name plus an optional suffix
     * picker. The first-name part's enabled state and message, worked out first, are copied to
     * every other part so the whole name locks together. When person is non-null, its name must be
     * non-null, because middleName, lastName and suffix are read directly.
     */
    public static List<FormField> getNamePrompts(@Nullable Person person, PersonUpdateSource source, @Nullable String firstNameFooter, boolean nameSuffixEnabled) {
        List<FormField> prompts = new ArrayList<>(0);

        FormField first = getFirstNamePrompt(person, source);
        FormFieldPart part = first.parts.get(0);
        part.name = first.label;

        // On the non-isBrideZoApp branch the account holder's own first name cannot be edited
        // here.
        if (!BrandingHelper.isBrideZoApp()) {
            if (person != null && person.isSelf()) {
                part.isEnabled = false;
            }
        }

        if (firstNameFooter != null) {
            part.footer = firstNameFooter;
        }

        // Captured after the self and enrollment rules have been applied, so the remaining parts
        // inherit the final state.
        boolean isEditable = part.isEnabled;
        String uneditableMessage = part.informationalText;

        part = new FormFieldPart();
        part.id = Person.makeCompoundId(Person.NAME, "middleInitial");
        part.name = TextFormatter.getString(ResourceIds.form_question_middleinitial);
        part.isOptional = true;
        part.type = "TEXT";
        part.characterSet = "ALPHANUMERIC";
        part.setMinLength(0);
        part.setMaxLength(1);
        // Only the first character of the stored middle name is shown, to fit the one-character
        // limit.
        part.value = (person != null && !TextUtils.isEmpty(person.name.middleName)) ? person.name.middleName.substring(0, 1) : "";

        if (!isEditable) {
            part.isEnabled = isEditable;
            part.informationalText = uneditableMessage;
        }
        first.parts.add(part);

        prompts.add(first);


        FormField last = new FormField();
        if (person != null) {
            last.personId = person.id;
        }
        // The last-name field gets its label only when there is no suffix part.
        if (!nameSuffixEnabled) {
            last.label = TextFormatter.getString(ResourceIds.form_question_lastname);
        }
        last.isRequired = true;

        List<FormFieldPart> lastParts = new ArrayList<>();

        part = getLastNamePromptPart();
        part.value = (person != null && !TextUtils.isEmpty(person.name.lastName)) ? person.name.lastName : "";

        if (!isEditable) {
            part.isEnabled = isEditable;
            part.informationalText = uneditableMessage;
        }
        lastParts.add(part);

        if(nameSuffixEnabled) {
            part = new FormFieldPart();
            part.id = makeCompoundId(NAME, "suffix");
            part.name = TextFormatter.getString(ResourceIds.form_question_suffix);
            part.isOptional = true;
            part.type = "OPTIONS";
            part.validIds = NameInfo.suffixIds();
            part.validValues = NameInfo.suffixValues();
            part.value = (person != null && !TextUtils.isEmpty(person.name.suffix)) ? person.name.suffix : "";

            if (!isEditable) {
                part.isEnabled = isEditable;
                part.informationalText = uneditableMessage;
            }
            lastParts.add(part);
        }

        last.parts = lastParts;

        prompts.add(last);

        return prompts;
    }

    /**
     * One input serves both phone types; on the non-isBrideZoApp branch a HOME_PHONE request
     * prefills from homePhone instead of phone. The prefill happens only when the person and its
     * phone are non-null.
     */
    @NonNull
    public static FormFieldPart getPhoneFormFieldPart(Person person, PhoneType phoneType) {
        FormFieldPart part = new FormFieldPart();
        part.id = phoneType == PhoneType.HOME_PHONE ? HOME_PHONE : PHONE;
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        if (person != null && person.phone != null) {
            part.value = BrandingHelper.isBrideZoApp() || phoneType != PhoneType.HOME_PHONE ? person.phone : person.homePhone;
        }
        // View.AUTOFILL_HINT_* constants exist from API 26 (O), so the autofill hint is set only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            part.autoFillHint = View.AUTOFILL_HINT_PHONE;
        }
        return part;
    }

    /**
     * A single-option country picker. It defaults to "US" when the address has no country, and a
     * stored non-US country is still prefilled.
     */
    public static FormFieldPart getUsOnlyCountryFormFieldPart(@Nullable Address address, String countryId) {
        FormFieldPart part = new FormFieldPart();
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);
        part.id = countryId;
        part.type = "OPTIONS";
        part.validIds = Collections.singletonList("US");
        part.validValues = Collections.singletonList(TextFormatter.getString(ResourceIds.empower_rpp_owner_details_country_option_us));
        part.value = (address != null && !TextUtils.isEmpty(address.country))
                ? address.country
                : "US";
        return part;
    }

    @NonNull
    public static FormFieldPart getAllCountriesExceptCanadaFormFieldPart(@Nullable Address address, boolean shouldShowFooter, String countryId) {
        FormFieldPart part = new FormFieldPart();
        part.id = countryId;
        part.type = "OPTIONS";
        part.validIds = Address.getAllCountryIdsExceptCanada();
        part.validValues = Address.getAllCountryValuesExceptCanada();
        // Defaults to "US" when there is no stored country, unlike getCountryFormFieldPart, which
        // leaves it blank so the placeholder shows.
        part.value = (address != null && !TextUtils.isEmpty(address.country))
                ? address.country
                : "US";
        if (shouldShowFooter) {
            part.footer = TextFormatter.getString(ResourceIds.form_warning_account_security);
        }
        return part;
    }

    @NonNull
    public static FormFieldPart getCountryFormFieldPart(@Nullable Address address, boolean shouldShowFooter, String countryId) {
        FormFieldPart part = new FormFieldPart();
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);
        part.id = countryId;
        part.type = "OPTIONS";
        part.validIds = Address.getCountryIds();
        part.validValues = Address.getCountryValues();
        part.value = (address != null && !TextUtils.isEmpty(address.country))
                ? address.country
                : "";
        if (shouldShowFooter) {
            part.footer = TextFormatter.getString(ResourceIds.form_warning_account_security);
        }
        return part;
    }

    /**
     * The country option picks the list: US only, US plus Canada, every country but Canada, or all
     * countries for any other option. The part id is the address prefix plus ".country".
     */
    @NonNull
    public static FormField getCountryPrompt(long personId, @Nullable Address address, boolean shouldShowFooter,
            Address.CountryPromptOption countryPromptOption, String addressIdPrefix) {
        FormField formField = new FormField();
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_country);
        formField.personId = personId;
        String countryId = Person.makeCompoundId(addressIdPrefix, "country");
        FormFieldPart part;
        switch (countryPromptOption) {
            case US_ONLY:
                part = getUsOnlyCountryFormFieldPart(address, countryId);
                break;
            case US_CA_ONLY:
                part = getUSCanadaCountryOptionPrompt(address, countryId);
                break;
            case US_AND_OTHER_EXCEPT_CA:
                part = getAllCountriesExceptCanadaFormFieldPart(address, shouldShowFooter, countryId);
                break;
            default:
                part = getCountryFormFieldPart(address, shouldShowFooter, countryId);
                break;
        }
        formField.parts.add(part);
        return formField;
    }

    @NonNull
    public static FormFieldPart getUSCanadaCountryOptionPrompt(@Nullable Address address,String countryId) {
        // The US-only lists come from Collections.singletonList, which is immutable, so they are
        // copied into ArrayLists before "CA" is appended.
        FormFieldPart part = getUsOnlyCountryFormFieldPart(address, countryId);
        List<String> validIds = new ArrayList<>(part.validIds);
        List<String> validValues = new ArrayList<>(part.validValues);
        validIds.add("CA");
        validValues.add(TextFormatter.getString(ResourceIds.empower_rpp_owner_details_country_option_ca));
        part.validIds = validIds;
        part.validValues = validValues;
        return part;
    }

    @NonNull
    public static FormFieldPart getStatePromptPart(@Nullable Address address, String addressIdPrefix) {
        FormFieldPart part = new FormFieldPart();
        part.id = Person.makeCompoundId(addressIdPrefix, "state");
        // On the non-isBrideZoApp branch the label follows the country: state for US or no
        // address, province for CA, and a combined state/province/region label for any other
        // country.
        part.name = BrandingHelper.isBrideZoApp()
                ? TextFormatter.getString(ResourceIds.form_question_addressstate)
                : (address == null || "US".equals(address.country))
                ? TextFormatter.getString(ResourceIds.form_question_addressstate)
                :"CA".equals(address.country)
                ? TextFormatter.getString(ResourceIds.form_question_address_province)
                 : TextFormatter.getString(ResourceIds.form_question_address_state_province_region);
        part.type = "OPTIONS";
        if (address != null && "CA".equals(address.country)) {
            Map<String, String> provinces = Address.getCanadianProvinces();
            // Ids and labels come from keySet() and values() of the same map, which iterate in
            // matching order, so they stay paired by index.
            part.validIds = new ArrayList<>(provinces.keySet());
            part.validValues = new ArrayList<>(provinces.values());
        } else {
            part.validIds = Address.statesIncludingOutlyingAreasIds();
            part.validValues = Address.statesIncludingOutlyingAreasValues();
        }
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);
        part.value = (address == null) || (address.state == null) ? "" : address.state;
        return part;
    }


    /**
     * The id prefix separates residential and mailing inputs, e.g. "address.city" and
     * "mailingAddress.city"; city length is limited to 2 to 20 characters.
     */
    public static FormField getCityPrompt(long personId, boolean isMailing, String cityValue) {
        String addressIdPrefix = isMailing ? Person.MAILING_ADDRESS : Person.ADDRESS;

        FormField formField = new FormField();
        formField.personId = personId;
        formField.isRequired = true;
        FormFieldPart part = new FormFieldPart();
        part.id = Person.makeCompoundId(addressIdPrefix, "city");
        part.type = "TEXT";
        part.characterSet = "ALPHANUMERIC";
        part.setMinLength(2);
        part.setMaxLength(20);
        part.value = cityValue;
        formField.parts.add(part);

        return formField;
    }

    /**
     * Works without a person, in which case personId keeps its default and the input starts empty.
     */
    public static FormField getEmailPrompt(Person person , boolean isRequired)
    {
        FormField formField = new FormField();
        if (person != null) {
            formField.personId = person.id;
        }
        formField.isRequired = isRequired;
        formField.label = TextFormatter.getString(ResourceIds.email);

        List<FormFieldPart> parts = new ArrayList<>();
        FormFieldPart part = new FormFieldPart();
        part.id = Person.EMAIL_ADDRESS;
        part.type = "TEXT";
        part.characterSet = "ALPHANUMERIC";
        if (person != null && person.emailAddress != null) {
            part.value = person.emailAddress;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            part.autoFillHint = View.AUTOFILL_HINT_EMAIL_ADDRESS;
        }
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        parts.add(part);

        formField.parts = parts;
        return formField;
    }

    /**
     * Unlike the email prompt, person must be non-null because its id and employer name are read
     * directly; a null employer name shows as blank.
     */
    public static FormField getEmployerNamePrompt(Person person) {
        FormField formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = BrandingHelper.isBrideZoApp()
                ? TextFormatter.getString(ResourceIds.form_question_employer)
                : TextFormatter.getString(ResourceIds.form_question_employer_name);
        List<FormFieldPart> parts = new ArrayList<>();
        FormFieldPart part = new FormFieldPart();
        part.id = EMPLOYER_NAME;
        part.type = "TEXT";
        part.value = person.employerName == null ? "" : person.employerName;
        parts.add(part);
        formField.parts = parts;
        return formField;
    }

    public static FormField getOccupationPrompt(Person person) {
        FormField formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_occupation);
        List<FormFieldPart> parts = new ArrayList<>();
        FormFieldPart part = new FormFieldPart();
        part.id = OCCUPATION;
        part.type = "TEXT";
        part.value = person.occupation == null ? "" : person.occupation;
        parts.add(part);
        formField.parts = parts;
        return formField;
    }

    /**
     * Covers more statuses than the prompt offers, such as TERMINATED and ACTIVE, so server values
     * outside the picker still get a label; unknown ids give "".
     */
    public static String getEmploymentStatusString(String employmentStatus) {
        if (TextUtils.isEmpty(employmentStatus)) {
            return "";
        }
        switch (employmentStatus) {
            case "HOME_MAKER":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_home_maker);
            case "STUDENT":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_student);
            case "TERMINATED":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_terminated);
            case "SELF_EMPLOYED":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_self_employed);
            case "NOT_EMPLOYED":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_not_employed);
            case "RETIRED":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_retired);
            case "ACTIVE":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_active);
            case "EMPLOYED":
                return TextFormatter.getString(ResourceIds.form_value_employmentstatus_employed);
            default:
                return "";
        }
    }

    public static List<String> getEmploymentStatusIds() {
        return EMPLOYMENT_STATUS_IDS;
    }

    /**
     * Labels are looked up by the resource prefix plus each id, in EMPLOYMENT_STATUS_IDS order.
     */
    public static List<String> getEmploymentStatusValues() {
        return TextFormatter.getAppStringsWithPrefix("form_value_employmentstatus_", EMPLOYMENT_STATUS_IDS, true);
    }

    public static FormField getPhoneNumberPrompt(Person person, boolean isRequired) {
      return getPhoneNumberPrompt(person, isRequired, PhoneType.PHONE);
    }
    /**
     * On the isBrideZoApp branch the label is "mobile number" whatever the phone type; elsewhere
     * it follows the type.
     */
    public static FormField getPhoneNumberPrompt(Person person, boolean isRequired, PhoneType phoneType) {
        FormField formField = new FormField();
        if (person != null) {
            formField.personId = person.id;
        }
        formField.isRequired = isRequired;
        if (BrandingHelper.isBrideZoApp()) {
            formField.label = TextFormatter.getString(ResourceIds.mobile_number);
        } else {
            formField.label = phoneType == PhoneType.HOME_PHONE ? TextFormatter.getString(ResourceIds.empower_form_question_home_phone): TextFormatter.getString(ResourceIds.empower_form_question_mobile_phone);
        }
        List<FormFieldPart> parts = new ArrayList<>();
        FormFieldPart part = getPhoneFormFieldPart(person, phoneType);
        parts.add(part);
        formField.parts = parts;
        return formField;
    }

    public FormField getInternationalPhonePrompt() {
        return getInternationalPhonePrompt(this);
    }

    /**
     * Has two optional parts, a calling-code picker and the number. The picker is preselected by
     * matching, case-insensitively, an option id equal to countryCode followed by callingCode. For
     * example, countryCode "XX" and callingCode "1" select the option whose id is "XX1", if there
     * is one.
     */
    public static FormField getInternationalPhonePrompt(Person person) {
        FormField formField = new FormField();
        if (person != null) {
            formField.personId = person.id;
        }
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_international_phone);

        FormFieldPart part = new FormFieldPart();
        part.id = Person.makeCompoundId(INTERNATIONAL_PHONE, "callingCode");
        part.type = "OPTIONS";
        part.validIds = Address.getCountryPhoneCodeIds();
        part.validValues = Address.getCountryPhoneCodeValues();
        part.isEnabled = true;
        part.isOptional = true;

        if (person != null && person.internationalPhone != null) {
            for (String countryCode : part.validIds) {
                if (countryCode.equalsIgnoreCase(person.internationalPhone.countryCode + person.internationalPhone.callingCode)) {
                    part.value = countryCode;
                    break;
                }
            }
        }

        formField.parts.add(part);

        part = new FormFieldPart();
        part.id = Person.makeCompoundId(INTERNATIONAL_PHONE, "phoneNumber");
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.isEnabled = true;
        part.isOptional = true;
        part.formatPrecision = 0;
        if (person != null && person.internationalPhone != null) {
            part.value = person.internationalPhone.phoneNumber;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            part.autoFillHint = View.AUTOFILL_HINT_PHONE;
        }
        formField.parts.add(part);

        return formField;
    }

    /**
     * Labels in the same order as PRIMARY_PORTFOLIO_GOAL_IDS; the entry at index 7 comes from the
     * primary_portfolio_goal_no_risk resource.
     */
    public static List<String> primaryPortfolioGoalValues() {
        return Arrays.asList(
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_long_term_growth_for_retirement),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_retirement_income),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_capital_preservation),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_growth_above_inflation),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_moderate_growth),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_aggressive_growth),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_upcoming_expense),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_no_risk),
            TextFormatter.getString(ResourceIds.primary_portfolio_goal_other)
        );
    }

    /**
     * Required for every source except IG. The input is limited to 1 to 19 characters and disabled
     * with the uneditable message when the person is enrolled. A null person yields an empty,
     * unbound input.
     */
    public static FormField getFirstNamePrompt(@Nullable Person person, PersonUpdateSource source) {
        FormField formField = new FormField();
        if (person != null) {
            formField.personId = person.id;
        }
        formField.isRequired = source != PersonUpdateSource.IG;

        FormFieldPart formFieldPart = new FormFieldPart();
        formFieldPart.id = Person.makeCompoundId(Person.NAME, "firstName");
        formField.label = TextFormatter.getString(ResourceIds.form_question_firstname);

        if ((person != null) && person.isEnrolled) {
            formFieldPart.isEnabled = false;
            formFieldPart.informationalText = PersonFlavorUtils.getUneditableMessage();
        }
        formFieldPart.name = formField.label;
        formFieldPart.type = "TEXT";
        formFieldPart.characterSet = "ALPHANUMERIC";
        formFieldPart.setMinLength(1);
        formFieldPart.setMaxLength(19);
        if (person != null) {
            formFieldPart.value = person.name.firstName;
        }
        formField.parts.add(formFieldPart);
        return formField;
    }

    /**
     * A bare last-name input of 1 to 26 characters, with no value or person id; callers fill these
     * in.
     */
    public static FormFieldPart getLastNamePromptPart() {
        FormFieldPart formFieldPart = new FormFieldPart();
        formFieldPart.id = makeCompoundId(Person.NAME, "lastName");
        formFieldPart.name = TextFormatter.getString(ResourceIds.form_question_lastname);
        formFieldPart.type = "TEXT";
        formFieldPart.characterSet = "ALPHANUMERIC";
        formFieldPart.setMinLength(1);
        formFieldPart.setMaxLength(26);

        return formFieldPart;
    }

    /**
     * Delegates to getDatePrompt, then tightens the year part. The minimum is the current year
     * less the life expectancy or AGE_MAX, and the maximum is the current year, less 18 for self
     * or spouse. A null birthday on the person is replaced with a new DateInfo as a side effect,
     * so the caller's person changes.
     */
    public static FormField getDOBPrompt(@Nullable Person person, boolean shouldShowFooter) {
        FormField prompt;
        boolean isCoreProfile = (person != null);
        String informationalText = isCoreProfile ? person.getInformationalText() : null;
        boolean isEditable = isCoreProfile ? person.isEditable() : true;
        DateInfo dateInfo = null;
        if (isCoreProfile) {
            if (person.birthday == null) {
                person.birthday = new DateInfo();
            }
            dateInfo = person.birthday;
        }
        prompt = getDatePrompt(Person.BIRTHDAY, dateInfo, isEditable, informationalText, shouldShowFooter);
        prompt.personId = (person == null) ? -1 : person.id;
        prompt.label = TextFormatter.getString(ResourceIds.form_question_dob);
        String yearId = Person.makeCompoundId(Person.BIRTHDAY, "year");
        FormFieldPart yearPart = null;
        for (FormFieldPart part: prompt.parts) {
            if (yearId.equals(part.id)) {
                yearPart = part;
                break;
            }
        }
        if (yearPart != null) {
            Calendar myCalendar = DateUtils2.getCalendar(false);
            yearPart.minValue = myCalendar.get(Calendar.YEAR);
            int lifeExpectancy = (person != null && person.birthday != null && person.birthday.year() > 0 && person.lifeExpectancy > 0) ? person.lifeExpectancy : Person.AGE_MAX;
            yearPart.minValue -= lifeExpectancy;
            yearPart.maxValue = (double) myCalendar.get(Calendar.YEAR);
            if (isCoreProfile && (person.isSelf() || person.isSpouse())) {
                yearPart.maxValue -= 18;
            }
            // The year is recomputed against the new bounds, because getDatePrompt checked it
            // against the defaults.
            if (isCoreProfile) {
                yearPart.value = (person.birthday == null || person.birthday.year() < yearPart.minValue || person.birthday.year() > yearPart.maxValue) ? "" : person.birthday.year;
            }
        }
        return prompt;
    }

    @NonNull
    public FormField getDOBPrompt() {
        return getDOBPrompt(this,false);
    }

    public static FormField getMaritalStatusPrompt(Person person, PersonUpdateSource source) {
        FormField formField = new FormField();
        if (person != null) {
            formField.personId = person.id;
        }
        String label = formField.label = TextFormatter.getString(ResourceIds.form_question_maritalstatus);
        formField.isRequired = source != PersonUpdateSource.IG;

        FormFieldPart part = getMaritalStatusFormFieldPart(person, source, label);
        formField.parts.add(part);
        return formField;
    }
    /**
     * Instance shortcut that passes this person to the static builder.
     */
    @NonNull
    public FormField getMaritalStatusPrompt(PersonUpdateSource source) {
        return getMaritalStatusPrompt(this, source);
    }

    /**
     * For FIRST_USE there are five choices, and the two married variants both map to MARRIED.
     * Picking either stores the same id, so mapping an id back to a label finds the first married
     * entry. Other sources use the four plain statuses. A null person leaves the value unset.
     */
    @NonNull
    public static FormFieldPart getMaritalStatusFormFieldPart(Person person, PersonUpdateSource source, String label) {
        FormFieldPart part = new FormFieldPart();
        part.id = Person.MARITAL_STATUS;
        part.name = label;
        part.type = "OPTIONS";
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);

        if (person != null) {
            if (!TextUtils.isEmpty(person.maritalStatus)) {
                part.value = person.maritalStatus;
            } else {
                part.value = "";
            }
        }
        if (!BrandingHelper.isBrideZoApp()) {
            part.informationalText = TextFormatter.getString(ResourceIds.empower_household_informational_text);
        }

        if (PersonUpdateSource.FIRST_USE == source) {
            part.validValues = Arrays.asList(TextFormatter.getString(ResourceIds.marital_status_single), TextFormatter.getString(ResourceIds.marital_status_married_invest_together),
                    TextFormatter.getString(ResourceIds.marital_status_married_invest_separate), TextFormatter.getString(ResourceIds.marital_status_divorced),
                    TextFormatter.getString(ResourceIds.marital_status_widowed));
            part.validIds = Arrays.asList(MARITAL_STATUS_SINGLE, MARITAL_STATUS_MARRIED, MARITAL_STATUS_MARRIED, Person.MARITAL_STATUS_DIVORCED, Person.MARITAL_STATUS_WIDOWED);
            part.footer = TextFormatter.getString(ResourceIds.form_info_welcome_ig_marital_status);
        } else {
            part.validValues = maritalStatusValues();
            part.validIds = Person.MARITAL_STATUS_IDS;
        }
        return part;
    }

    /**
     * A numeric input with a minimum of 0, prefilled from the stored text, which is set to "" by
     * setEmploymentStatus for NOT_EMPLOYED.
     */
    public FormField getYearsEmployedPrompt() {
        FormField field = new FormField();
        field.personId = id;
        field.label = TextFormatter.getString(ResourceIds.form_question_years_employed);
        field.isRequired = true;
        FormFieldPart part = new FormFieldPart();
        part.id = NUMBER_OF_YEARS_EMPLOYED;
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.minValue = 0;
        part.value = numberOfYearsEmployed == null ? "" : numberOfYearsEmployed;
        part.formatPrecision = 0;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        field.parts.add(part);
        return field;
    }

    /**
     * Lists US states including outlying areas, without a country choice; the id "address.state"
     * ties it to the residential address.
     */
    public FormField getAddressStatePrompt() {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_addressstate);
        FormFieldPart part = new FormFieldPart();
        part.id = makeCompoundId(ADDRESS, "state");
        part.type = "OPTIONS";
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);
        part.validIds = Address.statesIncludingOutlyingAreasIds();
        part.validValues = Address.statesIncludingOutlyingAreasValues();
        part.value = (address == null || address.state == null) ? "" : address.state;
        formField.parts.add(part);
        return formField;
    }

    /**
     * streetType supplies the last id segment, e.g. "address1". Lines allow 26 characters on the
     * isBrideZoBuild branch and 35 otherwise. Only residential streets get the footer.
     */
    public static FormField getStreetAddressPrompt(long personId, boolean isMailing, String streetValue, String streetType) {
        String addressIdPrefix = isMailing ? Person.MAILING_ADDRESS : Person.ADDRESS;

        FormField formField = new FormField();
        formField.personId = personId;
        formField.isRequired = true;

        FormFieldPart part = new FormFieldPart();
        part.id = Person.makeCompoundId(addressIdPrefix, streetType);
        part.type = "TEXT";
        part.characterSet = "ALPHANUMERIC";
        part.setMinLength(1);
        part.setMaxLength(AppLauncher.isBrideZoBuild() ? 26 : 35);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            part.autoFillHint = View.AUTOFILL_HINT_POSTAL_ADDRESS;
        }

        part.value = streetValue;
        if (!isMailing) {
           part.footer = TextFormatter.getString(ResourceIds.form_footer_residentialaddressstreet1);
        }
        formField.parts.add(part);

        return formField;
    }

    public List<FormField> getAddressPrompts(@Nullable Address address, boolean isMailing, boolean showCountry, boolean shouldShowCountryFooter) {
        return getAddressPrompts(address, isMailing, showCountry, shouldShowCountryFooter, Address.CountryPromptOption.OTHER);
    }

    /**
     * Prompts come in this order: country (optional), street 1, street 2, city, then one field
     * with state and postal code. A hidden country counts as US. Otherwise US, CA or other is read
     * from the address, and the chosen country option can also force the zip layout. For example,
     * with no address and the OTHER option, the country is blank, so there is no state part and
     * the postal input uses the free-form layout.
     */
    public List<FormField> getAddressPrompts(@Nullable Address address, boolean isMailing, boolean showCountry, boolean shouldShowCountryFooter, Address.CountryPromptOption countryPromptOption) {
        List<FormField> prompts = new ArrayList<>();
        String addressIdPrefix = isMailing ? Person.MAILING_ADDRESS : Person.ADDRESS;
        boolean isUS = !showCountry || (address != null && "US".equals(address.country));
        boolean isCanada = address != null && "CA".equals(address.country);

        if (showCountry) {
            prompts.add(getCountryPrompt(id, address, shouldShowCountryFooter, countryPromptOption, addressIdPrefix));
        }

        FormField street1 = getStreetAddressPrompt(id, isMailing, (address == null || address.address1 == null) ? "" : address.address1, "address1");
        street1.label = TextFormatter.getString(!isMailing ? ResourceIds.form_question_residentialaddressstreet1
                : ResourceIds.form_question_mailingaddressstreet1);
        prompts.add(street1);

        FormField street2 = getStreetAddressPrompt(id, isMailing, (address == null || address.address2 == null) ? "" : address.address2, "address2");
        street2.parts.get(0).isOptional = true;
        street2.label = TextFormatter.getString(!isMailing ? ResourceIds.form_question_residentialaddressstreet2
                : ResourceIds.form_question_mailingaddressstreet2);
        prompts.add(street2);

        FormField city = getCityPrompt(id, isMailing, (address == null || address.city == null) ? "" : address.city);
        if (AppLauncher.isBrideZoBuild()) {
            city.label = TextFormatter.getString(ResourceIds.form_question_addresscity);
        } else {
            city.label = (this.address != null && !isUS && !isCanada)
                    ? TextFormatter.getString(ResourceIds.form_question_addresscity_state)
                    : TextFormatter.getString(ResourceIds.form_question_addresscity_town);
        }
        prompts.add(city);

        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = true;
        List<FormFieldPart> parts = new ArrayList<>();
        // A country prompt preset to US also means the zip code form is used
        FormFieldPart firstPart = prompts.get(0).parts.get(0);
        // Reads the first prompt: if it is the country picker preset to "US", the US zip layout is
        // used. When the country is hidden, the first prompt is street 1 and isUS is already true.
        boolean useZip = (firstPart.id.endsWith("country") && Objects.equals(firstPart.value, "US")) || isUS;
        String zipLabel = AppLauncher.isBrideZoBuild()
                ? TextFormatter.getString(ResourceIds.form_question_addresszip)
                : TextFormatter.getString(ResourceIds.form_question_addresszip_postal);
        // The field label appears only when the postal input stands alone; with a state part, the
        // parts carry their own names.
        formField.label = (!useZip && !isCanada) ? zipLabel : "";
        if (useZip || isCanada) {
            parts.add(getStatePromptPart(address, addressIdPrefix));
        }
        String postalCode = (address != null && address.postalCode != null) ? address.postalCode : "";
        parts.add(getZipCodePart(isMailing, useZip, zipLabel, postalCode));
        formField.parts = parts;
        prompts.add(formField);
        return prompts;
    }

    /**
     * The mailing address shows a country picker only on the non-isBrideZoApp branch, with no
     * footer.
     */
    public List<FormField> getMailingAddressPrompts(Address.CountryPromptOption countryPromptOption) {
        return getAddressPrompts(mailingAddress, true, !BrandingHelper.isBrideZoApp(), false, countryPromptOption);
    }

    public List<FormField> getContactInfoAddressPrompts(@Nullable Address fallbackAddress, boolean allowMailingAddress, boolean shouldShowCountryFooter) {
        return getContactInfoAddressPrompts(fallbackAddress, allowMailingAddress, shouldShowCountryFooter, Address.CountryPromptOption.OTHER);
    }

    /**
     * Residential prompts are followed, if allowed, by a checkbox and the mailing prompts. The
     * checkbox reads "1" when a valid mailing address exists. When it reads "0", the mailing
     * prompts are still added but marked not required, so an unchecked box does not block the
     * form.
     */
    public List<FormField> getContactInfoAddressPrompts(@Nullable Address fallbackAddress, boolean allowMailingAddress, boolean shouldShowCountryFooter, Address.CountryPromptOption countryPromptOption) {
        List<FormField> prompts = new ArrayList<>();
        prompts.addAll(getAddressPrompts(fallbackAddress,false, !BrandingHelper.isBrideZoApp(), shouldShowCountryFooter, countryPromptOption));

        if (allowMailingAddress) {
            FormField formField = new FormField();
            formField.personId = id;
            formField.isRequired = true;
            List<FormFieldPart> parts = new ArrayList<>();
            FormFieldPart part = new FormFieldPart();
            part.id = MAILING_ADDRESS;
            part.type = "CHECKBOX";
            boolean value = (mailingAddress != null && mailingAddress.isValidAddress());
            part.value = value ? "1" : "0";
            formField.displayCheckbox = true;
            formField.checkboxDescription = TextFormatter.getString(ResourceIds.form_question_different_mailing_address);
            parts.add(part);
            formField.parts = parts;
            prompts.add(formField);

           List<FormField> mailingPrompts = getMailingAddressPrompts(countryPromptOption);
           if (!value) {
              for (FormField mailingPrompt : mailingPrompts) {
                  mailingPrompt.isRequired = false;
              }
            }
            prompts.addAll(mailingPrompts);
        }
        return prompts;
    }

    /**
     * Uses this person's own residential address and the default country option.
     */
    public List<FormField> getContactInfoAddressPrompts(boolean allowMailingAddress) {
        return getContactInfoAddressPrompts(address, allowMailingAddress, false);
    }

    public static List<String> maritalStatusValues() {
           return Arrays.asList(TextFormatter.getString(ResourceIds.marital_status_single), TextFormatter.getString(ResourceIds.marital_status_married),
                   TextFormatter.getString(ResourceIds.marital_status_divorced), TextFormatter.getString(ResourceIds.marital_status_widowed));
    }

    /**
     * Finds the string resource by name, e.g. "relationship_SPOUSE", through
     * Resources.getIdentifier, so every relationship id needs a matching resource.
     */
    public static String relationshipValue(String relationship) {
        if (!TextUtils.isEmpty(relationship)) {
            Context context = AppContext.getAppContext();
            String resourceName = String.format("relationship_%s", relationship);
            int resId = AppContext.getAppContext().getResources().getIdentifier(resourceName, "string", context.getPackageName());
            return TextFormatter.getString(resId);
        } else {
            return "";
        }
    }

    public static List<String> relationshipValues(List<String> relationshipIds) {
        ArrayList<String> relationshipValues = new ArrayList<>();
        for (String relationship: relationshipIds) {
            relationshipValues.add(relationshipValue(relationship));
        }
        return relationshipValues;
    }

    /**
     * A new LinkedList on each call lets callers remove ids, such as SELF, without touching shared
     * state.
     */
    public static List<String> relationshipIds() {
        return new LinkedList<>(Arrays.asList(
            Person.RELATIONSHIP_SELF,
            Person.RELATIONSHIP_SPOUSE,
            Person.RELATIONSHIP_SON,
            Person.RELATIONSHIP_DAUGHTER,
            Person.RELATIONSHIP_CHILD,
            Person.RELATIONSHIP_MOTHER,
            Person.RELATIONSHIP_FATHER,
            Person.RELATIONSHIP_BROTHER,
            Person.RELATIONSHIP_SISTER,
            Person.RELATIONSHIP_GRANDSON,
            Person.RELATIONSHIP_GRANDDAUGHTER,
            Person.RELATIONSHIP_OTHER));
    }

    public static List<String> riskToleranceValues() {
        return Arrays.asList(TextFormatter.getString(ResourceIds.risktolerance_no_risk), TextFormatter.getString(ResourceIds.risktolerance_low_risk),
                TextFormatter.getString(ResourceIds.risktolerance_some_risk), TextFormatter.getString(ResourceIds.risktolerance_medium_risk),
                TextFormatter.getString(ResourceIds.risktolerance_high_risk));
    }

    public static List<String> riskToleranceDescriptions() {
        return Arrays.asList(TextFormatter.getString(ResourceIds.description_risktolerance_no_risk), TextFormatter.getString(ResourceIds.description_risktolerance_low_risk),
                TextFormatter.getString(ResourceIds.description_risktolerance_some_risk), TextFormatter.getString(ResourceIds.description_risktolerance_medium_risk),
                TextFormatter.getString(ResourceIds.description_risktolerance_high_risk));
    }

    /**
     * Gives -1 for an empty value and, through indexOf, for an id not in RISKTOLERANCE_IDS.
     */
    public int riskToleranceIndex() {
        return TextUtils.isEmpty(userRiskTolerance) ? -1 : RISKTOLERANCE_IDS.indexOf(userRiskTolerance);
    }

    /**
     * Out-of-range indexes, including -1 from riskToleranceIndex, give "".
     */
    public static String riskToleranceDisplayValue(int riskToleranceIndex) {
        List<String> riskToleranceValues = riskToleranceValues();
        return (riskToleranceIndex < 0 || riskToleranceIndex >= riskToleranceValues.size()) ? "" : riskToleranceValues.get(riskToleranceIndex);
    }

    /**
     * Looks the label up by lower-cased resource name, e.g. MEDIUM_RISK becomes
     * "risktolerance_medium_risk". getIdentifier returns 0 when no such resource exists, and that
     * case gives "".
     */
    public String riskToleranceDisplayValue(Context context) {
        if (TextUtils.isEmpty(userRiskTolerance)) return "";
        String resourceName = String.format("risktolerance_%s", userRiskTolerance.toLowerCase());
        int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return resId > 0 ? TextFormatter.getString(resId) : "";
    }

    /**
     * Reverse of riskToleranceIndex; an out-of-range picker index gives "".
     */
    public static String riskToleranceIdValue(int riskToleranceIndex) {
        return (riskToleranceIndex < 0 || riskToleranceIndex >= RISKTOLERANCE_IDS.size()) ? "" : RISKTOLERANCE_IDS.get(riskToleranceIndex);
    }

    public static String primaryPortfolioGoalIdValue(int primaryPortfolioGoalIndex) {
        return (primaryPortfolioGoalIndex < 0 || primaryPortfolioGoalIndex >= PRIMARY_PORTFOLIO_GOAL_IDS.size()) ? "" : PRIMARY_PORTFOLIO_GOAL_IDS.get(primaryPortfolioGoalIndex);
    }

    /**
     * Labels in the same order as TAXFILING_STATUS_MARRIED_IDS; getTaxfilingStatusSingleValues
     * mirrors TAXFILING_STATUS_SINGLE_IDS the same way.
     */
    public static List<String> getTaxfilingStatusMarriedValues() {
        return Arrays.asList(TextFormatter.getString(ResourceIds.taxfiling_status_married_filing_jointly),
                TextFormatter.getString(ResourceIds.taxfiling_status_married_filing_separately),
                TextFormatter.getString(ResourceIds.taxfiling_status_head_of_household));
    }

    public static List<String> getTaxfilingStatusSingleValues() {
        return Arrays.asList(TextFormatter.getString(ResourceIds.taxfiling_status_single),
                TextFormatter.getString(ResourceIds.taxfiling_status_head_of_household),
                TextFormatter.getString(ResourceIds.taxfiling_status_qualifying_widow_with_dependent_child));
    }


    /**
     * Labels in the same order as LEGACY_PREFERENCES_IDS.
     */
    public static List<String> getLegacyPreferencesValues() {
        return Arrays.asList(TextFormatter.getString(ResourceIds.legacy_preferences_very_important),
                TextFormatter.getString(ResourceIds.legacy_preferences_secondary_to_financial_needs));
    }

    public FormField getTaxFilingStatusPrompt() {
        FormField formField = new FormField();
        formField.personId = id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.form_question_taxfilingstatus);
        FormFieldPart part = getTaxFilingStatusFormFieldPart();
        formField.parts.add(part);
        return formField;
    }

    /**
     * Picks the married or single list through isMarried(), so non-self, non-spouse members get
     * the married list. A stored status outside the chosen list starts blank.
     */
    public FormFieldPart getTaxFilingStatusFormFieldPart() {
        FormFieldPart part = new FormFieldPart();
        part.id = TAXFILING_STATUS;
        part.type = "OPTIONS";
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);
        part.validValues = (isMarried()) ? getTaxfilingStatusMarriedValues() : getTaxfilingStatusSingleValues();
        List<String> validIds = (isMarried()) ? TAXFILING_STATUS_MARRIED_IDS : TAXFILING_STATUS_SINGLE_IDS;
        part.validIds = validIds;
        part.value = (taxFilingStatus != null && validIds.contains(taxFilingStatus)) ? taxFilingStatus : "";
        return part;
    }

    /**
     * A stored legacy value is preselected only when it is one of the two known ids.
     */
    public FormFieldPart getLegacyPreferencesFormFieldPart() {
        FormFieldPart part = new FormFieldPart();
        part.id = LEGACY;
        part.type = "OPTIONS";
        part.placeholderValue = TextFormatter.getString(ResourceIds.select);
        part.validValues = getLegacyPreferencesValues();
        part.validIds = LEGACY_PREFERENCES_IDS;
        part.value = (legacy != null && LEGACY_PREFERENCES_IDS.contains(legacy)) ? legacy : "";
        return part;
    }

    /**
     * A 9-digit masked input with numeric-only formatting and an empty block layout. When person
     * is non-null, its ssn must be non-null, because displayValue() is called without a check.
     */
    @NonNull
    public static FormFieldPart getSSNFormFieldPart(@Nullable Person person) {
        FormFieldPart part = new FormFieldPart();
        if (person != null) {
            part.value = person.ssn.displayValue();
        }
        part.id = SSN;
        part.informationalText = TextFormatter.getString(ResourceIds.form_info_ssn);
        part.type = "PASSWORD";
        part.characterSet = "NUMERIC";
        part.formatPrecision = NO_VALIDATION;
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.minValue = 0;
        part.setMinLength(9);
        part.setMaxLength(9);
        FormattingOptions options = new FormattingOptions();
        options.blocks = new int[0];
        options.numericOnly = true;
        part.parsedFormattingOptions = options;
        return part;
    }

    public FormFieldPart getSSNFormFieldPart() {
        return getSSNFormFieldPart(this);
    }

    /**
     * Reads the birthday month, day and year by their literal compound ids, computes the age, and
     * resets the ceiling of the first retirement-age part in each prompt through
     * getEmpowerMaxRetirementAge. A missing year, or an age result of -1, leaves the prompts
     * unchanged. A null person is treated as having no life expectancy.
     */
    public static void updateMaxRetirementAge(FormField birthdayPrompt, List<FormField> prompts, Person person) {
        String year = null;
        String month = null;
        String day = null;
        for (FormFieldPart part : birthdayPrompt.parts) {
            if (part.id.equals("birthday.year")) {
                year = part.value;
            }
            if (part.id.equals("birthday.month")) {
                month = part.value;
            }
            if (part.id.equals("birthday.day")) {
                day = part.value;
            }
        }
        if (year != null) {
            int currentAge = DateUtils2.getAgeYears(year, month, day);
            if (currentAge != -1) {
                for (FormField prompt : prompts) {
                    for (FormFieldPart part : prompt.parts) {
                        if (part.id.equals(RETIREMENT_AGE)) {
                            part.maxValue = getEmpowerMaxRetirementAge(currentAge, person == null ? 0 : person.lifeExpectancy);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * False for null or empty input; otherwise an exact, case-sensitive match against MARRIED.
     */
    public static boolean isMarried(String maritalStatus) {
        return (ReflectionUtils.isNonEmptyString(maritalStatus))
                ? maritalStatus.equals(Person.MARITAL_STATUS_MARRIED)
                : false;
    }

    /**
     * The shorter overloads supply the default name footer, then enable the suffix picker.
     */
    public static List<FormField> getNamePrompts(@Nullable Person person, PersonUpdateSource source) {
        return getNamePrompts(person, source, TextFormatter.getString(ResourceIds.form_footer_name));
    }

    public static List<FormField> getNamePrompts(@Nullable Person person, PersonUpdateSource source, @Nullable String firstNameFooter) {
        return getNamePrompts(person, source, firstNameFooter, true);
    }

    /**
     * Validates against this person's stored life expectancy.
     */
    public boolean isValidCurrentAge(int age) {
       return isValidCurrentAge(age, this.lifeExpectancy);
    }

    /**
     * value must be non-null because equals is called on it. NOT_EMPLOYED clears the job fields to
     * "" rather than null, so getUpdateParams sees non-null changed values and sends the blanks.
     * The match is case-sensitive, unlike isEmployed.
     */
    public void setEmploymentStatus(String value) {
        this.employmentStatus = value;
        if (value.equals("NOT_EMPLOYED")) {
            this.occupation = "";
            this.employerName = "";
            this.numberOfYearsEmployed = "";
            this.natureOfBusiness = "";
        }
    }

    /**
     * Selects which stored number and label the phone prompt uses.
     */
    public enum PhoneType {
       HOME_PHONE,
       PHONE
    }

    /**
     * Identifies which screen started an update. It changes prompt requirements, e.g. IG makes
     * most fields optional, and sourceParamForPersonUpdate gives it a readable label.
     */
    public enum PersonUpdateSource {
        NONE(0),
        FIRST_USE(1),
        SETTINGS(2),
        DASHBOARD(3),
        FUNDFEES(4),
        FORECAST(5),
        STRATEGY(6),
        IC(6),
        IG(7),
        PCB(8),
        ENROLLMENT(9);

       private PersonUpdateSource(int value) {
           this.code = value;
        }
       public final int code;

        /**
         * Maps a source to its label; IC adds the number when it is non-negative, e.g. IC with 3
         * gives "IC3" and with -1 gives "IC". NONE and DASHBOARD have no case and give "".
         */
        public static String sourceParamForPersonUpdate(PersonUpdateSource source, int icNumber) {
           String param = "";
           switch (source) {
              case FIRST_USE:
                 param = "First Use";
                 break;
              case SETTINGS:
                 param = "Settings";
                 break;
              case FUNDFEES:
                 param = "401k";
                 break;
              case FORECAST:
                 param = "Forecast";
                 break;
              case STRATEGY:
                 param = "Strategy";
                 break;
              case IC:
                 if (icNumber < 0) {
                    param = "IC";
                 } else {
                    param = "IC" + Integer.toString(icNumber);
                 }
                 break;
              case IG:
                 param = "IG Short Form";
                 break;
              case PCB:
                 param = "PCB";
                 break;
              case ENROLLMENT:
                param = "Enrollment";
                break;
           }
           return param;
        }
    }
}
