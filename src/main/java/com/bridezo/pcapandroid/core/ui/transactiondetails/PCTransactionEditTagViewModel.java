/*
 * Creates, renames and deletes tags through the transaction manager, then patches the controller's
 * tags prompt so the tag list reflects the change. Each operation posts a loading flag and reads
 * the tag id from the controller and the name from the form's single text field. On error it
 * clears loading and posts the message for the fragment to report. The tags prompt keeps validIds
 * and validValues as parallel lists, and every change here keeps each id and its name at the same
 * index.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import com.bridezo.pcapandroid.core.manager.BaseTransactionManager;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;

import java.util.Collections;
import java.util.List;

import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class PCTransactionEditTagViewModel extends PCTransactionEditViewModel {
    @Override
    public String getCreateTitle() {
        return TextFormatter.getString(ResourceIds.create_tag);
    }

    @Override
    public String getEditTitle() {
        return TextFormatter.getString(ResourceIds.edit_tag);
    }

    @Override
    public String getEditName() {
        return controllerViewModel.getEditTagName();
    }

    // An edit tag id of -1 marks a tag that is still to be created.
    @Override
    public boolean isNew() {
        return controllerViewModel.getEditTagId() == -1L;
    }

    @Override
    public void create() {
        // postValue hands the value to the main thread, so these updates work from whichever
        // thread runs the manager callbacks.
        isLoadingLiveData.postValue(true);
        String tagName = getListViewModels().get(0).getPrompts().get(0).parts.get(0).value;
        PCTransactionDetailsViewModelUtils.getTransactionManager().addTag(tagName, new BaseTransactionManager.PCGetTagListener() {
            @Override
            public void onGetTagComplete(PCTransactionTag pcTransactionTag) {
                isLoadingLiveData.postValue(false);
                // Storing the new id makes isNew return false from now on, so a later submit
                // renames the tag instead of creating it again.
                controllerViewModel.setEditTagId(pcTransactionTag.tagId);
                FormFieldPart validFormFieldPart = controllerViewModel.getTagsPrompt().parts.get(0);
                // Appended to both lists so the new id and its name share an index, e.g. ids [3,7]
                // with names [A,B] become [3,7,9] with [A,B,C].
                validFormFieldPart.validIds.add(String.valueOf(pcTransactionTag.tagId));
                validFormFieldPart.validValues.add(pcTransactionTag.tagName);

                // Asks the controller to refresh the screen for the tags action, passing the
                // resolved tags string resource.
                controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.tags));
            }

            @Override
            public void onGetTagError(int errorCode, String errorMessage, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                // The fragment's error observer logs this message; an empty message logs nothing.
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    @Override
    public void delete() {
        isLoadingLiveData.postValue(true);
        long id = controllerViewModel.getEditTagId();
        PCTransactionDetailsViewModelUtils.getTransactionManager().deleteTag(id, new BaseTransactionManager.PCGetTagListener() {
            @Override
            public void onGetTagComplete(PCTransactionTag pcTransactionTag) {
                isLoadingLiveData.postValue(false);
                FormFieldPart validFormFieldPart = controllerViewModel.getTagsPrompt().parts.get(0);
                // valueArray holds ids as strings, so the deleted id is removed by equality with
                // its string form.
                validFormFieldPart.valueArray.remove(String.valueOf(pcTransactionTag.tagId));
                int existingIndex = validFormFieldPart.validIds.indexOf(String.valueOf(pcTransactionTag.tagId));
                if (existingIndex >= 0) {
                    // Both calls use the int overload and remove by position, so the name paired
                    // with the id is removed too.
                    validFormFieldPart.validIds.remove(existingIndex);
                    validFormFieldPart.validValues.remove(existingIndex);
                }
                // Keeps valueArray in id-comparator order, the same order
                // PCTransactionOptionsViewModel.onSubmit sorts into.
                Collections.sort(validFormFieldPart.valueArray, validFormFieldPart.getIdComparator());

                controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.tags));
            }

            @Override
            public void onGetTagError(int errorCode, String errorMessage, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    @Override
    public void edit() {
        isLoadingLiveData.postValue(true);
        long editId = controllerViewModel.getEditTagId();
        String tagName = getListViewModels().get(0).getPrompts().get(0).parts.get(0).value;
        PCTransactionDetailsViewModelUtils.getTransactionManager().updateTag(editId, tagName, new BaseTransactionManager.PCGetTagListener() {
            @Override
            public void onGetTagComplete(PCTransactionTag pcTransactionTag) {
                isLoadingLiveData.postValue(false);
                FormFieldPart validFormFieldPart = controllerViewModel.getTagsPrompt().parts.get(0);
                int existingIndex = validFormFieldPart.validIds.indexOf(String.valueOf(pcTransactionTag.tagId));
                if (existingIndex >= 0) {
                    // Replaced in place rather than appended, so the name stays at its id's index;
                    // if the id is not listed, nothing changes.
                    validFormFieldPart.validValues.remove(existingIndex);
                    validFormFieldPart.validValues.add(existingIndex, pcTransactionTag.tagName);
                }
                controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.tags));
            }

            @Override
            public void onGetTagError(int errorCode, String errorMessage, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }
}
