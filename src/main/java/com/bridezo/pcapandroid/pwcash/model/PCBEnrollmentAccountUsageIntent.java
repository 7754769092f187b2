/*
 * Holds a person's answers on how an account will be used and funded, and builds the option lists
 * and follow-up form prompts for them. The id lists change with the cash V2 onboarding flag read
 * from PcbCashManager, and each values method passes its id list and a resource prefix to
 * TextFormatter.getAppStringsWithPrefix. The prompt builders create FormField objects whose part
 * ids are dotted paths under the enrollment's accountUsageIntent key. PCBEnrollment embeds one
 * instance, copies it with copy and sends it through getJsonString.
 */
package com.bridezo.pcapandroid.pwcash.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resource.drawable.StringResources;

import app.pcb.forms.PcbCashManager;

import app.helpers.TextFormatter;
import app.helpers.ReflectionUtils;

public class PCBEnrollmentAccountUsageIntent implements Serializable {
    private static final long serialVersionUID = 22675643314370344L;

    public String accountUsageGoal = null;
    public String accountUsageOtherValue = null;
    public String fundingSource = null;
    public String fundingSourceOtherValue = null;
    public String depositFrequency = null;
    public String withdrawalFrequency = null;

	/**
	 * Field names, some also used as the second segment of prompt part ids such as
	 * accountUsageIntent.depositFrequency.
	 */
	public static final String ACCOUNT_USAGE_GOAL = "accountUsageGoal";
	public static final String ACCOUNT_USAGE_OTHER_VALUE = "accountUsageOtherValue";
	public static final String FUNDING_SOURCE = "fundingSource";
	public static final String FUNDING_SOURCE_OTHER_VALUE = "fundingSourceOtherValue";
	public static final String DEPOSIT_FREQUENCY = "depositFrequency";
	public static final String WITHDRAWAL_FREQUENCY = "withdrawalFrequency";

    /**
     * Only non-empty strings are copied, so an empty answer becomes null in the copy.
     */
    public PCBEnrollmentAccountUsageIntent copy() {
        PCBEnrollmentAccountUsageIntent accountUsageIntent = new PCBEnrollmentAccountUsageIntent();
        if (!TextUtils.isEmpty(accountUsageGoal))
            accountUsageIntent.accountUsageGoal = new String(accountUsageGoal);
        if (!TextUtils.isEmpty(accountUsageOtherValue))
            accountUsageIntent.accountUsageOtherValue = new String(accountUsageOtherValue);
        if (!TextUtils.isEmpty(fundingSource))
            accountUsageIntent.fundingSource = new String(fundingSource);
        if (!TextUtils.isEmpty(fundingSourceOtherValue))
            accountUsageIntent.fundingSourceOtherValue = new String(fundingSourceOtherValue);
        if (!TextUtils.isEmpty(depositFrequency))
            accountUsageIntent.depositFrequency = new String(depositFrequency);
        if (!TextUtils.isEmpty(withdrawalFrequency))
            accountUsageIntent.withdrawalFrequency = new String(withdrawalFrequency);

        return accountUsageIntent;
    }

	/**
	 * The flag inserts LIVING_EXPENSES third: six ids when V2 onboarding is enabled, five
	 * otherwise, with OTHER last in both cases.
	 */
	public static List<String> accountUsageGoalIds() {
		List<String> ids = new ArrayList<>(Arrays.asList(
				"EMERGENCY_FUND",
				"SHORT_TERM"));
		if (PcbCashManager.getInstance().isCashV2OnboardingEnabled()) {
			ids.add("LIVING_EXPENSES");
		}
		ids.addAll(Arrays.asList(
				"LONG_TERM",
				"AVOID_MARKET_VOLATILITY",
				"OTHER"));
		return ids;
	}

	public static List<String> accountUsageGoalValues() {
		return TextFormatter.getAppStringsWithPrefix("form_value_accountusagegoal_", accountUsageGoalIds(), true);
	}

	/**
	 * Reads the flag once so every check in a call agrees. Without V2 the list is
	 * ASSET_APPRECIATION, BUSINESS_REVENUE, INHERITANCE, LEGAL_INSURANCE_SETTLEMENT; with V2 seven
	 * more ids are interleaved for eleven, ending in ASSETS_SALE, SAVINGS, OTHER, so OTHER is
	 * offered only under V2.
	 */
	public static List<String> fundingSourceIds() {
		List<String> ids = new ArrayList<>(Arrays.asList(
				"ASSET_APPRECIATION",
				"BUSINESS_REVENUE"));
		boolean cashV2Enabled = PcbCashManager.getInstance().isCashV2OnboardingEnabled();
		if (cashV2Enabled) {
			ids.addAll(Arrays.asList(
					"CHILD_SUPPORT",
					"GOVERNMENT_BENEFITS"));
		}
		ids.add("INHERITANCE");
		if (cashV2Enabled) {
			ids.add("INVESTMENT_CREDITS");
		}
		ids.add("LEGAL_INSURANCE_SETTLEMENT");
		if (cashV2Enabled) {
			ids.add("PAYROLL_DEDUCTIONS");
		}
		if (cashV2Enabled) {
			ids.addAll(Arrays.asList(
					"ASSETS_SALE",
					"SAVINGS",
					"OTHER"));
		}
		return ids;
	}

	/**
	 * Five ids without V2; with it BI_WEEKLY follows WEEKLY and QUARTERLY follows MONTHLY, giving
	 * seven. The same list serves both the deposit and the withdrawal prompt.
	 */
	public static List<String> frequencyIds() {
		List<String> ids = new ArrayList<>(Arrays.asList(
				"ONE_TIME",
				"WEEKLY"));
		boolean cashV2Enabled = PcbCashManager.getInstance().isCashV2OnboardingEnabled();
		if (cashV2Enabled) {
			ids.add("BI_WEEKLY");
		}
		ids.add("MONTHLY");
		if (cashV2Enabled) {
			ids.add("QUARTERLY");
		}
		ids.addAll(Arrays.asList(
				"SEMI_ANNUALLY",
				"ANNUALLY"));
		return ids;
	}

	/**
	 * Recomputes the id list on each call, so the result follows the flag's current state.
	 */
	public static List<String> frequencyValues() {
		return TextFormatter.getAppStringsWithPrefix("form_value_frequency_", frequencyIds(), true);
	}

	public static List<String> fundingSourceValues() {
		return TextFormatter.getAppStringsWithPrefix("form_value_fundingsource_", fundingSourceIds(), true);
	}

	/**
	 * Builds a required prompt with one TEXT part whose id resolves to
	 * accountUsageIntent.accountUsageOtherValue.
	 */
	public static FormField getAccountUsageOtherPrompt(long personId) {
		FormField field = new FormField();
		field.personId = personId;
		field.isRequired = true;
		field.label = TextFormatter.getString(StringResources.form_question_accountusagegoal_other);
		ArrayList<FormFieldPart> parts = new ArrayList<>();
		FormFieldPart part = new FormFieldPart();
		part.id = String.format("%s.%s", PCBEnrollment.ACCOUNT_USAGE_INTENT, ACCOUNT_USAGE_OTHER_VALUE);
		part.type = "TEXT";
		parts.add(part);
		field.parts = parts;
		return field;
	}

	/**
	 * Returns two required prompts, deposit then withdrawal, each with one OPTIONS part over the
	 * frequency list. validIds and validValues come from separate calls that each read the flag,
	 * so they line up only if it does not change in between. person must be non-null since
	 * person.id is read directly.
	 */
	public static List<FormField> getFundingFrequencyPrompts(Person person) {
		ArrayList<FormField> fields = new ArrayList<>();

		FormField depositPrompt = new FormField();
		depositPrompt.personId = person.id;
		depositPrompt.isRequired = true;
		depositPrompt.label = TextFormatter.getString(StringResources.form_question_fundingfrequency);
		ArrayList<FormFieldPart> depositParts = new ArrayList<>();
		FormFieldPart depositPart = new FormFieldPart();
		depositPart.id = String.format("%s.%s", PCBEnrollment.ACCOUNT_USAGE_INTENT, DEPOSIT_FREQUENCY);
		depositPart.type = "OPTIONS";
		depositPart.validIds = PCBEnrollmentAccountUsageIntent.frequencyIds();
		depositPart.validValues = PCBEnrollmentAccountUsageIntent.frequencyValues();
		depositParts.add(depositPart);
		depositPrompt.parts = depositParts;
		fields.add(depositPrompt);

		FormField withdrawalPrompt = new FormField();
		withdrawalPrompt.personId = person.id;
		withdrawalPrompt.isRequired = true;
		withdrawalPrompt.label = TextFormatter.getString(StringResources.form_question_withdrawalfrequency);
		ArrayList<FormFieldPart> withdrawalParts = new ArrayList<>();
		FormFieldPart withdrawalPart = new FormFieldPart();
		withdrawalPart.id = String.format("%s.%s", PCBEnrollment.ACCOUNT_USAGE_INTENT, WITHDRAWAL_FREQUENCY);
		withdrawalPart.type = "OPTIONS";
		withdrawalPart.validIds = PCBEnrollmentAccountUsageIntent.frequencyIds();
		withdrawalPart.validValues = PCBEnrollmentAccountUsageIntent.frequencyValues();
		withdrawalParts.add(withdrawalPart);
		withdrawalPrompt.parts = withdrawalParts;
		fields.add(withdrawalPrompt);

		return fields;
	}

	/**
	 * Same shape as the usage prompt, but the TEXT part id resolves to
	 * accountUsageIntent.fundingSourceOtherValue.
	 */
	public static FormField getFundingSourceOtherPrompt(long personId) {
		FormField field = new FormField();
		field.personId = personId;
		field.isRequired = true;
		field.label = TextFormatter.getString(StringResources.form_question_fundingsource_other);
		ArrayList<FormFieldPart> parts = new ArrayList<>();
		FormFieldPart part = new FormFieldPart();
		part.id = String.format("%s.%s", PCBEnrollment.ACCOUNT_USAGE_INTENT, FUNDING_SOURCE_OTHER_VALUE);
		part.type = "TEXT";
		parts.add(part);
		field.parts = parts;
		return field;
	}

	/**
	 * True only when id equals OTHER ignoring case, so "other" qualifies and null or empty does
	 * not.
	 */
	public static boolean shouldDisplayAccountUsageFrequency(String id) {
		return !TextUtils.isEmpty(id) &&
				id.equalsIgnoreCase(PCBEnrollmentAccountUsageIntent.ACCOUNT_USAGE_GOAL_OTHER);
	}

    /**
     * Serialized by ReflectionUtils.toJson; PCBEnrollment.getUpdateParams sends this text under
     * the accountUsageIntent key.
     */
    public String getJsonString() {
        return ReflectionUtils.toJson(this, false);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return ReflectionUtils.isEqual(this, o);
    }

	/**
	 * Id of the free-text usage goal, compared case-insensitively by
	 * shouldDisplayAccountUsageFrequency.
	 */
	public static final String ACCOUNT_USAGE_GOAL_OTHER = "OTHER";

}
