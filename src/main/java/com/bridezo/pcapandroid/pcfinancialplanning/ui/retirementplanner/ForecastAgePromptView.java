/*
 * Form prompt for an age field whose parts change with the prompt's startAgeDuration. Part 0 is
 * the start age, and an optional part 1 is a duration in years that is shown only for
 * FOR_SET_NUMBER_OF_YEARS. After the base class creates or refreshes the input views,
 * updatePromptPartsIfNeeded adjusts part visibility, weights, labels and footers, then rebuilds
 * the footer row to match.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;

import app.resources.ResourceIds;

import java.util.ArrayList;

import app.helpers.TextFormatter;

public class ForecastAgePromptView extends FormEditPromptView {

    public ForecastAgePromptView(Context ctx, FormField prompt) {
        super(ctx, prompt);
    }

    /**
     * Assumes parts holds at least one entry, because part 0 is always read.
     */
    private void updatePromptPartsIfNeeded() {
        int promptPartCount = prompt.parts.size();
        if (promptPartCount > 1) {
            FormFieldPart durationPart = prompt.parts.get(1);
            View durationView = inputView.findViewWithTag(durationPart.id);
            durationView.setVisibility(prompt.startAgeDuration == FormField.StartAgeDuration.FOR_SET_NUMBER_OF_YEARS ? View.VISIBLE : View.GONE);
            // With two parts in duration mode the weight sum is 2; otherwise it is 1, so the start
            // age fills the row alone.
            inputView.setWeightSum(prompt.startAgeDuration == FormField.StartAgeDuration.FOR_SET_NUMBER_OF_YEARS ? promptPartCount : 1);
        }

        FormFieldPart startAgePart = prompt.parts.get(0);
        boolean showRestOfLifeText = prompt.startAgeDuration == FormField.StartAgeDuration.FOR_LIFE;
        // The rest-of-life footer appears only for FOR_LIFE, and every other mode clears it.
        startAgePart.footer = showRestOfLifeText ? TextFormatter.getString(ResourceIds.form_footer_rest_of_life) : "";

        if (promptPartCount > 1) {
            boolean showYearsText = prompt.startAgeDuration == FormField.StartAgeDuration.FOR_SET_NUMBER_OF_YEARS;
            FormFieldPart durationPart = prompt.parts.get(1);
            durationPart.name = showYearsText ? TextFormatter.getString(ResourceIds.duration) : "";
            durationPart.footer = showYearsText ? TextFormatter.getString(ResourceIds.form_footer_years) : "";
        }

        // Builds one equal weight for each unit of the input weight sum; for example, a sum of 2
        // gives [1, 1], so the footer columns line up with the inputs.
        ArrayList<Integer> array = new ArrayList<>();
        for (int i = 0; i < inputView.getWeightSum(); i++) {
            array.add(1);
        }
        // The footer row is hidden only in ONCE mode.
        footerView.setVisibility(prompt.startAgeDuration != FormField.StartAgeDuration.ONCE ? View.VISIBLE : View.GONE);
        footerView.setWeightSum(inputView.getWeightSum());
        // Existing footer parts are cleared first, so repeated updates do not stack footers.
        footerView.removeAllViews();
        createFooterParts(getContext(), array);
    }

    @Override
    public void createPromptParts(Context ctx) {
        super.createPromptParts(ctx);
        // super runs first so the input views exist before they are adjusted.
        updatePromptPartsIfNeeded();
    }

    @Override
    public void updateInputViews() {
        super.updateInputViews();
        // Re-applies the duration layout whenever the base class refreshes the inputs, for example
        // after startAgeDuration changes.
        updatePromptPartsIfNeeded();
    }
}
