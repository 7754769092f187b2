/*
 * Base view model for editing one transaction item such as a tag: it builds a single-field name
 * form and sends submit to create or edit, depending on isNew. setControllerViewModel must be
 * called first. It builds the list view model, and in PCTransactionEditTagViewModel both isNew and
 * getEditName read the controller.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public abstract class PCTransactionEditViewModel extends PCFormFieldListCoordinatorViewModel {
    protected PCTransactionDetailsControllerViewModel controllerViewModel;

    public abstract String getCreateTitle();

    public abstract String getEditTitle();

    public abstract String getEditName();

    public abstract boolean isNew();

    public abstract void create();

    public abstract void delete();

    public abstract void edit();

    public List<FormField> createPrompts() {
        List<FormField> formFields = new ArrayList<>();
        FormField formField = new FormField();
        formField.isRequired = true;
        formField.label = TextFormatter.getString(ResourceIds.name);
        FormFieldPart formFieldPart = new FormFieldPart();
        formFieldPart.id = formField.label;
        formFieldPart.type = "TEXT";
        formFieldPart.name = formFieldPart.id;
        // Editing shows the current name; a null name gives an empty field.
        formFieldPart.value = getEditName() != null ? getEditName() : "";
        formField.parts.add(formFieldPart);
        formFields.add(formField);
        return formFields;
    }

    @Nullable
    @Override
    public String getTitle() {
        return isNew() ? getCreateTitle() : getEditTitle();
    }

    @Override
    public boolean isListModified() {
        // A new item counts as modified even before anything is typed.
        return super.isListModified() || isNew();
    }

    @Override
    public void onSubmit() {
        if (isNew()) {
            create();
        } else {
            edit();
        }
    }

    public void setControllerViewModel(PCTransactionDetailsControllerViewModel controllerViewModel) {
        this.controllerViewModel = controllerViewModel;

        PCFormFieldListViewModel listViewModel = new PCFormFieldListViewModel();
        listViewModel.setIsSubList(false);
        // Hidden for new items, which have no stored id to delete yet.
        listViewModel.setShowFooter(!isNew());
        listViewModel.setShowHeader(false);
        if (isNew()) {
            listViewModel.setPrompts(new ArrayList<>(0));
        }
        // Prompts are built only after the controller is assigned, because createPrompts reads
        // getEditName.
        listViewModel.setPrompts(createPrompts());
        // Exactly one list, which is why callers read getListViewModels().get(0).
        setListViewModels(Collections.singletonList(listViewModel));
    }
}
