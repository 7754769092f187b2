package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;

import java.util.List;

import app.helpers.BrandingHelper;

public class ForecastFirstUseListAdapter extends EditPromptListAdapter {

    private Person promptPerson;

    public ForecastFirstUseListAdapter(Context context, Person person) {
        super(context);
        this.promptPerson = person;

    }

        @Override
        public void didEndEditing(FormEditPromptView prompt, String fieldId) {
            FormField field = prompt.prompt;
            FormFieldPart part = null;
            // part stays null only when the field has no parts, and then the edit is ignored.
            for (int i = 0; i < field.parts.size(); i++) {
                part = field.parts.get(i);
                // find the part that was edited
                if (part.id.equals(fieldId))
                    break;
            }
            if (part == null) {
                return;
            }
            // Outside the classic app, a birthday change recomputes the max retirement age across
            // the list for promptPerson. This branch does not call super.
            if (!BrandingHelper.isOriginalBrandApp()&&fieldId.startsWith("birthday")) {

                Person.updateMaxRetirementAge(prompt.prompt,(List) getListData(),promptPerson);

            } else if (fieldId.equals("maritalStatus")) {
                {
                    int oldNumPrompts = numPrompts;
                    // MARRIED shows every item; other statuses show only the first. Example: with
                    // 4 items, married gives numPrompts 4 and makes items 1 to 3 required; single
                    // gives numPrompts 1 and makes none of them required.
                    if (part.value.equals("MARRIED")) {
                        numPrompts = items.size();
                    } else {
                        numPrompts = 1;
                    }
                    // Refresh list with new numPrompts only if it changed
                    if (oldNumPrompts != numPrompts) {

                        // Some prompt fields are required and some are not based on particular other field's values
                        // Assume all items after the first item (assumed as maritalStatus) are not required, look at
                        // numPrompts to decide whether it is actually required.
                        for (int i = 1; i < items.size(); i++) {
                            FormField promptField = (FormField) items.get(i);
                            promptField.isRequired = (i < numPrompts);
                        }

                        notifyDataSetChanged();
                    }
                    return;
                }
            } else {
                super.didEndEditing(prompt, fieldId);
            }

        }


}
