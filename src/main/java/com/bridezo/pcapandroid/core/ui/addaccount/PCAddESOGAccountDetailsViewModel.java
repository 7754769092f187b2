/*
 * Builds the form for adding an employer-sponsored account and submits it. init must run first: it
 * fills the single form list from the account's prompts, or from the site's when there is no
 * account, and prepares the instructions HTML. addAccount then reads answers from that list by
 * position, posts loading state and creates the account through AccountManager, turning the
 * callback into screen or error LiveData updates.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.Collections;
import java.util.List;

import app.core.AppContext;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCAddESOGAccountDetailsViewModel extends PCAddAccountManualDetailsViewModel {

	@Override
	public void addAccount(String name) {
		// Prompt positions are fixed: prompt 0 holds the employer name and prompt 2 holds a
		// checkbox, so the prompt order set in init must not change.
		List<FormField> prompts = getListViewModels().get(0).getPrompts();
		String employerName = prompts.get(0).parts.get(0).value;
		// A checked box means the account is hidden, so the flag is inverted.
		boolean display = !prompts.get(2).parts.get(0).isChecked();

		isLoadingLiveData.postValue(true);
		AccountManager.getInstance(AppContext.getAppContext()).createESOGAccount(mSite, name, employerName, display, new AccountManager.QueryUserAccountsListener() {
			@Override
			public void onQueryUserAccountsComplete(List<Account> accounts) {
				isLoadingLiveData.postValue(false);
				// An empty or null result still counts as success; it leaves no new account and
				// routes to the waiting screen.
				mNewAccount = accounts == null || accounts.isEmpty() ? null : accounts.get(0);
				if(accounts == null || accounts.isEmpty()) {
					mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.ADD_ACCOUNT_WAIT);
				} else {
					mAddAccountDetailsScreenLiveData.postValue(AddAccountDetailsScreen.ADD_ACCOUNT);
				}
			}

			@Override
			public void onQueryUserAccountsError(String error) {
				isLoadingLiveData.postValue(false);
				errorMessageLiveData.postValue(error);
			}
		});
	}

	public void init(@Nullable Account account, @Nullable Site site) {
		mAccount = account;
		mSite = site;
		PCFormFieldListViewModel listViewModel = createAddAccountDetailsListViewModel();
		listViewModel.setIsSubList(false);
		listViewModel.setShowHeader(true);
		listViewModel.setShowFooter(true);
		// An existing account takes precedence over the site.
		if(mAccount != null) {
			listViewModel.setPrompts(mAccount.getPrompts(true));
			mInstructions = mAccount.nextAction.getAdditionalInstructions();
		} else if(mSite != null) {
			listViewModel.setPrompts(mSite.getPrompts(true));
			mInstructions = mSite.getAdditionalInstructions();
			// Sites without their own instructions fall back to a shared resource string.
			if (TextUtils.isEmpty(mInstructions)) {
				mInstructions = TextFormatter.getString(ResourceIds.grant_instructions);
			}
		}
		if(mInstructions != null && !mInstructions.isEmpty()) {
			// Only non-empty text is wrapped, at size 15 with a transparent background.
			mInstructions = TextFormatter.buildPlainHtml(mInstructions, 15, Color.TRANSPARENT);
		}
		setListViewModels(Collections.singletonList(listViewModel));
	}
}
