/*
 * Decides which goal-form prompts the user changed and whether those changes pass validation.
 * getModifiedPrompts compares each edit prompt against the original prompts. validatePrompts runs
 * the field validator only over that result and returns the first message, or null when none
 * applies.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.ArrayList;
import java.util.List;

import app.helpers.FormValidator;

public class ForecastEditGoalListViewModel extends PCFormFieldListViewModel {

    private String headerTitle = null;

    @Override
    public List<FormField> getModifiedPrompts(){
        List<FormField> modifiedPrompts = new ArrayList<>();
        // An edited prompt counts as modified only when no original prompt at all has equal
        // values, not just its own counterpart.
        for (FormField editedPrompt : editPrompts) {
            boolean foundSameOriginal = true;
            for (FormField originalPrompt : originalPrompts) {
                if (FormValidator.promptValuesEqual(originalPrompt, editedPrompt)) {
                    foundSameOriginal = false;
                    break;
                }
            }
            if (foundSameOriginal) {
                modifiedPrompts.add(editedPrompt);
            }
        }
        return modifiedPrompts;
    }

    @Nullable
    @Override
    public String validatePrompts() {
        List<FormField> modifiedPrompts = getModifiedPrompts();
        String valMessage = null;
        for (FormField prompt: modifiedPrompts) {
            boolean durationExists = false;
            for(FormFieldPart part: prompt.parts){
                if(part.id.equals("duration")){
                    durationExists = true;
                    break;
                }
            }

            // Prompts that contain a duration part are still validated, but their messages never
            // stop saving.
            valMessage = FormValidator.validateField(prompt);
            if(!durationExists && !TextUtils.isEmpty(valMessage)){
                return valMessage;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getHeaderTitle() {
        return headerTitle;
    }
    public void setHeaderTitle(String str) {
        headerTitle = str;
    }
}
