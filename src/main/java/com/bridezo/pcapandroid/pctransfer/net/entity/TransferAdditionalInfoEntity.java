package com.bridezo.pcapandroid.pctransfer.net.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class TransferAdditionalInfoEntity extends BaseWebEntity {
    private static final long serialVersionUID = -6804328661435590252L;

    @Nullable
    public TransferAdditionalInfo spData;

    @Override
    public void updateProperties() {
        super.updateProperties();
        if (spData != null) {
            boolean householdOptionAdded = false;
            for (FormField prompt : spData.prompts) {

                // Multi-option prompts show their hint as the footer of the first part
                if (prompt.isMultiOptions() && !TextUtils.isEmpty(prompt.hint) && prompt.parts != null && !prompt.parts.isEmpty()) {
                    FormFieldPart part = prompt.parts.get(0);
                    part.footer = prompt.hint;
                    prompt.parts.set(0, part);
                }

                // Adds the "add household member" option to the first secondaryOwnerId part found
                if (prompt.parts != null && !householdOptionAdded) {
                    for (FormFieldPart part : prompt.parts) {
                        if (!TextUtils.isEmpty(part.id) && part.id.equals("secondaryOwnerId")) {
                            // validIds and validValues are filled in step, so id "0" pairs with
                            // the add-household-member label appended next.
                            part.validIds.add(String.valueOf(0));
                            part.validValues.add(TextFormatter.getString(ResourceIds.add_household_member));
                            // The flag and break limit the extra option to the first secondaryOwnerId
                            // part across all prompts; later prompts still get the hint step above.
                            householdOptionAdded = true;
                            break;
                        }
                    }
                }
            }
        }
    }
}
