/*
 * Drives the screen where a user enters credentials to link a new account, answers a follow-up
 * prompt on an existing one, or edits its login. init picks prompts from the account or site and
 * installs one list view model. onSubmit then builds a credential string from those prompts and
 * routes to addAccount, updateAccount or updateEditAccount. Each AccountManager call raises
 * isLoadingLiveData first and lowers it in both callbacks, then posts either an error message or
 * an AddAccountDetailsScreen value for the fragment to act on. init must run before onSubmit,
 * since the submit path reads mAccount, mSite and the list view model it installs.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.FormValidator;

public class PCAddAccountDetailsViewModel extends PCFormFieldListCoordinatorViewModel {
    /**
     * Checks prompts in list order and returns the first non-empty message from FormValidator, or
     * null when every field passes or the list is empty.
     */
    public static class AddAccountDetailsListViewModel extends PCFormFieldListViewModel {
        @Override
        @Nullable
        public String validatePrompts() {
            for (FormField formField : getPrompts()) {
                final String validateField = FormValidator.validateField(formField);
                if (TextUtils.isEmpty(validateField) == false) {
                    return validateField;
                }
            }
            return null;
        }
    }

    /**
     * Carries the next step for the fragment; values are posted, so AccountManager callbacks can
     * set them from any thread.
     */
    protected final MutableLiveData<AddAccountDetailsScreen> mAddAccountDetailsScreenLiveData = new MutableLiveData<>();
    protected Account mAccount = null;
    /**
     * Holds the first account returned by addAccount, or null when the result list was null or
     * empty.
     */
    protected Account mNewAccount = null;
    protected Site mSite = null;
    protected String mInstructions = "";

    /**
     * Selects the edit-login flow: init loads the site's prompts for the account,
     * updateAccountCredentials receives the flag, and getTitle picks the title from it.
     */
    private boolean mIsEditLogin;

    public enum AddAccountDetailsScreen { SUBMIT, ADD_ACCOUNT, ADD_ACCOUNT_WAIT, ADD_ACCOUNT_FAIL, UPDATE_ACCOUNT, FINISH, LINK_ANOTHER }

    /**
     * Sends new credentials for mAccount and posts UPDATE_ACCOUNT on success; the returned list is
     * not read.
     */
    private void updateAccount(String credentials) {
        isLoadingLiveData.postValue(true);

        AccountManager.getInstance().updateAccountCredentials(mAccount, credentials, mIsEditLogin, new AccountManager.QueryUserAccountsListener() {
            @Override
            public void onQueryUserAccountsComplete(List<Account> accounts) {
                isLoadingLiveData.postValue(false);
                mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.UPDATE_ACCOUNT);
            }

            @Override
            public void onQueryUserAccountsError(String errorMsg) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMsg);
            }
        });
    }

    public void addAccount(String credentials) {
        isLoadingLiveData.postValue(true);

        AccountManager.getInstance().createAccount(mSite, credentials, new AccountManager.QueryUserAccountsListener() {
            @Override
            public void onQueryUserAccountsComplete(List<Account> accounts) {
                isLoadingLiveData.postValue(false);
                mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.SUBMIT);

                mNewAccount = accounts != null && !accounts.isEmpty() ? accounts.get(0) : null;

                // An isZestimate account that comes back with an error becomes mAccount, so the
                // next onSubmit calls updateAccount instead of creating it again; only its popup
                // message follows SUBMIT.
                if (mNewAccount != null && mNewAccount.isZestimate() && mNewAccount.hasError()) {
                    mAccount = mNewAccount;
                    errorMessageLiveData.postValue(mNewAccount.getErrorPopupMessage());
                } else if ((accounts == null || accounts.isEmpty()) || (mNewAccount != null && !mNewAccount.isManualPortfolio && !mSite.shouldHoldForSpecialMFA())) {
                    mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.ADD_ACCOUNT_WAIT);
                } else {
                    mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.ADD_ACCOUNT);
                }
            }

            @Override
            public void onQueryUserAccountsError(String errorMsg) {
                isLoadingLiveData.postValue(false);
                mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.ADD_ACCOUNT_FAIL);
                errorMessageLiveData.postValue(errorMsg);
            }
        });
    }

    /**
     * Joins each prompt's getInputCredentials(true) fragment into one comma-separated string in
     * braces: fragments p1 and p2 give "{p1,p2}", empty fragments are left out, and an empty
     * prompt list gives "{}". Returns "" as soon as a required field yields an empty fragment,
     * which onSubmit answers with updateEditAccount. Reads only the first list view model, the
     * single one init installs.
     */
    public String createCredentialParams() {
        boolean ret = true;
        boolean isManualClient = (mAccount == null ? mSite.isManual : mAccount.isManual);
        StringBuilder builder = new StringBuilder("{");

        for (FormField formField : getListViewModels().get(0).getPrompts()) {
            String credentialParam = formField.getInputCredentials(true);
            if (formField.isRequired && credentialParam.isEmpty()) {
                ret = false;
                break;
            }
            if (isManualClient && credentialParam.length() == 0) {
                credentialParam = formField.getInputCredentials(true);
            }
            if (credentialParam.length() > 0) {
                // Length 1 means only the opening brace is present, so a comma goes only before
                // the second and later fragments.
                if (builder.toString().length() > 1) {
                    builder.append(",");
                }
                builder.append(credentialParam);
            }
        }
        if (ret) {
            // Drops a comma that ends the text before closing the brace; lastIndexOf gives -1 when
            // there is none, which never equals length - 1 here.
            int i = builder.lastIndexOf(",");
            if (i == (builder.length() - 1)) {
                builder.deleteCharAt(i);
            }
            builder.append("}");
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Chooses prompts in this order: the account's pending prompts, the site's prompts fetched for
     * the account when editing its login, or the given site's prompts.
     */
    public void init(@Nullable Account account, @Nullable Site site, boolean isEditLogin) {
        mAccount = account;
        mSite = site;
        mIsEditLogin = isEditLogin;

        AddAccountDetailsListViewModel listViewModel = createAddAccountDetailsListViewModel();

        listViewModel.setIsSubList(false);
        listViewModel.setShowHeader(true);
        listViewModel.setShowFooter(true);

        if (mAccount != null) {
            if (!mIsEditLogin) {
                List<FormField> formFields = mAccount.getPrompts(true);
                // Assumes the account has at least one prompt; get(0) throws on an empty list.
                List<FormFieldPart> formFieldParts = formFields.get(0).parts;
                boolean isOneStep = formFields.size() == 1 && formFieldParts.size() == 1;

                // a single one-part prompt is treated as an SMS one-time code
                if (isOneStep) {
                    formFieldParts.get(0).autoFillHint = "smsOTPCode";
                }
                listViewModel.setPrompts(formFields);
                mInstructions = mAccount.nextAction.getAdditionalInstructions();
            } else {
                // Prompts start empty and are filled when the site query returns;
                // groupListChangedLiveData then tells observers to redraw.
                isLoadingLiveData.postValue(true);
                listViewModel.setPrompts(new ArrayList<>());
                AccountManager.getInstance().querySite(mAccount.siteId, new AccountManager.SearchSiteListener() {
                    @Override
                    public void onSearchSiteComplete(Site site) {
                        isLoadingLiveData.postValue(false);
                        listViewModel.setPrompts(site.getPrompts(true), true);
                        mInstructions = site.getAdditionalInstructions();
                        groupListChangedLiveData.postValue(true);
                    }

                    @Override
                    public void onSearchSiteError(String errorMsg) {
                        isLoadingLiveData.postValue(false);
                        errorMessageLiveData.postValue(errorMsg);
                    }
                });
            }
        } else if (mSite != null) {
            // A site in its blackout period shows no prompts, and onSubmit sends the user to
            // LINK_ANOTHER instead of submitting.
            if (!mSite.isSiteInBlackoutPeriod) {
                listViewModel.setPrompts(mSite.getPrompts(true));
            } else {
                listViewModel.setPrompts(new ArrayList<>());
            }
            mInstructions = mSite.getAdditionalInstructions();
        }
        // Null or empty instructions stay as they are; others are converted by
        // TextFormatter.buildPlainHtml.
        if (mInstructions != null && !mInstructions.isEmpty()) {
            mInstructions = TextFormatter.buildPlainHtml(mInstructions, 15, 0);
        }
        // Installs exactly one list view model, which createCredentialParams and updateEditAccount
        // read with get(0).
        setListViewModels(Collections.singletonList(listViewModel));
    }

    @Override
    public void onSubmit() {
        if (mSite != null && mSite.isSiteInBlackoutPeriod) {
            mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.LINK_ANOTHER);
        } else {
            String credentials = createCredentialParams();
            if (TextUtils.isEmpty(credentials)) {
                updateEditAccount();
            } else if (mAccount == null) {
                addAccount(credentials);
            } else {
                updateAccount(credentials);
            }
        }
    }

    /**
     * Sends the prompt objects rather than a credential string and posts FINISH, except that an
     * isZestimate account returned with an error replaces mAccount and shows its popup message.
     */
    public void updateEditAccount() {
        isLoadingLiveData.postValue(true);

        AccountManager.getInstance().updateAccount(mAccount, getListViewModels().get(0).getPrompts(), new AccountManager.QueryUserAccountsListener() {
            @Override
            public void onQueryUserAccountsComplete(List<Account> accounts) {
                isLoadingLiveData.postValue(false);

                Account newAccount = accounts != null && !accounts.isEmpty() ? accounts.get(0) : null;

                if ((newAccount != null) && newAccount.isZestimate() && newAccount.hasError()) {
                    mAccount = newAccount;
                    errorMessageLiveData.postValue(newAccount.getErrorPopupMessage());
                } else {
                    mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.FINISH);
                }
            }

            @Override
            public void onQueryUserAccountsError(String errorMsg) {
                isLoadingLiveData.postValue(false);
                errorMessageLiveData.postValue(errorMsg);
            }
        }, null);
    }

    /**
     * Factory used by init; subclasses return a list view model with their own validation.
     */
    public AddAccountDetailsListViewModel createAddAccountDetailsListViewModel() {
        return new AddAccountDetailsListViewModel();
    }

    @Nullable
    public Account getAccount() {
        return mAccount;
    }

    public LiveData<AddAccountDetailsScreen> getAddAccountScreenLiveData() {
        return mAddAccountDetailsScreenLiveData;
    }

    public String getInstructions() {
        return mInstructions;
    }

    @Nullable
    public Account getNewAccount() {
        return mNewAccount;
    }

    @Nullable
    public Site getSite() {
        return mSite;
    }

    @Nullable
    @Override
    public String getTitle() {
        return TextFormatter.getString(mIsEditLogin ? ResourceIds.title_edit_login : ResourceIds.title_addaccount_link);
    }

    /**
     * Restarts the screen for a new site, dropping any account while keeping the edit-login flag.
     */
    public void updateSite(Site site) {
        init(null, site, mIsEditLogin);
    }
}
