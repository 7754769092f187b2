/*
 * Holds the state of a transaction options screen: a manage-mode flag as LiveData, and a working
 * copy of an original form field that subclasses supply. setControllerViewModel puts a clone of
 * the original into a single list view model. onSubmit copies the chosen value and ids back onto
 * the original and asks the controller to update the screen for the transaction details action.
 * Leaving manage mode restores the working value from the original.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.Collections;

import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public abstract class PCTransactionOptionsViewModel extends PCFormFieldListCoordinatorViewModel {
    public static final long CREATE_FORMFIELD_ID = -1;

    protected PCTransactionDetailsControllerViewModel controllerViewModel;
    protected final MutableLiveData<Boolean> isManageModeLiveData = new MutableLiveData<>();
    protected String searchText;

    public abstract String getManagingTitle();

    public abstract String getDefaultTitle();

    public abstract FormField getOriginalFormField();

    public LiveData<Boolean> getIsManageModeLiveData() {
        return isManageModeLiveData;
    }

    public boolean isManageMode() {
        // No value is set until the first toggle, and that unset state counts as not managing.
        return isManageModeLiveData.getValue() != null ? isManageModeLiveData.getValue() : false;
    }

    @Nullable
    @Override
    public String getTitle() {
        return isManageMode() ? getManagingTitle() : getDefaultTitle();
    }

    @Override
    public void onSubmit() {
        super.onSubmit();
        FormFieldPart formFieldPart = getListViewModels().get(0).getPrompts().get(0).parts.get(0);
        FormFieldPart originalFormFieldPart = getOriginalFormField().parts.get(0);
        // Only the first part's value and valueArray are carried back to the original field.
        originalFormFieldPart.value = formFieldPart.value;
        // This assigns the working list itself, so from here the original and the working copy
        // share one valueArray, and the sort below reorders both.
        originalFormFieldPart.valueArray = formFieldPart.valueArray;
        Collections.sort(originalFormFieldPart.valueArray, originalFormFieldPart.getIdComparator());

        controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.transaction_details));
    }

    public void setControllerViewModel(PCTransactionDetailsControllerViewModel controllerViewModel) {
        this.controllerViewModel = controllerViewModel;

        // Works on the clone so changes stay off the original until onSubmit copies them back.
        setFormField((FormField) getOriginalFormField().clone());
    }

    public void setFormField(FormField formField) {
        PCFormFieldListViewModel listViewModel = new PCFormFieldListViewModel();
        listViewModel.setShowHeader(false);
        listViewModel.setShowFooter(false);
        listViewModel.setIsSubList(false);
        listViewModel.setPrompts(Collections.singletonList(formField));
        setListViewModels(Collections.singletonList(listViewModel));
    }

    public void toggleManageMode() {
        if (isManageMode()) {
            FormFieldPart formFieldPart = getListViewModels().get(0).getPrompts().get(0).parts.get(0);
            FormFieldPart originalFormFieldPart = getOriginalFormField().parts.get(0);
            // Leaving manage mode discards value changes made there by restoring the original
            // value; valueArray is left as it is.
            formFieldPart.value = originalFormFieldPart.value;
        }
        // setValue must be called on the main thread; because an unset flag reads as false, the
        // first toggle turns manage mode on.
        isManageModeLiveData.setValue(!isManageMode());
    }
}
