/*
 * Abstract contract for account storage. It covers lookups by string key, account types, single
 * accounts by user account id, and the list of valid ids. Create and update operations return no
 * value. They report their outcome through an AccountManager.QueryUserAccountsListener callback,
 * so subclasses decide on threading and timing.
 */
package com.bridezo.pcapandroid.core.manager;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountType;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.Site;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class BaseAccountManager {

    public abstract Hashtable<String, Account> getAccountsLookup();
    public abstract Map<String, AccountType> getAccountTypesLookup();
    public abstract Account getAccountWithUserAccountId(long accountId);
    public abstract ArrayList<Long> getValidUserAccountIds();
    /**
     * Manual creation takes raw string parameters, while createAccount works from a Site and
     * username.
     */
    public abstract void createManualAccount(Map<String, String> params, final AccountManager.QueryUserAccountsListener callback);
    public abstract void createAccount(Site site, String username, final AccountManager.QueryUserAccountsListener callback);
    public abstract void updateAccount(Account account, List<FormField> formFields, final AccountManager.QueryUserAccountsListener callback, Map<String, String> extraParams);
    public abstract void updateAccountCredentials(Account account, String password, boolean isCustomCredentials, final AccountManager.QueryUserAccountsListener callback);
}
