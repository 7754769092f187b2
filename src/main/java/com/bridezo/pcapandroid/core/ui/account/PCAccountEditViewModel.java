/*
 * Loads an existing account's edit prompts and removes accounts, reporting through LiveData. init
 * looks the account up by user account id and, when none is found, falls back to the base init
 * with no account. Otherwise it sets up one list view model showing header and footer with empty
 * prompts, then fetches the edit prompts asynchronously and fills them in on completion. Loading
 * state, errors, list changes and the FINISH screen are posted to isLoadingLiveData,
 * errorMessageLiveData, groupListChangedLiveData and mAddAccountDetailsScreenLiveData.
 */
package com.bridezo.pcapandroid.core.ui.account;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsViewModel;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountManualDetailsViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCAccountEditViewModel extends PCAddAccountManualDetailsViewModel {

    public void init(@Nullable Long userAccountId) {

        Account account = null;
        if (userAccountId != null) {
            account = AccountManager.getInstance().getAccountWithUserAccountId(userAccountId);
        }

        // Covers both a null id and an id with no matching account.
        if (account == null) {
            super.init(null, null, false);
            return;
        }

        // mAccount is set only on this path, so getAccount stays unset when the fallback runs.
        mAccount = account;

        PCFormFieldListViewModel viewModel = createAddAccountDetailsListViewModel();
        viewModel.setIsSubList(false);
        viewModel.setShowHeader(true);
        viewModel.setShowFooter(true);
        // An empty prompt list lets the screen render before the fetched prompts arrive.
        viewModel.setPrompts(new ArrayList<>());

        // Exactly one list view model is registered; PCESOGEditViewModel reads it with get(0).
        List<PCFormFieldListViewModel> list = Collections.singletonList(viewModel);
        setListViewModels(list);

        // postValue delivers on the main thread, so the callbacks below can report from whichever
        // thread they run on.
        isLoadingLiveData.postValue(true);

        AccountManager.getInstance().getUserAccountEditPrompts(mAccount, new FormField.GetFormFieldsListener() {
            @Override
            public void onFormFieldListenerComplete(ArrayList<FormField> formFields) {

                isLoadingLiveData.postValue(false);

                // Prompts whose isZestimate is true get a checkbox; the flag is only ever set
                // here, never cleared.
                for (FormField formField : formFields) {
                    if (formField.isZestimate()) {
                        formField.displayCheckbox = true;
                    }
                }

                viewModel.setPrompts(formFields, true);
                // Signals observers that the group list changed so the filled prompts are shown.
                groupListChangedLiveData.postValue(true);
            }

            @Override
            public void onFormFieldListenerError(int errorCode, String title, List<PCError> errors) {
                isLoadingLiveData.postValue(false);
                // Only the title is forwarded; the error code and error list are not used.
                errorMessageLiveData.postValue(title);
            }
        });
    }

    public void removeAccount() {

        Account account = getAccount();
        // With no account nothing is posted, not even a loading state.
        if (account == null) {
            return;
        }

        isLoadingLiveData.postValue(true);

        AccountManager.getInstance().removeAccount(account.accountId, new AccountManager.AccountRemoveListener() {
            @Override
            public void onAccountRemoveComplete() {
                isLoadingLiveData.postValue(false);
                // Success clears loading and then moves the screen to FINISH.
                mAddAccountDetailsScreenLiveData.postValue(PCAddAccountDetailsViewModel.AddAccountDetailsScreen.FINISH);
            }

            @Override
            public void onAccountRemoveError(String title) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(title);
            }
        });
    }

    @Override
    public String createCredentialParams() {

        return "";
    }

    @Nullable
    @Override
    public String getTitle() {
        // The screen title is the edit-account string, replacing the add-account title.
        return TextFormatter.getString(ResourceIds.edit_account);
    }
}
