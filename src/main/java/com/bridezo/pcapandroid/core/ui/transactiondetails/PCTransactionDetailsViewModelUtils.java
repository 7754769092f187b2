/*
 * Supplies the transaction and account managers used by the details screen, returning an injected
 * override if one has been set and otherwise the app-wide singleton from the application context.
 * The setters replace the override, and passing null reverts to the singleton. The overrides are
 * static, so they are shared by every caller in the process.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAccountManager;
import com.bridezo.pcapandroid.core.manager.BaseTransactionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;

import app.core.AppContext;

public class PCTransactionDetailsViewModelUtils {

    private static BaseTransactionManager mTransactionManager;
    private static BaseAccountManager mAccountManager;

    public static BaseAccountManager getAccountManager() {
        return mAccountManager == null ? AccountManager.getInstance(AppContext.getAppContext()) : mAccountManager;
    }

    public static BaseTransactionManager getTransactionManager() {
        return mTransactionManager == null ? TransactionManager.getInstance(AppContext.getAppContext()) : mTransactionManager;
    }

    public static void setAccountManager(BaseAccountManager accountManager) {
        mAccountManager = accountManager;
    }

    public static void setTransactionManager(BaseTransactionManager transactionManager) {
        mTransactionManager = transactionManager;
    }
}
