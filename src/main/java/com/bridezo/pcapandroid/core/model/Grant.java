/*
 * Holds one equity grant as public, mutable fields for share counts, prices, stored values and
 * vesting terms, and builds the form used to enter or edit a grant. The total, vested and unvested
 * values are read back as stored and formatted for display; nothing in this class recomputes them.
 * The vesting start date is kept as text and parsed lazily into a cached Date, which the static
 * comparator uses to order grants. getPrompts turns a grant, or null for a new one, into an
 * ordered list of form fields whose part ids are the string keys declared at the top, and copy
 * duplicates all field values.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.core.AppContext;
import app.core.NumberFormatUtils;
import app.core.NumberUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.DateUtils2;

/**
 * 
 * A single Equity grant
 * 
 */
public class Grant implements Serializable {
  private static final long serialVersionUID = 4367691584720944216L;

  /**
   * Attribute keys; getPrompts uses several of them as form part ids, so values entered in the
   * form come back under these same strings.
   */
  public static final String GRANT = "grant";
  public static final String GRANTS = "grants";
  public static final String GRANT_ID = "grantId";
  public static final String CURRENT_PRICE = "currentPrice";
  public static final String WHAT_IF_PRICE = "whatIfPrice";
  public static final String VESTING_SCHEDULE = "vestingSchedule";
  public static final String VESTED_SHARES = "vestedShares";
  public static final String EXERCISE_PRICE = "exercisePrice";
  public static final String TOTAL_SHARES = "totalShares";
  public static final String VESTING_START_DATE = "vestingStartDate";
  public static final String GRANT_NAME = "grantName";
  public static final String VESTING_TOTAL_MONTH = "vestingTotalMonth";
  public static final String VESTING_CLIFF_MONTH = "vestingCliffMonth";
  public static final String VESTING_CLIFF_QUANTITY = "vestingCliffQuantity";
  public static final String VESTING_INTERVAL_MONTH = "vestingIntervalMonth";


  /**
   * Numbers default to zero, strings to empty and grantId to -1; copy relies on the string fields
   * staying non-null.
   */
  public double exercisePrice = 0;
  public String grantType = "";
  public double unvestedShares = 0;
  public double currentPrice = 0;
  public double totalShares = 0;
  public double totalValue = 0;
  public String vestingStartDate = "";
  public String lastRefreshDate = "";
  public long grantId = -1;
  public double unvestedValue = 0;
  public double vestingTotalMonth = 0;
  public double vestedShares = 0;
  public int vestingIntervalMonth = 0;
  public double vestedValue = 0;
  public int vestingCliffMonth = 0;
  public double vestingCliffQuantity = 0;
  public String grantName = "";

  /**
   * Returns the stored total as is. Because no code here derives it from shares and price, whoever
   * changes share counts or prices must also keep totalValue, vestedValue and unvestedValue in
   * step.
   */
  public double getTotalValue() {
    return Double.valueOf(totalValue);
  }

  public double getUnvestedValue() {
    return Double.valueOf(unvestedValue);
  }

  public double getVestedValue() {
    return Double.valueOf(vestedValue);
  }

  /**
   * Joins the grant type and the locally formatted date with a single space.
   */
  public static String grantNameFromDate(String type, Date grantDate ) {
    return type + " " + DateUtils2.formatLocalDate(grantDate);
  }


  /**
   * Orders grants by parsed vesting start date, earliest first, so comparing a grant triggers its
   * first parse if none has happened yet.
   */
  public static Comparator<Grant> SORT_VESTING_START_DATE = new Comparator<Grant>() {
    @Override
    public int compare(Grant g1, Grant g2) {
      return g1.getVestingStartDate().compareTo(g2.getVestingStartDate());
    }
  };
  /**
   * Cache for the parsed form of vestingStartDate; it starts null and is filled by the getter
   * below.
   */
  protected Date vestingStartDateObject = null;
  public Date getVestingStartDate() {
    // Parses only on the first call. Later calls return the cached Date even if vestingStartDate
    // has since been reassigned, so set the string before the first read.
    if(vestingStartDateObject == null) {
      // Reads the text as month-day-year, for example 03-15-2020, and passes true as the parser's
      // UTC flag.
      vestingStartDateObject = DateUtils2.parseDateWithUtcFlag(vestingStartDate, "MM-dd-yyyy", true);
    }
    return vestingStartDateObject;
  }

  public String getFormattedTotalValue() {
    // Money values pass 2 as the final formatter argument; the quantity getters below pass false
    // as the first flag and 0 as the last.
    return NumberFormatUtils.formatCurrency(getTotalValue(), true, false, 2);
  }

  public String getFormattedUnvestedValue() {
    return NumberFormatUtils.formatCurrency(getUnvestedValue(), true, false, 2);
  }

  public String getFormattedVestedValue() {
    return NumberFormatUtils.formatCurrency(getVestedValue(), true, false, 2);
  }

  /**
   * Share counts use the currency formatter with the first flag false and 0 as the last argument.
   */
  public String getFormattedUnvestedQuantity() {
    return NumberFormatUtils.formatCurrency(unvestedShares, false, false, 0);
  }

  public String getFormattedTotalQuantity() {
    return NumberFormatUtils.formatCurrency(totalShares, false, false, 0);
  }

  public String getFormattedVestedQuantity() {
    return NumberFormatUtils.formatCurrency(vestedShares, false, false, 0);
  }

  public String getFormattedTotalQuantityAndExercisePrice() {
    // Joins the share count and the exercise price, formatted with 4 as its last argument, with "
    // @ " between them.
    return getFormattedTotalQuantity() + " @ " + getFormattedExcercisePrice();
  }

  public double getExercisePrice() {
    return Double.valueOf(exercisePrice);
  }
  
  /**
   * Unlike the other money getters, this one passes 4 rather than 2 as the final argument.
   */
  public String getFormattedExcercisePrice() {
    return NumberFormatUtils.formatCurrency(getExercisePrice(), true, false, 4);
  }

  /**
   * Unformatted vested quantity so that it can be used by FormField.
   */
  public String getUnformattedVestedQuantity() {
    // Uses the plain decimal formatter with zero fraction digits instead of the currency
    // formatter, giving text suitable for an editable numeric field; getPrompts prefills the
    // vested-shares part with it.
    return NumberUtils.formatDecimal(vestedShares, 0);
  }

  /**
   * Copies every field value into a new Grant. The cached vestingStartDateObject stays null, so
   * the copy parses its own date on first use. Each string field goes through new String, which
   * throws NullPointerException if that field is null.
   */
  public Grant copy() {
    Grant result = new Grant();
    result.exercisePrice = this.exercisePrice;
    result.grantType = new String(this.grantType);
    result.unvestedShares = this.unvestedShares;
    result.currentPrice = this.currentPrice;
    result.totalShares = this.totalShares;
    result.totalValue = this.totalValue;
    result.vestingStartDate = new String(this.vestingStartDate);
    result.lastRefreshDate = new String(this.lastRefreshDate);
    result.grantId = this.grantId;
    result.unvestedValue = this.unvestedValue;
    result.vestingTotalMonth = this.vestingTotalMonth;
    result.vestedShares = this.vestedShares;
    result.vestingIntervalMonth = this.vestingIntervalMonth;
    result.vestedValue = this.vestedValue;
    result.vestingCliffMonth = this.vestingCliffMonth;
    result.vestingCliffQuantity = this.vestingCliffQuantity;
    result.grantName = new String(this.grantName);

    return result;
  }

  /**
   * Returns the form fields for a new grant when existingGrant is null, or for an edit otherwise.
   * A new grant gets, in order: start date, schedule, four custom-schedule fields, description,
   * current price, and one field holding shares granted and exercise price. An edit gets only the
   * description, prefilled with the grant name, and the vested share count, prefilled from
   * getUnformattedVestedQuantity.
   */
  public static List<FormField> getPrompts(Grant existingGrant) {
    AppContext.getAppContext().getResources();
    List<FormField> fields = new ArrayList<>();

    // Null marks a new grant; every later branch keys off this flag.
    boolean isNew = existingGrant == null;

    if (isNew) {
      FormField vestingStartDate = new FormField();
      vestingStartDate.isRequired = true;
      vestingStartDate.label = TextFormatter.getString(ResourceIds.vesting_start_date);
      FormFieldPart vestingStartDateFormFieldPart = new FormFieldPart();
      vestingStartDateFormFieldPart.id = Grant.VESTING_START_DATE;
      vestingStartDateFormFieldPart.type = "OPTIONS";
      // Prefills today's date as year-month-day text, with false passed through to the formatter.
      vestingStartDateFormFieldPart.value = DateUtils2.formatNow("yyyy-MM-dd", false);
      vestingStartDate.parts = new ArrayList<>();
      vestingStartDate.parts.add(vestingStartDateFormFieldPart);
      fields.add(vestingStartDate);

      FormField vestingScheduleField = new FormField();
      vestingScheduleField.isRequired = true;
      vestingScheduleField.label = TextFormatter.getString(ResourceIds.vesting_schedule);
      FormFieldPart vestingSchedulePart = new FormFieldPart();
      vestingSchedulePart.id = Grant.VESTING_SCHEDULE;
      vestingSchedulePart.type = "OPTIONS";
      vestingSchedulePart.placeholderValue = TextFormatter.getString(ResourceIds.select_schedule);
      // The localized schedule labels themselves serve as the option ids.
      vestingSchedulePart.validIds = Arrays.asList(
        TextFormatter.getString(ResourceIds.vesting_schedule_four_year_monthly),
        TextFormatter.getString(ResourceIds.vesting_schedule_four_year_1_year_cliff_monthly),
        TextFormatter.getString(ResourceIds.vesting_schedule_four_year_1_year_cliff_quarterly),
        TextFormatter.getString(ResourceIds.vesting_schedule_five_year_monthly),
        TextFormatter.getString(ResourceIds.vesting_schedule_five_year_1_year_cliff_monthly),
        TextFormatter.getString(ResourceIds.vesting_schedule_one_year_monthly),
        TextFormatter.getString(ResourceIds.vesting_schedule_custom)
        );
      // The same list also serves as the display values, so a chosen schedule is reported by its
      // label text.
      vestingSchedulePart.validValues = vestingSchedulePart.validIds;
      vestingScheduleField.parts = new ArrayList<>();
      vestingScheduleField.parts.add(vestingSchedulePart);
      fields.add(vestingScheduleField);

      // The custom schedule fields are shown only when the custom schedule is selected.
      String dependsCustomOn = String.format("%s=\"%s\"", Grant.VESTING_SCHEDULE, TextFormatter.getString(ResourceIds.vesting_schedule_custom));
      // All four custom fields carry the same depends expression: the schedule key, an equals
      // sign, then the quoted localized custom label. They therefore show or hide together, and
      // each is marked not required.
      FormField vestingTotalMonthField = new FormField();
      vestingTotalMonthField.isRequired = false;
      vestingTotalMonthField.label = TextFormatter.getString(ResourceIds.vesting_schedule_custom_length_of_grant);
      vestingTotalMonthField.depends = dependsCustomOn;
      FormFieldPart vestingTotalMonthPart = new FormFieldPart();
      vestingTotalMonthPart.id = Grant.VESTING_TOTAL_MONTH;
      vestingTotalMonthPart.type = "TEXT";
      vestingTotalMonthPart.placeholderValue = TextFormatter.getString(ResourceIds.required);
      vestingTotalMonthPart.characterSet = "NUMERIC";
      vestingTotalMonthPart.formatPrecision = 0;
      vestingTotalMonthPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      // Whole numbers only, at precision 0 and no lower than zero; the cliff length, cliff
      // quantity and interval fields repeat these settings.
      vestingTotalMonthPart.minValue = 0.0;
      vestingTotalMonthField.parts = new ArrayList<>();
      vestingTotalMonthField.parts.add(vestingTotalMonthPart);
      fields.add(vestingTotalMonthField);

      FormField vestingCliffMonthField = new FormField();
      vestingCliffMonthField.isRequired = false;
      vestingCliffMonthField.label = TextFormatter.getString(ResourceIds.vesting_schedule_custom_length_of_cliff);
      vestingCliffMonthField.depends = dependsCustomOn;
      FormFieldPart vestingCliffMonthPart = new FormFieldPart();
      vestingCliffMonthPart.id = Grant.VESTING_CLIFF_MONTH;
      vestingCliffMonthPart.type = "TEXT";
      vestingCliffMonthPart.placeholderValue = TextFormatter.getString(ResourceIds.required);
      vestingCliffMonthPart.characterSet = "NUMERIC";
      vestingCliffMonthPart.formatPrecision = 0;
      vestingCliffMonthPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      vestingCliffMonthPart.minValue = 0.0;
      vestingCliffMonthField.parts = new ArrayList<>();
      vestingCliffMonthField.parts.add(vestingCliffMonthPart);
      fields.add(vestingCliffMonthField);

      FormField vestingCliffQuantityField = new FormField();
      vestingCliffQuantityField.isRequired = false;
      vestingCliffQuantityField.label = TextFormatter.getString(ResourceIds.vesting_schedule_custom_shares_granted_at_cliff);
      vestingCliffQuantityField.depends = dependsCustomOn;
      FormFieldPart vestingCliffQuantityPart = new FormFieldPart();
      vestingCliffQuantityPart.id = Grant.VESTING_CLIFF_QUANTITY;
      vestingCliffQuantityPart.type = "TEXT";
      // This is the only custom-schedule field whose placeholder says optional rather than
      // required.
      vestingCliffQuantityPart.placeholderValue = TextFormatter.getString(ResourceIds.optional);
      vestingCliffQuantityPart.characterSet = "NUMERIC";
      vestingCliffQuantityPart.formatPrecision = 0;
      vestingCliffQuantityPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      vestingCliffQuantityPart.minValue = 0.0;
      vestingCliffQuantityField.parts = new ArrayList<>();
      vestingCliffQuantityField.parts.add(vestingCliffQuantityPart);
      fields.add(vestingCliffQuantityField);

      FormField vestingIntervalMonthField = new FormField();
      vestingIntervalMonthField.isRequired = false;
      vestingIntervalMonthField.label = TextFormatter.getString(ResourceIds.vesting_schedule_custom_vesting_interval);
      vestingIntervalMonthField.depends = dependsCustomOn;
      FormFieldPart vestingIntervalMonthPart = new FormFieldPart();
      vestingIntervalMonthPart.id = Grant.VESTING_INTERVAL_MONTH;
      vestingIntervalMonthPart.type = "TEXT";
      vestingIntervalMonthPart.placeholderValue = TextFormatter.getString(ResourceIds.required);
      vestingIntervalMonthPart.characterSet = "NUMERIC";
      vestingIntervalMonthPart.formatPrecision = 0;
      vestingIntervalMonthPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      vestingIntervalMonthPart.minValue = 0.0;
      vestingIntervalMonthField.parts = new ArrayList<>();
      vestingIntervalMonthField.parts.add(vestingIntervalMonthPart);
      fields.add(vestingIntervalMonthField);
    } // isNew

    // The description appears in both modes, but only an edit prefills it.
    FormField grantName = new FormField();
    grantName.isRequired = true;
    grantName.label = TextFormatter.getString(ResourceIds.description);
    FormFieldPart grantNamePart = new FormFieldPart();
    grantNamePart.id = Grant.GRANT_NAME;
    grantNamePart.type = "TEXT";
    grantNamePart.placeholderValue = TextFormatter.getString(ResourceIds.required);
    if (!isNew) {
      // existingGrant is non-null here because isNew is false.
      grantNamePart.value = existingGrant.grantName;
    }
    grantName.parts = new ArrayList<>();
    grantName.parts.add(grantNamePart);
    fields.add(grantName);

    if (isNew) {
      // Current price, shares and exercise price set neither a precision nor a minimum, unlike the
      // custom-schedule fields.
      FormField currentPrice = new FormField();
      currentPrice.isRequired = true;
      currentPrice.label = TextFormatter.getString(ResourceIds.current_price);
      FormFieldPart currentPricePart = new FormFieldPart();
      currentPricePart.id = Grant.CURRENT_PRICE;
      currentPricePart.type = "TEXT";
      currentPricePart.placeholderValue = TextFormatter.getString(ResourceIds.required);
      currentPricePart.characterSet = "NUMERIC";
      currentPricePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      currentPrice.parts = new ArrayList<>();
      currentPrice.parts.add(currentPricePart);
      fields.add(currentPrice);

      // A single field with an empty label holds two parts, shares granted and then exercise
      // price. Each part is labelled by its own name.
      FormField sharesAndExercisePrice = new FormField();
      sharesAndExercisePrice.isRequired = true;
      sharesAndExercisePrice.label = "";
      FormFieldPart sharesGrantedPart = new FormFieldPart();
      sharesGrantedPart.id = Grant.TOTAL_SHARES;
      sharesGrantedPart.name = TextFormatter.getString(ResourceIds.shares_granted);
      sharesGrantedPart.type = "TEXT";
      sharesGrantedPart.placeholderValue = TextFormatter.getString(ResourceIds.required);
      sharesGrantedPart.characterSet = "NUMERIC";
      sharesGrantedPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      sharesAndExercisePrice.parts = new ArrayList<>();
      sharesAndExercisePrice.parts.add(sharesGrantedPart);
      FormFieldPart exercisePricePart = new FormFieldPart();
      exercisePricePart.id = Grant.EXERCISE_PRICE;
      exercisePricePart.name = TextFormatter.getString(ResourceIds.exercise_price);
      exercisePricePart.type = "TEXT";
      exercisePricePart.placeholderValue = TextFormatter.getString(ResourceIds.required);
      exercisePricePart.characterSet = "NUMERIC";
      exercisePricePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      sharesAndExercisePrice.parts.add(exercisePricePart);
      fields.add(sharesAndExercisePrice);

    } else { // Already exists, so just permit changing the vestedShares.
      // An edit exposes only the vested share count, prefilled as a plain number without currency
      // formatting.
      FormField vestedSharesField = new FormField();
      vestedSharesField.isRequired = true;
      vestedSharesField.label = TextFormatter.getString(ResourceIds.shares_vested);
      FormFieldPart vestedSharesPart = new FormFieldPart();
      vestedSharesPart.id = Grant.VESTED_SHARES;
      vestedSharesPart.type = "TEXT";
      vestedSharesPart.placeholderValue = TextFormatter.getString(ResourceIds.required);
      vestedSharesPart.characterSet = "NUMERIC";
      vestedSharesPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
      vestedSharesPart.value = existingGrant.getUnformattedVestedQuantity();
      vestedSharesField.parts = new ArrayList<>();
      vestedSharesField.parts.add(vestedSharesPart);
      fields.add(vestedSharesField);
    }

    return fields;
  }

}
