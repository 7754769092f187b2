/*
 * Holds an overridable account manager. getAccountManager returns the manager set through
 * setAccountManager, or the AccountManager instance for the app context when none is set. Setting
 * null brings back that default.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAccountManager;

import app.core.AppContext;

public class ForecastEditGoalControllerViewModelUtils {
    private static BaseAccountManager mAccountManager;

    public static BaseAccountManager getAccountManager() {
        return mAccountManager == null ? AccountManager.getInstance(AppContext.getAppContext()) : mAccountManager;
    }

    public static void setAccountManager(BaseAccountManager accountManager) {
        ForecastEditGoalControllerViewModelUtils.mAccountManager = accountManager;
    }
}
