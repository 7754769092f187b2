/*
 * Supplies the tag options for the transaction tag picker by rebuilding the first prompt's first
 * part from the transaction manager's tag list whenever the search text or form field changes.
 * Matching tags fill three parallel lists of ids, names and descriptions, a create entry with id
 * -1 may follow, and a tag named by the controller's edit tag id is selected once it is listed.
 * Each rebuild ends with notifyFormFieldChanged.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCTransactionTagsViewModel extends PCTransactionOptionsViewModel {
    //region PCTransactionOptionsViewModel Overrides
    @Override
    public void setFormField(FormField field) {
        super.setFormField(field);
        // Refilters with the stored search text so a newly set field shows the same filtered list.
        filterTransactionTags(searchText);
    }

    @Override
    public String getDefaultTitle() {
        return TextFormatter.getString(ResourceIds.tags);
    }

    @Override
    public String getManagingTitle() {
        return TextFormatter.getString(ResourceIds.manage_tags);
    }

    @Override
    public FormField getOriginalFormField() {
        return controllerViewModel.getTagsPrompt();
    }

    @Override
    public boolean isListModified() {
        // While managing tags, nothing counts as a change to the transaction's selection.
        return super.isListModified() && !isManageMode();
    }
    //endregion

    //region Helper Methods
    public void filterTransactionTags(String searchText) {
        this.searchText = searchText;

        final List<PCTransactionTag> allTags = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionTags();

        final FormField field = getListViewModels().get(0).getPrompts().get(0);
        final FormFieldPart part = field.parts.get(0);
        // Fresh lists are assigned on every call, so each filter starts from empty rather than
        // adding to the previous result.
        part.validIds = new ArrayList<>();
        part.validValues = new ArrayList<>();
        part.validDescriptions = new ArrayList<>();

        boolean sameNameAlreadyFound = false;
        for (PCTransactionTag tag : allTags) {
            // Case-insensitive substring match; a null search text keeps every tag.
            if (this.searchText != null && !tag.tagName.toLowerCase().contains(this.searchText.toLowerCase())) {
                continue;
            }

            part.validIds.add(String.valueOf(tag.tagId));
            part.validValues.add(tag.tagName);
            // Custom tags get an empty description and system tags a message; in manage mode the
            // adapter treats a non-empty description as a system tag.
            part.validDescriptions.add(tag.isCustom ? "" : TextFormatter.getString(ResourceIds.system_tag_message));

            // Records any exact, case-insensitive name match, which suppresses the create entry
            // below.
            sameNameAlreadyFound = tag.tagName.equalsIgnoreCase(this.searchText) || sameNameAlreadyFound;
        }

        // Offer to create a new tag when no existing tag matches the search text exactly
        if (!isManageMode() && !TextUtils.isEmpty(this.searchText) && this.searchText.length() >= 3 && !sameNameAlreadyFound) {
            // Example: searching "gro" with a tag "Groceries" lists it and appends "gro" as a
            // create entry; "groceries" appends none, nor does "gr", which is under three
            // characters.
            part.validIds.add(String.valueOf(-1L));
            part.validValues.add(this.searchText);
            part.validDescriptions.add("");
        }

        // A pending edit tag id that is now listed but not selected gets selected, then is reset
        // to -1 so later filters don't select it again.
        if (controllerViewModel.getEditTagId() != -1L &&
                part.validIds.contains(String.valueOf(controllerViewModel.getEditTagId())) &&
                !part.valueArray.contains(String.valueOf(controllerViewModel.getEditTagId()))) {
            getListViewModels().get(0).getPrompts().get(0).parts.get(0).valueArray.add(String.valueOf(controllerViewModel.getEditTagId()));
            controllerViewModel.setEditTagId(-1L);
        }

        notifyFormFieldChanged();
    }

    //endregion
}
