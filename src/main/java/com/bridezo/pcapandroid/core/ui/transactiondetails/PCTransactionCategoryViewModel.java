/*
 * Backs the create, rename and delete flows for one transaction category and writes the results
 * back into the controller's category prompt. The controller's edit category id decides the mode:
 * -1 makes the screen a new-category form with an extra type prompt. create, edit and delete each
 * set the loading flag and call the transaction manager. On completion they clear the flag and
 * either update the prompt's parallel validIds and validValues and switch the controller's screen,
 * or post the error message. The screen switches to transaction details when the affected category
 * is the selected one, and to the category list otherwise.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import com.bridezo.pcapandroid.core.manager.GetTransactionCategoryListener;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.Arrays;
import java.util.List;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCTransactionCategoryViewModel extends PCTransactionEditViewModel {

    @Override
    public List<FormField> createPrompts() {
        List<FormField> overridePrompts = super.createPrompts();
        Transaction transaction = controllerViewModel.getTransaction();

        // The type prompt is only added for a new category on an existing transaction, and create
        // reads it as the second prompt.
        if (isNew() && transaction != null) {
            FormField typePrompt = new FormField();
            typePrompt.isRequired = true;
            typePrompt.label = TextFormatter.getString(ResourceIds.type);
            FormFieldPart typePart = new FormFieldPart();
            typePart.type = "OPTIONS";
            typePart.name = typePrompt.label;
            // Ids 0, 1 and 2 are the type indexes that create later parses and passes to
            // TransactionCategory.getType.
            typePart.validIds = Arrays.asList(String.valueOf(0),
                    String.valueOf(1),
                    String.valueOf(2));
            typePart.validValues = Arrays.asList("" + TextFormatter.getString(ResourceIds.income),
                    "" + TextFormatter.getString(ResourceIds.expense),
                    "" + TextFormatter.getString(ResourceIds.transfer));
            TransactionCategory currentCategory = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategory(transaction.categoryId);
            if (currentCategory != null) {
                // Preselects the current category's type. When the category is unknown, the value
                // keeps FormFieldPart's default.
                typePart.value = String.valueOf(currentCategory.typeEnumeration);
            }
            // For split prompts the type cannot be changed.
            typePart.isEnabled = !controllerViewModel.getCategoryPrompt().parts.get(0).id.contains("splits");
            typePrompt.parts.add(typePart);
            overridePrompts.add(typePrompt);
        }

        return overridePrompts;
    }

    @Override
    public String getCreateTitle() {
        return TextFormatter.getString(ResourceIds.create_category);
    }

    @Override
    public String getEditName() {
        return controllerViewModel.getEditCategoryName();
    }

    @Override
    public String getEditTitle() {
        return TextFormatter.getString(ResourceIds.edit_category);
    }

    @Override
    public boolean isNew() {
        // -1 is the id set by onClickCreate and by a click on the create row in the category list.
        return controllerViewModel.getEditCategoryId() == -1L;
    }

    @Override
    public void create() {
        isLoadingLiveData.postValue(true);

        // The name comes from the first prompt and the type from the second, so this needs the
        // type prompt added by createPrompts.
        PCFormFieldListViewModel listViewModel = getListViewModels().get(0);
        FormField categoryPrompt = listViewModel.getPrompts().get(0);
        FormFieldPart categoryPart = categoryPrompt.parts.get(0);
        String name = categoryPart.value;
        FormField typePrompt = listViewModel.getPrompts().get(1);
        FormFieldPart typePart = typePrompt.parts.get(0);
        // For example, a type value of "1" is parsed to 1 and converted by getType before being
        // sent.
        String type = TransactionCategory.getType(Integer.parseInt(typePart.value));

        PCTransactionDetailsViewModelUtils.getTransactionManager().addTransactionCategory(name, type, new GetTransactionCategoryListener() {

            @Override
            public void onGetTransactionCategoryComplete(TransactionCategory transactionCategory) {
                isLoadingLiveData.postValue(false);

                // Update the original prompt and set to this.
                FormFieldPart categoryPart = controllerViewModel.getCategoryPrompt().parts.get(0);
                // The new category is appended to the controller's original prompt and selected,
                // so transaction details shows it as the transaction's category.
                categoryPart.validIds.add(transactionCategory.transactionCategoryId());
                categoryPart.validValues.add(transactionCategory.name);
                categoryPart.value = transactionCategory.transactionCategoryId();
                controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.transaction_details));
            }

            @Override
            public void onGetTransactionCategoryError(int errorCode, String errorMessage, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    @Override
    public void delete() {
        isLoadingLiveData.postValue(true);

        // The original category being referenced.
        FormFieldPart originalPart = controllerViewModel.getCategoryPrompt().parts.get(0);
        TransactionCategory transactionCategory = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategory(controllerViewModel.getEditCategoryId());

        PCTransactionDetailsViewModelUtils.getTransactionManager().deleteTransactionCategory(transactionCategory, new GetTransactionCategoryListener() {

            @Override
            public void onGetTransactionCategoryComplete(TransactionCategory deletedCategory) {
                // Check whether the deleted category is the one currently selected.
                if (Long.parseLong(originalPart.value) == deletedCategory.transactionCategoryId) {

                    // If the category is still known, update its name in the original prompt.
                    if (PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategory(deletedCategory.transactionCategoryId) != null) {
                        isLoadingLiveData.postValue(false);
                        // Relies on the id still being in the prompt's validIds. Only the shown
                        // name is refreshed, and the selection is kept.
                        int index = originalPart.validIds.indexOf(deletedCategory.transactionCategoryId());
                        originalPart.validValues.set(index, deletedCategory.name);
                        controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.transaction_details));
                        return;
                    }

                    // Otherwise re-query the transaction to get its updated category.
                    Transaction transaction = controllerViewModel.getTransaction();
                    // With no transaction to query, loading stops and the screen stays as it is.
                    if (transaction == null) {
                        isLoadingLiveData.postValue(false);
                        return;
                    }

                    PCTransactionDetailsViewModelUtils.getTransactionManager().queryTransaction(transaction.userTransactionId, new TransactionManager.TransactionUpdateListener() {

                        @Override
                        public void onTransactionUpdateComplete(Transaction transaction) {
                            isLoadingLiveData.postValue(false);
                            // The re-queried transaction's category replaces the deleted one as
                            // the selected value.
                            originalPart.value = String.valueOf(transaction.categoryId);
                            controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.transaction_details));
                        }

                        @Override
                        public void onTransactionUpdateError(int errorCode, String errorMessage, List<PCError> errors) {
                            isLoadingLiveData.postValue(false);
                            errorMessageLiveData.postValue(errorMessage);
                        }
                    });
                    return;
                }

                // The deleted category is not the selected one, so go back to the category list.
                isLoadingLiveData.postValue(false);
                controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.category));
            }

            @Override
            public void onGetTransactionCategoryError(int errorCode, String errorMessage, List<PCError> errors) {
                // Errors clear the loading flag and post the message, leaving the screen
                // unchanged.
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }

    @Override
    public void edit() {
        isLoadingLiveData.postValue(true);

        PCFormFieldListViewModel listViewModel = getListViewModels().get(0);
        FormField categoryPrompt = listViewModel.getPrompts().get(0);
        FormFieldPart categoryPart = categoryPrompt.parts.get(0);
        String name = categoryPart.value;

        // Sends only the new name for the category being edited. The type is not changed here.
        PCTransactionDetailsViewModelUtils.getTransactionManager().updateTransactionCategory(controllerViewModel.getEditCategoryId(), name, new GetTransactionCategoryListener() {

            @Override
            public void onGetTransactionCategoryComplete(TransactionCategory transactionCategory) {
                isLoadingLiveData.postValue(false);

                // Update the original field part and send back to the controller.
                FormFieldPart originalPart = controllerViewModel.getCategoryPrompt().parts.get(0);
                int index = originalPart.validIds.indexOf(transactionCategory.transactionCategoryId());
                originalPart.validValues.set(index, transactionCategory.name);
                // For example, with selected value "12", editing category 12 returns to
                // transaction details, while editing 30 returns to the category list.
                controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(originalPart.value.equals(transactionCategory.transactionCategoryId()) ? ResourceIds.transaction_details : ResourceIds.category));
            }

            @Override
            public void onGetTransactionCategoryError(int errorCode, String errorMessage, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMessage);
            }
        });
    }
}
