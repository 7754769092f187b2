/*
 * Builds annual-savings form questions from a TargetSaving and writes the answers back into a
 * WebRequest. getPrompts picks the flow: a DC customer on a non-default brand gets the
 * multi-prompt layout from getPromptsForDCUser, and everyone else gets the single question from
 * getPrompt. updateRequest copies part values into the request by id, turns the checkbox back into
 * a syncWithRP flag, and validates whichever amount that flow edits. The id constants tie the
 * parts built here to the parameters read there.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.net.WebRequest;

import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.DateUtils2;

public class TargetSaving implements Serializable {
    private static final long serialVersionUID = -8983399904944547398L;

    public static final String SYNC_WITH_RP = "syncWithRP";
    public static final String TARGET = "target";
    /**
     * Parts carrying this id, the employer contributions id or the employer total id are skipped
     * when updateRequest copies parts into the request.
     */
    public static final String TARGET_SAVING_IN_PLAN_CONTRIBUTIONS_ID = "inPlanContributions";
    public static final String TARGET_SAVING_EMPLOYER_CONTRIBUTIONS_ID = "employeerContributionsValue";
    public static final String TARGET_SAVING_EMPLOYER_TOTAL_ID = "employerTotalValue";
    public static final String TARGET_SAVING_INPLAN_EMPLOYEE_CONTRIBUTION = "inPlanEmployeeContribution";
    public static final String TARGET_SAVING_INPLAN_EMPLOYER_MATCH = "inPlanEmployerMatch";
    public static final String TARGET_SAVING_OUTSIDE_VALUE = "outsideValue";
    public static final String TARGET_SAVING_EMPLOYEE_TOTAL_VALUE = "employeeTotalValue";

    /**
     * The current-year amounts are shown when syncWithRP is false. annualSavings and
     * annualSavingsOutsideValue are shown when it is true.
     */
    public double currentYearTargetSavings;
    public double currentYearTargetSavingsOutsideValue;
    public double annualSavings;
    public boolean syncWithRP;
    public double inPlanEmployeeContribution;
    public double inPlanEmployerMatch;
    public double annualSavingsOutsideValue;


    /**
     * A null targetSaving leaves the amount empty and, under the default brand, the checkbox
     * unchecked.
     */
    public static FormField getPrompt(TargetSaving targetSaving) {
        FormField prompt = new FormField();
        prompt.isRequired = true;
        prompt.label = TextFormatter.getString(ResourceIds.form_question_annualsavings);

        FormFieldPart targetPart = new FormFieldPart();
        targetPart.id = TARGET;
        targetPart.informationalText = TextFormatter.getString(ResourceIds.form_info_annualsavings);
        targetPart.type = "TEXT";
        targetPart.characterSet = "NUMERIC";
        targetPart.minValue = 0;
        targetPart.maxValue = 999999999;
        targetPart.formatSymbol = "$";
        targetPart.formatPrecision = 0;
        targetPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        targetPart.displayComma = true;

        if (targetSaving != null) {
            // With sync on, the plan's annualSavings is shown; otherwise the current-year target
            // is shown. For example, syncWithRP false with currentYearTargetSavings 12000 shows
            // 12000.
            targetPart.setNumericValue(targetSaving.syncWithRP ? targetSaving.annualSavings : targetSaving.currentYearTargetSavings);
        }
        prompt.parts.add(targetPart);

        // Only the default brand offers the sync checkbox.
        if (BrandingHelper.isDefaultBrand()) {
            FormFieldPart syncPart = new FormFieldPart();
            syncPart.id = SYNC_WITH_RP;
            syncPart.type = "CHECKBOX";
            // The checkbox is checked when sync is off, so it reads as an opt-out. updateRequest
            // inverts it back into syncWithRP.
            syncPart.value = targetSaving != null && !targetSaving.syncWithRP ? "true" : "false";
            // The label is filled in with the current four-digit year.
            prompt.checkboxDescription = TextFormatter.getFormattedString(ResourceIds.form_no_rp_sync_annualsavings, DateUtils2.formatNow("yyyy", false));
            prompt.displayCheckbox = true;
            prompt.parts.add(syncPart);
        }
        return prompt;
    }

    public static List<FormField> getPrompts(@Nullable TargetSaving targetSaving) {
        // A DC user is a DC customer on a non-default brand. The default brand always gets the
        // single prompt, whatever the profile says.
        boolean isDcUser = !BrandingHelper.isDefaultBrand() && BaseProfileManager.getInstance().isDCCustomer();
        if (isDcUser) {
            return getPromptsForDCUser(targetSaving);
        } else {
            // Returned as an immutable one-element list, so callers cannot add prompts to it.
            return Collections.singletonList(getPrompt(targetSaving));
        }
    }

    public static List<FormField> getPromptsForDCUser(@Nullable TargetSaving targetSaving) {
        // Returns two or three fields: a read-only pair of in-plan amounts, an editable
        // outside-contribution amount and, outside the default brand, read-only totals. A null
        // targetSaving leaves every value empty.
        List<FormField> prompts = new ArrayList<>();

        FormField targetPromptReadOnly = new FormField();

        FormFieldPart inPlanContributionsPart = new FormFieldPart();
        inPlanContributionsPart.type = "TEXT";
        inPlanContributionsPart.id = TARGET_SAVING_INPLAN_EMPLOYEE_CONTRIBUTION;
        inPlanContributionsPart.name = TextFormatter.getString(ResourceIds.empower_form_in_plan_contributions);
        inPlanContributionsPart.characterSet = "NUMERIC";
        inPlanContributionsPart.minValue = 0;
        inPlanContributionsPart.maxValue = 999999999;
        inPlanContributionsPart.formatSymbol = "$";
        inPlanContributionsPart.formatPrecision = 0;
        inPlanContributionsPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        // Disabled, so it only displays the employee's in-plan contribution.
        inPlanContributionsPart.isEnabled = false;
        inPlanContributionsPart.displayComma = true;

        if (targetSaving != null) {
            inPlanContributionsPart.setNumericValue(targetSaving.inPlanEmployeeContribution);
        }
        targetPromptReadOnly.parts.add(inPlanContributionsPart);

        FormFieldPart employerContributionsPart = new FormFieldPart();
        employerContributionsPart.id = TARGET_SAVING_EMPLOYER_CONTRIBUTIONS_ID;
        employerContributionsPart.name = TextFormatter.getString(ResourceIds.empower_form_employer_contributions);
        employerContributionsPart.type = "TEXT";
        // This second assignment replaces the id set above, so the part carries the in-plan
        // employer match id when copied into the request.
        employerContributionsPart.id = TARGET_SAVING_INPLAN_EMPLOYER_MATCH;
        employerContributionsPart.characterSet = "NUMERIC";
        employerContributionsPart.minValue = 0;
        employerContributionsPart.maxValue = 999999999;
        employerContributionsPart.formatSymbol = "$";
        employerContributionsPart.formatPrecision = 0;
        employerContributionsPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        employerContributionsPart.isEnabled = false;
        employerContributionsPart.displayComma = true;
        if (targetSaving != null) {
            employerContributionsPart.setNumericValue(targetSaving.inPlanEmployerMatch);
        }
        targetPromptReadOnly.parts.add(employerContributionsPart);

        prompts.add(targetPromptReadOnly);

        FormField targetPrompt = new FormField();

        targetPrompt.label = TextFormatter.getString(ResourceIds.empower_form_outside_contributions);

        FormFieldPart inPlanOutsideContributionsParts = new FormFieldPart();

        inPlanOutsideContributionsParts.id = TARGET_SAVING_OUTSIDE_VALUE;
        inPlanOutsideContributionsParts.type = "TEXT";
        inPlanOutsideContributionsParts.characterSet = "NUMERIC";
        inPlanOutsideContributionsParts.minValue = 0;
        inPlanOutsideContributionsParts.maxValue = 999999999;
        inPlanOutsideContributionsParts.formatSymbol = "$";
        inPlanOutsideContributionsParts.formatPrecision = 0;
        inPlanOutsideContributionsParts.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        // This is the only enabled amount in this flow, and updateRequest validates it for DC
        // users.
        inPlanOutsideContributionsParts.isEnabled = true;
        inPlanOutsideContributionsParts.displayComma = true;
        double outsideValue = 0;
        if (targetSaving != null) {
            // Uses the same sync choice as getPrompt: the planned outside value with sync on, the
            // current-year one otherwise. outsideValue stays 0 for a null input and feeds the
            // employee total below.
            outsideValue = targetSaving.syncWithRP ? targetSaving.annualSavingsOutsideValue : targetSaving.currentYearTargetSavingsOutsideValue;
            inPlanOutsideContributionsParts.setNumericValue(outsideValue);
        }

        targetPrompt.parts.add(inPlanOutsideContributionsParts);

        prompts.add(targetPrompt);

        // When this method is reached through getPrompts the brand is never the default, so this
        // checkbox is added only when a caller invokes it directly under the default brand.
        if (BrandingHelper.isDefaultBrand()) {
            FormFieldPart syncPart = new FormFieldPart();
            syncPart.id = SYNC_WITH_RP;
            syncPart.type = "CHECKBOX";
            syncPart.value = targetSaving != null && !targetSaving.syncWithRP ? "true" : "false";
            targetPrompt.checkboxDescription = TextFormatter.getFormattedString(ResourceIds.form_no_rp_sync_annualsavings, DateUtils2.formatNow("yyyy", false));
            targetPrompt.displayCheckbox = true;
            targetPrompt.parts.add(syncPart);
        }

        // Totals appear only outside the default brand.
        if (!BrandingHelper.isDefaultBrand()) {
            FormField totalTargetPrompt = new FormField();

            FormFieldPart employeeTotalValuePart = new FormFieldPart();
            employeeTotalValuePart.id = TARGET_SAVING_EMPLOYEE_TOTAL_VALUE;
            employeeTotalValuePart.type = "TEXT";
            employeeTotalValuePart.name = TextFormatter.getString(ResourceIds.empower_form_employee_total_contributions);
            employeeTotalValuePart.characterSet = "NUMERIC";
            employeeTotalValuePart.minValue = 0;
            employeeTotalValuePart.maxValue = 999999999;
            employeeTotalValuePart.formatSymbol = "$";
            employeeTotalValuePart.formatPrecision = 0;
            employeeTotalValuePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
            employeeTotalValuePart.isEnabled = false;
            if(targetSaving != null) {
               // The employee total is the in-plan contribution plus the outside amount, for
               // example 6000 + 1500 = 7500.
               employeeTotalValuePart.setNumericValue(targetSaving.inPlanEmployeeContribution + outsideValue);
            }
            totalTargetPrompt.parts.add(employeeTotalValuePart);

            FormFieldPart employerTotalContributionsValuePart = new FormFieldPart();
            employerTotalContributionsValuePart.id = TARGET_SAVING_EMPLOYER_TOTAL_ID;
            employerTotalContributionsValuePart.name = TextFormatter.getString(ResourceIds.empower_form_employer_total_contributions);
            employerTotalContributionsValuePart.type = "TEXT";
            employerTotalContributionsValuePart.characterSet = "NUMERIC";
            employerTotalContributionsValuePart.minValue = 0;
            employerTotalContributionsValuePart.maxValue = 999999999;
            employerTotalContributionsValuePart.formatSymbol = "$";
            employerTotalContributionsValuePart.formatPrecision = 0;
            employerTotalContributionsValuePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
            employerTotalContributionsValuePart.isEnabled = false;

            if (targetSaving != null) {
                // The employer total shows only the in-plan employer match, the same value as the
                // read-only employer part above.
                employerTotalContributionsValuePart.setNumericValue(targetSaving.inPlanEmployerMatch);
            }
            totalTargetPrompt.parts.add(employerTotalContributionsValuePart);
            prompts.add(totalTargetPrompt);
        }
        return prompts;
    }

    public static boolean updateRequest(FormField prompt, WebRequest request) {
        // Only the parts of the given prompt are copied. The amount checked below is read from the
        // request, so validation fails unless this prompt or an earlier call set that parameter.
        for (FormFieldPart part : prompt.parts) {
            if (!TARGET_SAVING_IN_PLAN_CONTRIBUTIONS_ID.equals(part.id) && !TARGET_SAVING_EMPLOYER_CONTRIBUTIONS_ID.equals(part.id) && !TARGET_SAVING_EMPLOYER_TOTAL_ID.equals(part.id)) {
                request.setParameter(part.id, part.value);
            }
        }
        String syncWithRPValue = request.getParameter(SYNC_WITH_RP);
        // Inverts the checkbox: "true" (checked, opting out) becomes "false", and "false" or a
        // missing parameter becomes "true". A second call on the same request would flip the value
        // again, so call it once per request.
        request.setParameter(SYNC_WITH_RP, syncWithRPValue == null || !syncWithRPValue.equalsIgnoreCase("true") ? "true" : "false");
        boolean isDcUser = !BrandingHelper.isDefaultBrand() && BaseProfileManager.getInstance().isDCCustomer();

        // DC users are validated on the outside amount and everyone else on the target.
        String value = request.getParameter(isDcUser?TARGET_SAVING_OUTSIDE_VALUE:TARGET);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // The range 0 to 999999999 inclusive matches the parts' limits, so "2500" passes and
        // "1000000000" fails.
        double amount = NumberFormatUtils.parseDouble(value);
        return !(amount < 0) && !(amount > 999999999);
    }
}
