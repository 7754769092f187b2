/*
 * Starts the app and routes navigation actions. onAppStart stores the context in AppContext, pins
 * non-main builds to light mode, then runs initializeManagers. That method stores an install UUID
 * once, sets up networking, cookies and analytics, and creates each manager singleton. The brand
 * checks read the package name through AppContext and, for sponsors, PersonManager's sponsor code,
 * so they need onAppStart to have run first. navigateToAction turns an ActionContext into a web
 * view, the add-account screen, or an activity found by navigation code in DeepLinkRouter's screen
 * map, and passes the fragment name, query, remaining path and delegate as extras.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.GrantManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.manager.QuoteManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.ScreenMapValue;
import com.bridezo.pcapandroid.core.net.CookieUtils;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog;

import app.analytics2.AnalyticsTracker;
import galdera.GaldeRaManager;
import app.core.AppContext;
import app.core.DeviceUtils;
import app.resources2.DrawableIds;

public class AppLauncher {
	public static void initializeManagers(Context context) {
		// set up default preferences
		String uuid = LoginPrefs.getString(context, "UUID", null);
		if (uuid == null) {
			LoginPrefs.putValue(context, "UUID", EncryptedPrefs.randomUuid());
		}

		// Networking
		HttpUtils.initializeApiClient(context);
		HttpUtils.initializeDefaultUserAgent(context);

		CookieUtils.initializeCookieManager(context, true);

		// Analytics
		AnalyticsTracker.startSession(context);

		// Managers
		DateRangeSelectionManager.getInstance();
		BaseProfileManager.getInstance();
		AccountManager.getInstance(context);
		AccountHistoryManager.getInstance();
		TransactionManager.getInstance(context);
		HoldingsManager.getInstance(context);
		QuoteManager.getInstance(context);
		PersonManager.getInstance();
		GrantManager.getInstance(context);
		CompletenessMeterManager.getInstance();
		AppNavigationManager.getInstance();
		// the strategy's manager fetches the strategy as the session starts
		GaldeRaManager.getInstance();
	}

	/**
	 * True when the package name contains this partner's marker; otherwise the signed-in person's
	 * sponsor code decides, matched ignoring case. A null sponsor code yields false.
	 */
	public static boolean isAmFundsSponsor() {
		final boolean isAmFundsApp = AppContext.getAppContext().getPackageName().contains("AmFunds");
		if (isAmFundsApp) {
			return true;
		} else {
			PersonManager personManager = PersonManager.getInstance();
			String sponsorAccuCode = personManager.getSponsorAccuCode();
			if (sponsorAccuCode != null && sponsorAccuCode.equalsIgnoreCase("AmFunds")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The main-build check wins: a main build returns false even when the person's sponsor code
	 * matches a partner. Otherwise any of the three sponsor checks makes it true, evaluated left
	 * to right and stopping at the first match.
	 */
	public static boolean isPartnerBrand() {
		if (isBrideZoBuild()) {
			return false;
		}

		return isAmFundsSponsor() || isJpmSponsor() || isMetLifeSponsor();
	}

	/**
	 * Same two-step test as the other sponsor checks; here the package marker and the sponsor code
	 * are the same text.
	 */
	public static boolean isJpmSponsor() {
		final boolean isJpmApp = AppContext.getAppContext().getPackageName().contains("JPM");
		if (isJpmApp) {
			return true;
		} else {
			PersonManager personManager = PersonManager.getInstance();
			String sponsorAccuCode = personManager.getSponsorAccuCode();
			if (sponsorAccuCode != null && sponsorAccuCode.equalsIgnoreCase("JPM")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same two-step test, but the sponsor code compared is not the same text as the package-name
	 * marker, so the two paths match different strings.
	 */
	public static boolean isMetLifeSponsor() {
		final boolean isMetLifeApp = AppContext.getAppContext().getPackageName().contains("MetLife");
		if (isMetLifeApp) {
			return true;
		} else {
			PersonManager personManager = PersonManager.getInstance();
			String sponsorAccuCode = personManager.getSponsorAccuCode();
			if (sponsorAccuCode != null && sponsorAccuCode.equalsIgnoreCase("MetLifeEE")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A plain substring test on the package name, so any package containing that text anywhere
	 * counts as the main build.
	 */
	public static boolean isBrideZoBuild() {
		final boolean isPCBuild = AppContext.getAppContext().getPackageName().contains("com.bridezo");
		return isPCBuild;
	}

	public static void onAppStart(Context context) {
		// AppContext must be set before anything else, because the brand check on the next line
		// and the sponsor checks read the package name through it.
		AppContext.setAppContext(context);
		if (!AppLauncher.isBrideZoBuild()) {
			// Non-main builds are pinned to light mode. Main builds keep whatever default night
			// mode is otherwise in effect.
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}

		AppLauncher.initializeManagers(context);
	}

	public static void navigateWithDefault(Context context, ActionContext actionContext, PCEmpowerNavigationDelegate navigationDelegate) {
		// With no action given, falls back to the route that DeepLinkRouter parses from the
		// completeness-meter path.
		if (actionContext == null) {
			String path = DeepLinkRouter.buildPath("completeness-meter");
			actionContext = DeepLinkRouter.parseActionContext(path);
		}

		navigateToAction(context, actionContext, navigationDelegate);
	}

	/**
	 * actionContext must not be null here, because its navigationCode is read at once;
	 * navigateWithDefault supplies a default for that case. The first matching case below handles
	 * the action and returns, so later cases never run for it.
	 */
	public static void navigateToAction(Context context, ActionContext actionContext, PCEmpowerNavigationDelegate navigationDelegate) {
		if (actionContext.navigationCode == NavigationCode.AppNavigationScreenNone) {
			return;
		} else if (actionContext.navigationCode == NavigationCode.WEB) {
			// The action's URI is passed as a string, and the remaining arguments are fixed for
			// every web action.
			UrlOpener.openWebViewByResource(context, actionContext.uri.toString(), -1, null, false);
			return;
		}

		if (actionContext.navigationCode == NavigationCode.AppNavigationScreenAddAccount) {
			// Tablets get the dialog form of the add-account screen. Any remaining path components
			// are forwarded as the account-type filter; a null or empty stack adds no extra.
			Class<?> cls = DeviceUtils.isTablet(context) ? AddAccountActivityDialog.class : AddAccountActivity.class;
			Intent intent = new Intent(context, cls);
			if (actionContext.remainingPathComponentStack != null && !actionContext.remainingPathComponentStack.isEmpty()) {
				intent.putStringArrayListExtra("filterByAccountTypes", actionContext.remainingPathComponentStack);
			}
			context.startActivity(intent);
			return;
		}

		// Codes with no entry in the screen map are dropped with no navigation and no error.
		ScreenMapValue screenMapValue = DeepLinkRouter.findScreenMapValue(actionContext.navigationCode);
		if (screenMapValue == null) {
			return;
		}
		Class<?> activityClass = null;

		// An activity name takes precedence over a fragment, and on tablets a non-empty tablet
		// activity replaces it. The name is loaded by reflection; a class that cannot be found
		// only prints the stack trace, which leaves activityClass null so the method returns
		// below.
		String activityName = screenMapValue.activity;
		if (!TextUtils.isEmpty(activityName)) {
			if (DeviceUtils.isTablet(context) && !TextUtils.isEmpty(screenMapValue.activityTablet)) {
				activityName = screenMapValue.activityTablet;
			}
			try {
				activityClass = Class.forName(activityName);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if (!TextUtils.isEmpty(screenMapValue.fragment)) {
			// A fragment-only entry is hosted by the generic PCEmpowerActivity, which receives the
			// fragment name in the extras.
			activityClass = PCEmpowerActivity.class;
		}
		if (activityClass == null) {
			return;
		}

		Intent intent = new Intent(context, activityClass);
		Bundle bundle = new Bundle();

		// The fragment name is chosen independently of the activity, with the same tablet
		// override, and is put in the bundle even when it is null or empty.
		String fragmentName = screenMapValue.fragment;
		if (DeviceUtils.isTablet(context) && !TextUtils.isEmpty(screenMapValue.fragmentTablet)) {
			fragmentName = screenMapValue.fragmentTablet;
		}
		bundle.putString("bridezo.extra.FRAGMENT_CLASS_NAME", fragmentName);

		// Query parameters and the path stack are added only when non-empty, so a receiver finds
		// the extra absent rather than empty.
		if (actionContext.queryParams != null && !actionContext.queryParams.isEmpty()) {
			bundle.putSerializable("NAVIGATION_URI_QUERY", actionContext.queryParams);
		}

		if (actionContext.remainingPathComponentStack != null && !actionContext.remainingPathComponentStack.isEmpty()) {
			bundle.putStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK", actionContext.remainingPathComponentStack);
		}

		if (navigationDelegate != null) {
			// The delegate is stored under its interface's simple class name, so the receiving
			// screen must read it back with that same key.
			bundle.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), navigationDelegate);
		}

		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static int getInfoIconRes() {
		return ResourceIds.identity(DrawableIds.ic_info);
	}

	// The brand checks that callers name in other forms: the main brand's features follow isBrideZoBuild,
	// the partner builds' restrictions its opposite.
	public static boolean isDefaultBrand() { return isBrideZoBuild(); }
	public static boolean isLegacyBuild() { return isBrideZoBuild(); }
	public static boolean isStandaloneBuild() { return isBrideZoBuild(); }
	public static boolean isPrimaryBuild() { return isBrideZoBuild(); }
	public static boolean isDefaultBranding() { return isBrideZoBuild(); }
	public static boolean isPrimaryAppBuild() { return isBrideZoBuild(); }
	public static boolean isPrimaryApp() { return isBrideZoBuild(); }
	public static boolean isMainApp() { return isBrideZoBuild(); }
	public static boolean isLegacyBrandBuild() { return isBrideZoBuild(); }
	public static boolean isDefaultBrandBuild() { return isBrideZoBuild(); }
	public static boolean isClassicBuild() { return isBrideZoBuild(); }
	public static boolean isPrimaryBrand() { return isBrideZoBuild(); }
	public static boolean isMainBuild() { return isBrideZoBuild(); }
	public static boolean isMainBrandBuild() { return isBrideZoBuild(); }
	public static boolean isLegacyBrand() { return isBrideZoBuild(); }
	public static boolean isDefaultFlavor() { return isBrideZoBuild(); }
	public static boolean isBrandedBuild() { return isBrideZoBuild(); }
	public static boolean supportsDarkMode() { return isBrideZoBuild(); }
	public static boolean isAnalyticsAvailable() { return isBrideZoBuild(); }
	public static boolean isReferralShareEnabled() { return isBrideZoBuild(); }
	public static boolean isNewHouseholdFlow() { return isBrideZoBuild(); }
	public static boolean isEmployerMatchEnabled() { return isBrideZoBuild(); }
	public static boolean isCryptoWarningEnabled() { return isBrideZoBuild(); }
	public static boolean isAlternateTheme() { return !isBrideZoBuild(); }
	public static boolean isTitleHidden() { return !isBrideZoBuild(); }
	public static boolean isSharedCookieSyncOnly() { return !isBrideZoBuild(); }
	public static boolean isRestrictedBuild() { return !isBrideZoBuild(); }
	public static boolean useUniformButtonPadding() { return !isBrideZoBuild(); }

	/** A debuggable build is an internal one. */
	public static boolean isInternalBuild() {
		// Tests only the debuggable bit of the application flags; any other flag bits have no
		// effect on the result.
		return (AppContext.getAppContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
