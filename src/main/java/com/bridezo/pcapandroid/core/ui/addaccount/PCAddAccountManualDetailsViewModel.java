/*
 * Extends the account-details view model so isZestimate fields with their switch on skip
 * validation, and adds isHome for the footer terms note.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.Site;

import app.helpers.FormValidator;

public class PCAddAccountManualDetailsViewModel extends PCAddAccountDetailsViewModel {
    /**
     * Same first-error-wins check as the parent, returning null when nothing fails.
     */
    public static class AddAccountManualDetailsViewModel extends AddAccountDetailsListViewModel {
        @Override
        @Nullable
        public String validatePrompts() {
            for (FormField formField : getPrompts()) {
                String validateField;
                // a checked Zestimate switch needs no manual value
                if (formField.isZestimate() && formField.parts.get(0).isChecked()) {
                    continue;
                }
                validateField = FormValidator.validateField(formField);
                if (TextUtils.isEmpty(validateField) == false) {
                    return validateField;
                }
            }
            return null;
        }
    }

    /**
     * Uses the site's isHome when a site is set, otherwise the account's, and false when both are
     * null.
     */
    public boolean isHome() {
        Site site = getSite();
        Account account = getAccount();
        return (site != null ? site.isHome : account != null && account.isHome);
    }

    /**
     * init calls this factory, so the installed list view model is the one with the switch-aware
     * check.
     */
    @Override
    public AddAccountDetailsListViewModel createAddAccountDetailsListViewModel() {
        return new AddAccountManualDetailsViewModel();
    }
}
