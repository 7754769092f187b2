/*
 * Saves edits by sending only the fields that differ from the stored account. updateEditAccount
 * scans the first list's prompts for the parts with ids name, ticker, trackVestedOptions and
 * stopVestingDate, compares each one to the account, and adds the changed values as parameters of
 * an update WebRequest. When something changed it calls AccountManager.updateAccount and posts
 * loading, then FINISH or the error title; when nothing changed it posts FINISH without any
 * request. An empty name stops the save with an error message.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.entity.classes.GetAccountsEntity;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.List;

import app.resources.ResourceIds;

import app.helpers.DateUtils2;
import app.helpers.TextFormatter;

public class PCESOGEditViewModel extends PCAccountEditViewModel {

    @Override
    public void updateEditAccount() {

        Account account = getAccount();

        if (account == null) {
            return;
        }

        // Relies on init having registered its single list view model, which it does whenever an
        // account was found.
        PCFormFieldListViewModel listViewModel = getListViewModels().get(0);

        FormFieldPart namePart = null;
        FormFieldPart tickerPart = null;
        FormFieldPart trackVestedOptionsPart = null;
        FormFieldPart stopVestingDatePart = null;

        boolean updateEnabled = false;

        // If several parts share an id, the last one scanned wins; parts with other ids are
        // ignored.
        for (FormField formField : listViewModel.getPrompts()) {
            for (FormFieldPart formFieldPart : formField.parts) {

                String partId = formFieldPart.id;
                switch (partId) {
                    case "name":
                        namePart = formFieldPart;
                        break;

                    case "ticker":
                        tickerPart = formFieldPart;
                        break;

                    case "trackVestedOptions":
                        trackVestedOptionsPart = formFieldPart;
                        break;

                    case "stopVestingDate":
                        stopVestingDatePart = formFieldPart;
                        break;
                }
            }
        }

        // The request is built before validation and simply dropped if the name check fails.
        WebRequest webRequest = new WebRequest(ServerTaskId.UPDATE_ACCOUNT.ordinal(), "api/newaccount/updateAccount",
                GetAccountsEntity.class);

        // Validate the values
        if (namePart != null) {

            String newValue = namePart.value;
            // An empty or null name posts the incomplete-name message and returns, without
            // touching the loading state.
            if (TextUtils.isEmpty(newValue)) {
                errorMessageLiveData.postValue(TextFormatter.getString(ResourceIds.edit_esog_incomplete_name));
                return;
            }

            if (!newValue.equals(account.name)) {
                webRequest.setParameter("name", newValue);
                updateEnabled = true;
            }
        }

        if (tickerPart != null) {

            String newValue = tickerPart.value;
            // An empty ticker is never sent, so an empty field leaves the stored ticker unchanged.
            if (!newValue.isEmpty() && !newValue.equals(account.ticker)) {
                webRequest.setParameter("ticker", newValue);
                updateEnabled = true;
            }
        }

        if (trackVestedOptionsPart != null) {

            // The value compared and sent is the negation of the part's checked state: a checked
            // part gives false, an unchecked one gives true.
            boolean trackEnabled = !trackVestedOptionsPart.isChecked();
            if (account.trackVestedOptions != trackEnabled) {

                Boolean newBooleanValue = trackEnabled ? Boolean.TRUE : Boolean.FALSE;
                // Sent as the string "true" or "false".
                webRequest.setParameter("trackVestedOptions", newBooleanValue.toString());
                updateEnabled = true;
            }
        }

        if (stopVestingDatePart != null) {

            boolean isChecked = stopVestingDatePart.isChecked();
            // Checked with no stored date sends today's ISO date; unchecked with a stored date
            // sends an empty value; the other two cases send nothing.
            if (isChecked && (account.stopVestingDate == null || account.stopVestingDate.isEmpty())) {
                String currentDate = DateUtils2.formatIsoDate(DateUtils2.getCurrentDate());
                webRequest.setParameter("stopVestingDate", currentDate);
                updateEnabled = true;
            }
            else if (!isChecked && account.stopVestingDate != null && !account.stopVestingDate.isEmpty()) {
                webRequest.setParameter("stopVestingDate", "");
                updateEnabled = true;
            }
        }

        if (updateEnabled) {
            // The account id is added only when a request is actually sent.
            webRequest.setParameter("accountId", account.accountId);
            isLoadingLiveData.postValue(true);
            AccountManager.getInstance().updateAccount(account.accountId, webRequest, new AccountManager.QueryUserAccountsListener() {
                @Override
                public void onQueryUserAccountsComplete(List<Account> accounts) {
                    isLoadingLiveData.postValue(false);
                    mAddAccountDetailsScreenLiveData.postValue(PCAddAccountDetailsViewModel.AddAccountDetailsScreen.FINISH);
                }

                @Override
                public void onQueryUserAccountsError(String title) {
                    isLoadingLiveData.postValue(false);
                    errorMessageLiveData.postValue(title);
                }
            });
        }
        else {

            // With nothing changed the screen finishes without a network call.
            mAddAccountDetailsScreenLiveData.postValue(PCAddAccountDetailsViewModel.AddAccountDetailsScreen.FINISH);
        }
    }
}
