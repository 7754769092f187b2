/*
 * Central navigation router for the app. getInstance resolves the shared instance by reflection to
 * a subclass in the running package, and uses this base class when that lookup fails. The base
 * supplies empty hooks and null fragment classes for that subclass to override. It also supplies
 * concrete navigation that picks tablet or phone fragment variants through DeviceUtils.isTablet.
 * That navigation either pushes fragments onto a BaseToolbarActivity with argument Bundles or
 * starts activities by intent.
 */
package com.bridezo.pcapandroid.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;
import com.bridezo.pcapandroid.core.ui.phone.invest.portfolio.PortfolioDetailFragment;
import com.bridezo.pcapandroid.core.ui.phone.spending.SpendingCategoryDetailFragment;
import com.bridezo.pcapandroid.core.ui.tablet.invest.AssetAllocationFragment;
import com.bridezo.pcapandroid.core.ui.tablet.invest.MarketMoverHoldingsFragment;
import com.bridezo.pcapandroid.core.ui.tablet.invest.portfolio.PortfolioFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import app.core.AppContext;
import app.core.DeviceUtils;

import app.helpers.AccountDetailsFragmentFactory;

public class BaseAppRouterManager {
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	public static BaseAppRouterManager routerInstance;

	public static BaseAppRouterManager getInstance() {
		if(routerInstance == null) {
			// Load the app-specific router by reflection, falling back to the base router
			try {
				String pkgName = AppContext.getAppContext().getPackageName();
				// For a package "x.y" this loads "x.y.manager.AppRouterManager".
				Class taskClass = Class.forName(pkgName + ".manager.AppRouterManager");
				Constructor c = taskClass.getDeclaredConstructor();
				// Lets the subclass keep a non-public no-argument constructor.
				c.setAccessible(true);
				routerInstance = (BaseAppRouterManager) c.newInstance();
			} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
				// Covers a missing class, a missing constructor, and an exception thrown inside
				// the constructor. Each of these leaves the plain base router in place.
				routerInstance = new BaseAppRouterManager();
			}
		}
		return routerInstance;
	}

	/**
	 * Hooks below do nothing in the base class, and navigateToSecondaryActionContext returns
	 * false. Subclasses supply the behaviour.
	 */
	public void viewInvestmentProfile(BaseToolbarActivity toolbarActivity, Person.PersonUpdateSource personUpdateSource) {}
	public void handleSignOut(boolean clearCredentials) {}

	public void goToRiskAssessment(BaseToolbarActivity toolbarActivity) {}
	public void goToAdvisor(@Nullable BaseToolbarActivity toolbarActivity) {}
	public boolean navigateToSecondaryActionContext(TimeoutToolbarActivity activity,  ActionContext actionContext) { return false; }
	public void navigateToSupportCenter(Context context) { }
	public void onAccountDetailsSelected(@Nullable BaseToolbarActivity activity, long userAccountId, boolean isPortfolioChild, boolean isTimeoutDialog, boolean isStartingContext) {}

	public void goToPCBEnrollment(final BaseToolbarActivity toolbarActivity, Hashtable<String,String> form, long authenticationId) {}

	/**
	 * Fragment-class getters return null here, so callers must handle null when no subclass
	 * overrides them.
	 */
	@Nullable
	public Class<? extends Fragment> getEditAddressFragment() {
		return null;
	}

	@Nullable
	public Class<? extends Fragment> getProfileObjectivesFragment() {
		return null;
	}

	@Nullable
	public Class<? extends Fragment> getProfileSavingsFragment() {
		return null;
	}

	@Nullable
	public Class<? extends Fragment> getHouseholdIncomeSourcesFragment() {
		return null;
	}

	public void goToEditAccount(BaseToolbarActivity toolbarActivity, Account account) {
		// Needs a non-null account, since only its userAccountId is passed on.
		AccountDetailsFragmentFactory.editAccount(toolbarActivity, account.userAccountId);
	}

	@NonNull
	public Fragment getHoldingsUSSectorsFragment(@NonNull BaseToolbarActivity baseToolbarActivity) {
		// The cast holds only while getHoldingsAllocationFragment returns this
		// com.bridezo.pcapandroid.core.ui.invest type or a subclass, so overrides must
		// keep to that type.
		com.bridezo.pcapandroid.core.ui.invest.AssetAllocationFragment assetAllocationFragment =
				(com.bridezo.pcapandroid.core.ui.invest.AssetAllocationFragment)getHoldingsAllocationFragment(baseToolbarActivity);
		// Sets the style key, which is the only difference from the plain allocation fragment.
		assetAllocationFragment.setAllocationStyle("usStockSector");
		return assetAllocationFragment;
	}

	@NonNull
	public Fragment getHoldingsAllocationFragment(@NonNull BaseToolbarActivity baseToolbarActivity) {
		// Tablet and phone use different AssetAllocationFragment classes that share a simple name.
		if (DeviceUtils.isTablet(baseToolbarActivity)) {
			return new AssetAllocationFragment();
		}else {
			return new com.bridezo.pcapandroid.core.ui.invest.AssetAllocationFragment();
		}
	}

	@NonNull
	public Fragment getHoldingsAndAllocationsFragment(@NonNull BaseToolbarActivity baseToolbarActivity) {
		if (DeviceUtils.isTablet(baseToolbarActivity)) {
			return new MarketMoverHoldingsFragment();
		} else {
			return new com.bridezo.pcapandroid.core.ui.phone.invest.MarketMoverHoldingsFragment();
		}
	}

	@NonNull
	public Fragment getPortfolioFragment(@NonNull Context context) {
		if (DeviceUtils.isTablet(context)) {
			return new PortfolioFragment();
		} else {
			return new com.bridezo.pcapandroid.core.ui.phone.invest.portfolio.PortfolioFragment();
		}
	}

	public PCContentViewFragment getTeslaPromotionFragment(BaseToolbarActivity toolbarActivity) {
		return null;
	}

	public void goToPortfolioDetails(@NonNull BaseToolbarActivity activity, @NonNull AccountSummary accountSummary) {
		if (DeviceUtils.isTablet(activity)) {
			// Goes through getInstance so a subclass override of goToAccountDetails applies. It
			// marks the account as a portfolio child and does not close the details fragment.
			getInstance().goToAccountDetails(activity, accountSummary.userAccountId, true, false);
		} else {
			// On phones the summary's account id travels in the "extra.SUMMARY_ID" argument.
			PortfolioDetailFragment fragment = new PortfolioDetailFragment();
			Bundle args = new Bundle();
			args.putLong("extra.SUMMARY_ID", accountSummary.userAccountId);
			activity.addFragment(fragment, args);
		}
	}

	public void goToTransferFunds(@NonNull BaseToolbarActivity activity, Account fromAccount, long toAccountId) {
	}

	public void startAddAccount(@Nullable Activity activity) {
		// A null activity is ignored. Tablets open the dialog-styled add-account activity.
		if (activity == null) return;
		Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? AddAccountActivityDialog.class
				: AddAccountActivity.class);
		activity.startActivity(intent);
	}

	public void goToAddAccount(BaseToolbarActivity activity, Class activityClass) {
		// activityClass is not checked; any Activity class the caller passes is started.
		if (activity == null) return;
		Intent intent = new Intent(activity, activityClass);
		activity.startActivity(intent);
	}

	public void goToAccountDetails(BaseToolbarActivity activity, long accountId, boolean isPortfolioChild,
								   boolean shouldCloseDetailsFragment) {
		// Only timeout-aware activities are handled. Anything else, including null, returns
		// without navigating.
		if (!(activity instanceof TimeoutToolbarActivity)) return;

		// Resolves the account through the AccountManager singleton, keyed by the application
		// context.
		Account account = AccountManager.getInstance(activity.getApplicationContext())
				.getAccountWithUserAccountId(accountId);
		boolean isTablet = DeviceUtils.isTablet(activity);
		Fragment detailFragment = AccountDetailsFragmentFactory
				.createAccountDetailsFragment(account,
						isTablet);
				// The factory's result is checked for null, and nothing is shown when it returns
				// none.
				if (detailFragment != null) {
					Bundle args = new Bundle();
					args.putLong("ua", accountId);
					args.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_NEW", false);
					args.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_PORTFOLIO_CHILD", isPortfolioChild);
					// shouldCloseDetailsFragment is passed under the SUBMIT_SUPPORT_TICKET extra
					// key.
					args.putBoolean("com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.SUBMIT_SUPPORT_TICKET", shouldCloseDetailsFragment);
					activity.addFragment(detailFragment, args, true, "BaseAccountDetailsFragment");
				}
	}

	public void getAverageSpendingCalculatedArticleId(BaseToolbarActivity activity) {
	}

	public void goToSpendingCategoryDetails(BaseToolbarActivity baseActivity, long categoryId) {
		// No device check here; the same detail fragment is used on tablet and phone, keyed by
		// "transactionCategoryId".
		SpendingCategoryDetailFragment detailFragment = new SpendingCategoryDetailFragment();
		Bundle args = new Bundle();
		args.putLong("transactionCategoryId", categoryId);
		baseActivity.addFragment(detailFragment, args);
	}
}
