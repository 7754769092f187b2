/*
 * Builds the retirement cash-flow form question from a RetirementCashFlow and writes the answer
 * back into a WebRequest. getPrompt produces a required field with a numeric dollar target and a
 * sync checkbox. updateRequest copies every part into the request by its id and then validates the
 * target amount. The two methods find each part through the shared TARGET and SYNC_WITH_RP ids.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.net.WebRequest;

import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.List;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;

public class RetirementCashFlow implements Serializable {
    private static final long serialVersionUID = -4555648832898440296L;

    public static final String SYNC_WITH_RP = "syncWithRP";
    public static final String TARGET = "target";

    public double target;
    public double RPWithdrawal;
    public double current;
    public boolean isRetired;
    public boolean syncWithRP;
    public boolean isClient;
    public List<PortfolioWithdrawal> portfolio;

    /**
     * A null cashFlow leaves the target empty and enabled and the checkbox unchecked. When
     * syncWithRP is set, the target part is disabled and the prompt's dashboardValue carries
     * RPWithdrawal for updateRequest to use.
     */
    public static FormField getPrompt(RetirementCashFlow cashFlow) {
        FormField prompt = new FormField();
        prompt.isRequired = true;
        prompt.label = TextFormatter.getString(ResourceIds.form_question_retirement_cashflow);

        FormFieldPart targetPart = new FormFieldPart();
        targetPart.id = TARGET;
        targetPart.informationalText = TextFormatter.getString(ResourceIds.form_info_retirement_cashflow);
        targetPart.type = "TEXT";
        targetPart.characterSet = "NUMERIC";
        targetPart.minValue = 0;
        targetPart.maxValue = 999999999;
        targetPart.formatSymbol = "$";
        targetPart.formatPrecision = 0;
        targetPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;

        if (cashFlow != null) {
            targetPart.setNumericValue(cashFlow.target);
            prompt.dashboardValue = cashFlow.RPWithdrawal;
            targetPart.isEnabled = !cashFlow.syncWithRP;
        }
        prompt.parts.add(targetPart);

        FormFieldPart syncPart = new FormFieldPart();
        syncPart.id = SYNC_WITH_RP;
        syncPart.type = "CHECKBOX";
        syncPart.value = cashFlow != null && cashFlow.syncWithRP ? "true" : "false";
        prompt.checkboxDescription = TextFormatter.getString(ResourceIds.form_no_rp_sync_smart_withdrawal);
        prompt.displayCheckbox = true;
        prompt.parts.add(syncPart);

        return prompt;
    }

    public static boolean updateRequest(FormField prompt, WebRequest request) {
        for (FormFieldPart part : prompt.parts) {
            request.setParameter(part.id, part.value);
        }
        // With sync on, the typed target is overwritten by dashboardValue, so the RPWithdrawal
        // amount is what gets validated and sent.
        if (request.getParameter(SYNC_WITH_RP).equalsIgnoreCase("true")) {
            request.setParameter(TARGET, String.valueOf(prompt.dashboardValue));
        }
        String value = request.getParameter(TARGET);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // The accepted range is 0 through 999999999 inclusive, which matches the part's min and
        // max. For example "1500" passes and "-5" fails.
        double amount = NumberFormatUtils.parseDouble(value);
        return !(amount < 0) && !(amount > 999999999);
    }
}
