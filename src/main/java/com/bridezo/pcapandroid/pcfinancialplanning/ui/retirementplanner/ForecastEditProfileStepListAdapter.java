/*
 * Extends the edit-prompt list adapter so that finishing an edit on the maritalStatus part sends
 * that part's value to editDelegate. Edits to every other part go to the base adapter as usual.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;

public class ForecastEditProfileStepListAdapter extends EditPromptListAdapter {

    public interface ForecastEditProfileStepDelegate {
        void onForecastEditProfileStepMaritalStatusChanged(String value);
    }

    private ForecastEditProfileStepDelegate editDelegate;

    public ForecastEditProfileStepListAdapter(Context context) {
        super(context);
    }

    @Override
    public void didEndEditing(FormEditPromptView promptView, String partId) {
        if (partId.equals("maritalStatus")) {
            FormField prompt = promptView.prompt;
            FormFieldPart part = null;
            // The loop stops at the part whose id matches; part is null afterwards only when the
            // prompt has no parts.
            for (int i = 0; i < prompt.parts.size(); ++i) {
                part = prompt.parts.get(i);
                if (part.id.equals(partId)) {
                    break;
                }
            }
            if (part == null) {
                return;
            }
            // When no delegate is set, a marital status edit is dropped, because it is also not
            // passed on to the base adapter.
            if (editDelegate != null) {
                editDelegate.onForecastEditProfileStepMaritalStatusChanged(part.value);
            }
        } else {
            super.didEndEditing(promptView, partId);
        }
    }

    public void setEditDelegate(ForecastEditProfileStepDelegate editDelegate) {
        this.editDelegate = editDelegate;
    }
}
