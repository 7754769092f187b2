/*
 * Keeps one shared manager that caches per-account transfer statuses, account info and
 * contribution limits, and wraps the transfer-related server calls, each run as a WebServiceTask
 * on AsyncTask's thread pool and reported back through a listener. Session start and end
 * broadcasts re-register or drop the listener for transfer-state updates, and each of those paths
 * clears the caches. A status refresh replaces or merges the cached status map and then broadcasts
 * REFRESH_USER_ACCOUNT_TRANSFER_STATE so observers re-read it. getFundingAccounts reads that map
 * under accountLock and groups eligible accounts by product type and then by a state key. The map
 * must have been loaded by queryAccountTransferStates first, otherwise getFundingAccounts returns
 * an empty map.
 */
package com.bridezo.pcapandroid.pctransfer.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppContext;
import app.helpers.AppLauncher;
import app.helpers.BrandingHelper;
import app.helpers.TextFormatter;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountInfo;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.AccountInfoEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCHeader;
import com.bridezo.pcapandroid.pctransfer.model.AccountContributionLimits;
import com.bridezo.pcapandroid.pctransfer.model.AccountTransferStatus;
import com.bridezo.pcapandroid.pctransfer.model.Transfer;
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo;
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo;
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction;
import com.bridezo.pcapandroid.pctransfer.model.TransferVerification;
import com.bridezo.pcapandroid.pctransfer.net.entity.AccountContributionLimitsEntity;
import com.bridezo.pcapandroid.pctransfer.net.entity.AccountTransferStatusEntity;
import com.bridezo.pcapandroid.pctransfer.net.entity.TransferAdditionalInfoEntity;
import com.bridezo.pcapandroid.pctransfer.net.entity.TransferEntity;
import com.bridezo.pcapandroid.pctransfer.net.entity.TransferInstructionsEntity;
import com.bridezo.pcapandroid.pctransfer.net.entity.TransferVerificationEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class TransferManager {

    public static final String REFRESH_USER_ACCOUNT_TRANSFER_STATE = "REFRESH_USER_ACCOUNT_TRANSFER_STATE";
    private static final String VERIFY_MICRO_DEPOSIT = "VERIFY_MICRO_DEPOSIT";
    private static final String ACCOUNT_TRANSFER_STATE_DEFAULT = "ACCOUNT_TRANSFER_STATE_DEFAULT";
    /**
     * Created lazily by getInstance; the constructor's listener registrations happen only when
     * this is first built.
     */
    public static TransferManager instance = null;
    /**
     * Held by getFundingAccounts for its whole walk over accountTransferStatuses and released in
     * its finally block.
     */
    public final ReentrantLock accountLock = new ReentrantLock();
    /**
     * Keyed by userAccountId; null until the first status response and again after clearData. A
     * full refresh replaces it and a single-account refresh merges into it.
     */
    public HashMap<Long, AccountTransferStatus> accountTransferStatuses;
    /**
     * Filled by getAccountInfo one account at a time; a hit answers the listener without any
     * request.
     */
    public HashMap<Long, AccountInfo> accountInfo;
    /**
     * Null means not yet fetched; a non-null list is handed straight to later callers.
     */
    public List<AccountContributionLimits> accountContributionLimits;
    /**
     * When true, every transfer-state update broadcast triggers a full status refresh, whatever
     * its extras; clearData resets it to false.
     */
    public boolean monitorAccountTransferStates = false;
    /**
     * Re-registering on session start also clears every cache through
     * unregisterAccountTransferStateListener.
     */
    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            registerAccountTransferStateListener();
        }
    };
    /**
     * Drops the update observer and all cached data when the session ends.
     */
    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            unregisterAccountTransferStateListener();
        }
    };
    public BroadcastObserver<Intent> accountTransferStateUpdatedListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // Passing -1 sends no userAccountId parameter, so the response replaces the whole
            // cached map instead of merging into it.
            if (monitorAccountTransferStates || intent.getBooleanExtra("USER_ACCOUNT_TRANSFER_STATE_UPDATED", false)) {
                queryAccountTransferStates(-1, null);
            }
        }
    };

    /**
     * The state listener is registered before the session observers, so the first instance reacts
     * to updates even when no session-start broadcast follows.
     */
    public TransferManager() {
        registerAccountTransferStateListener();
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
    }

    /**
     * Returns a map with the single key state mapped to a new empty list; getFundingAccounts uses
     * it to seed a product-type group under the first account's state.
     */
    public static HashMap<String, List<Account>> defaultFundingAccounts(String state) {
        HashMap<String, List<Account>> defaultFundingAccounts = new HashMap<>();
        List<Account> otherAccounts = new ArrayList<>();
        defaultFundingAccounts.put(state, otherAccounts);
        return defaultFundingAccounts;
    }

    /**
     * Same as defaultFundingAccounts, with the key every ungrouped account falls under.
     */
    public static HashMap<String, List<Account>> defaultFundingAccountsByType() {
        return defaultFundingAccounts(ACCOUNT_TRANSFER_STATE_DEFAULT);
    }

    /**
     * Not synchronized: two threads calling this at the same time before the first assignment
     * could each build an instance.
     */
    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /**
     * Removing the observer always goes with clearData, so statuses, account info, limits and the
     * monitoring flag are all reset together.
     */
    public final void unregisterAccountTransferStateListener() {
        BroadcastManager.removeObserver("USER_ACCOUNT_TRANSFER_STATE_UPDATED", accountTransferStateUpdatedListener);
        clearData();
    }

    public final void registerAccountTransferStateListener() {
        // Removing first keeps the observer from being added twice, at the cost of clearing all
        // cached data on every registration.
        unregisterAccountTransferStateListener();
        BroadcastManager.observeForever("USER_ACCOUNT_TRANSFER_STATE_UPDATED", accountTransferStateUpdatedListener);
    }

    synchronized public void clearData() {
        this.accountTransferStatuses = null;
        this.accountInfo = null;
        this.accountContributionLimits = null;
        this.monitorAccountTransferStates = false;
    }

    @Nullable
    synchronized public AccountTransferStatus getAccountTransferState(long userAccountId) {
        return accountTransferStatuses != null && accountTransferStatuses.containsKey(userAccountId) ? accountTransferStatuses.get(userAccountId) : null;
    }

    @Nullable
    synchronized public AccountTransferStatus.AccountTransferStatusDetail getAccountTransferStateDetail(TransferAdditionalInfo transferAdditionalInfo) {
        AccountTransferStatus accountTransferStatus = accountTransferStatuses != null && accountTransferStatuses.containsKey(transferAdditionalInfo.userAccountId) ? accountTransferStatuses.get(transferAdditionalInfo.userAccountId) : null;
        return accountTransferStatus != null ? accountTransferStatus.getStatusDetail(transferAdditionalInfo.getOtherAccount()) : null;
    }

    /**
     * Only sets the flag; the next update broadcast is what triggers a refresh.
     */
    public void startMonitorAccountTransferStates(boolean monitor) {
        this.monitorAccountTransferStates = monitor;
    }

    @NonNull
    public HashMap<String, HashMap<String, List<Account>>> getFundingAccounts(TransferInfo transferInfo, boolean isPreLinkAccounts) {
        Context appContext = AppContext.getAppContext();
        Account targetAccount = transferInfo.getTargetAccount();
        Account sourceAccount = isPreLinkAccounts ? targetAccount : transferInfo.getSourceAccount();

        // A selected PCB funds account is itself left out of the list.
        // With isPreLinkAccounts, sourceAccount holds the target account.
        final boolean isPCBFundsSource = sourceAccount != null && sourceAccount.isPCBFundAccount();

        // True only for an Empower target that is not an on-us bank; it drives the brand-specific
        // exclusions further down.
        boolean isTargetEmpowerOffUs = targetAccount != null && targetAccount.isEmpower && !targetAccount.isOnUsBank;

        HashMap<String, HashMap<String, List<Account>>> fundingAccounts = new HashMap<>();

        accountLock.lock();
        try {
            // Read once per call, so a setting change mid-walk does not mix rules.
            boolean acatOn = BaseProfileManager.getInstance().isTransferFundsACATWithdrawalEnabled();
            // If no statuses are loaded this throws inside the try; the catch swallows it and an
            // empty map is returned.
            for (long userAccountId : accountTransferStatuses.keySet()) {

                // Skip the selected account when it is a PCB funds account.
                if (!isPCBFundsSource || userAccountId != sourceAccount.userAccountId) {
                    AccountTransferStatus accountTransferStatus = accountTransferStatuses.get(userAccountId);
                    if (accountTransferStatus != null) {
                        // Accounts that AccountManager does not know are left out even when they
                        // have a status.
                        Account traversingAccount = AccountManager.getInstance(appContext).getAccountWithUserAccountId(userAccountId);
                        if (traversingAccount != null) {
                            // In non-legacy builds, an Empower off-us target is not offered as a
                            // funding source for itself while pre-linking.
                            if (!AppLauncher.isLegacyBrandBuild()) {
                                // Yes sourceAccount is used for targetAccount here. Don't use targetAccount here.
                                if (isTargetEmpowerOffUs && isPreLinkAccounts && sourceAccount != null && traversingAccount.userAccountId == sourceAccount.userAccountId) {
                                    continue;
                                }
                            }
                            // Counts both on-us brokerage and on-us bank accounts as on-us for the
                            // filters below.
                            boolean isTraversingFundsAccountOnUs = traversingAccount.isOnUs || traversingAccount.isOnUsBank;

                            // Checks that apply only while ACAT withdrawal is disabled.
                            if (!acatOn) {
                                // With a selected on-us source that is not an on-us bank, off-us
                                // traversing accounts are dropped.
                                if (!isPreLinkAccounts && (sourceAccount != null && sourceAccount.isOnUs)
                                        && !(sourceAccount.isOnUsBank || isTraversingFundsAccountOnUs)) continue;

                                // While pre-linking to a target that is neither on-us nor an on-us
                                // bank, on-us accounts that are not on-us banks are dropped.
                                if (isPreLinkAccounts && (sourceAccount != null && !sourceAccount.isOnUs)
                                        && !(sourceAccount.isOnUsBank)
                                        && (isTraversingFundsAccountOnUs && !traversingAccount.isOnUsBank)) continue;
                            }

                            // WITHIN_PC, pre-link FROM_PC and non-pre-link TO_PC keep only on-us
                            // accounts. Non-pre-link FROM_PC and pre-link TO_PC drop on-us
                            // accounts, CLOSE_CASH drops on-us banks and investments, and any
                            // other pre-link filter drops isPremier and isGaldeRa accounts.
                            if (transferInfo.transferTypeFilter != TransferInfo.TransferTypeFilter.WITHIN_PC) {
                                if ((!isPreLinkAccounts || transferInfo.transferTypeFilter != TransferInfo.TransferTypeFilter.FROM_PC)
                                        && (isPreLinkAccounts || transferInfo.transferTypeFilter != TransferInfo.TransferTypeFilter.TO_PC)) {
                                    if (!isPreLinkAccounts && transferInfo.transferTypeFilter == TransferInfo.TransferTypeFilter.FROM_PC) {
                                        if (isTraversingFundsAccountOnUs) continue;
                                    } else if (isPreLinkAccounts && transferInfo.transferTypeFilter == TransferInfo.TransferTypeFilter.TO_PC) {
                                        if (isTraversingFundsAccountOnUs) continue;
                                    } else if (transferInfo.transferTypeFilter == TransferInfo.TransferTypeFilter.CLOSE_CASH) {
                                        if (traversingAccount.isOnUsBank || traversingAccount.isInvestment()) continue;
                                    } else if (isPreLinkAccounts) {
                                        if (traversingAccount.isPremier() || traversingAccount.isGaldeRa()) continue;
                                    }
                                } else if (!isTraversingFundsAccountOnUs) {
                                    continue;
                                }
                            } else if (!isTraversingFundsAccountOnUs) {
                                continue;
                            }
                            // Stays true unless a blocked status below rules the traversing
                            // account out.
                            boolean isSourceAccountSelected = true;

                            String state = null;
                            // For an on-us selection only the traversing account's detail of the
                            // matching type (PCB for on-us bank, PERSHING otherwise) decides
                            // inclusion and state.
                            if (sourceAccount != null && (sourceAccount.isOnUs || sourceAccount.isOnUsBank)) {
                                // On-us selected account: use the status detail of its own type.
                                AccountTransferStatus.AccountTransferStatusDetail pcbStatusDetail = accountTransferStatus.getStatusDetail(sourceAccount.isOnUsBank ? AccountTransferStatus.AccountTransferStatusType.PCB : AccountTransferStatus.AccountTransferStatusType.PERSHING);

                                // A blocked detail of that type excludes the account entirely.
                                isSourceAccountSelected = pcbStatusDetail.getState() != AccountTransferStatus.AccountTransferStatusState.BLOCKED;
                                if (pcbStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify) {
                                    state = VERIFY_MICRO_DEPOSIT;
                                } else {
                                    // On-us traversing accounts are grouped under the sponsor name
                                    // returned at call time, others under the default key.
                                    state = isTraversingFundsAccountOnUs ? BrandingHelper.getSponsorName() : ACCOUNT_TRANSFER_STATE_DEFAULT;
                                }
                            } else {
                                // Look at both the PCB and the Pershing status of the traversing account.
                                AccountTransferStatus.AccountTransferStatusDetail pcbStatusDetail = accountTransferStatus.getStatusDetail(AccountTransferStatus.AccountTransferStatusType.PCB);
                                // Otherwise the account stays unless both its PCB and Pershing
                                // details are blocked.
                                boolean isPCBStatusBlocked = pcbStatusDetail.getState() == AccountTransferStatus.AccountTransferStatusState.BLOCKED;

                                AccountTransferStatus.AccountTransferStatusDetail pershingStatusDetail = accountTransferStatus.getStatusDetail(AccountTransferStatus.AccountTransferStatusType.PERSHING);
                                boolean isPershingStatusBlocked = pershingStatusDetail.getState() == AccountTransferStatus.AccountTransferStatusState.BLOCKED;
                                if (isPCBStatusBlocked && isPershingStatusBlocked) {
                                    state = null;
                                    isSourceAccountSelected = false;
                                } else {
                                    // With one side blocked only the other side's action counts; a
                                    // null state here falls through to the default key at the
                                    // check below.
                                    if (isPCBStatusBlocked) {
                                        state = pershingStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify ? VERIFY_MICRO_DEPOSIT : null;
                                    } else if (isPershingStatusBlocked) {
                                        state = pcbStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify ? VERIFY_MICRO_DEPOSIT : null;
                                    } else {
                                        // Only when both PCB and Pershing need micro-deposit verification.
                                        state = pcbStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify && pershingStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify ? VERIFY_MICRO_DEPOSIT : null;
                                    }

                                    // Covers every case that did not reach VERIFY_MICRO_DEPOSIT,
                                    // so state is never null or empty when it is used as a key.
                                    if (TextUtils.isEmpty(state)) {
                                        state = isTraversingFundsAccountOnUs ? BrandingHelper.getSponsorName() : ACCOUNT_TRANSFER_STATE_DEFAULT;
                                    }
                                }
                            }

                            if (isSourceAccountSelected) {
                                // The flag is set on the object returned by clone(), and that
                                // object is what goes into the result.
                                Account filteredAccount = (Account) traversingAccount.clone();
                                filteredAccount.balanceValidatedForDate = true;

                                // Starts as a local map: when the brand or close-cash checks below
                                // fail, the account is added here but this map is never put into
                                // fundingAccounts, so the account is left out.
                                HashMap<String, List<Account>> unverifiedFundingAccounts = new HashMap<>();
                                // Used only for CLOSE_CASH, where just accounts with a VERIFIED
                                // PCB detail are kept.
                                boolean isPCBTransferValidated = accountTransferStatus.getStatusDetail(AccountTransferStatus.AccountTransferStatusType.PCB).getState() == AccountTransferStatus.AccountTransferStatusState.VERIFIED;
                                boolean isCloseCash = transferInfo.transferTypeFilter == TransferInfo.TransferTypeFilter.CLOSE_CASH;
                                // In non-legacy builds with an Empower off-us target, normal mode
                                // keeps only Empower accounts and pre-link mode only non-Empower
                                // ones; legacy builds, other targets and CLOSE_CASH skip this
                                // check.
                                if (AppLauncher.isLegacyBrandBuild()
                                        || !isTargetEmpowerOffUs
                                        || (!isPreLinkAccounts && traversingAccount.isEmpower)
                                        || (isPreLinkAccounts && !traversingAccount.isEmpower)
                                        || isCloseCash) {
                                    if (!isCloseCash || isPCBTransferValidated) {
                                        // A new product-type group is seeded with an empty list
                                        // under this account's state; later accounts of the same
                                        // type reuse the group.
                                        if (fundingAccounts.containsKey(filteredAccount.productType)) {
                                            unverifiedFundingAccounts = fundingAccounts.get(filteredAccount.productType);
                                        } else {
                                            unverifiedFundingAccounts = defaultFundingAccounts(state);
                                            fundingAccounts.put(filteredAccount.productType, unverifiedFundingAccounts);
                                        }
                                    }
                                }

                                // Accounts of an existing product type that arrive with a
                                // different state get their own list here.
                                List<Account> fundingAccountsHashMap = unverifiedFundingAccounts.get(state);
                                if (fundingAccountsHashMap == null) {
                                    fundingAccountsHashMap = new ArrayList<>();
                                    unverifiedFundingAccounts.put(state, fundingAccountsHashMap);
                                }

                                fundingAccountsHashMap.add(filteredAccount);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            new StringBuilder().append("getFundingAccountsForUserAccount: ").append(ex.toString());
            ex.getCause();
        } finally {
            // Always released, including after the swallowed exception, so later callers are not
            // blocked.
            accountLock.unlock();
        }

        // Sorting runs after the lock is released, and only the three known state keys are sorted;
        // the sponsor-name key is looked up again here.
        for (HashMap<String, List<Account>> source : fundingAccounts.values()) {
            if (source.containsKey(VERIFY_MICRO_DEPOSIT)) {
                sortAccountsByFirmAndName(source.get(VERIFY_MICRO_DEPOSIT));
            }
            if (source.containsKey(ACCOUNT_TRANSFER_STATE_DEFAULT)) {
                sortAccountsByFirmAndName(source.get(ACCOUNT_TRANSFER_STATE_DEFAULT));
            }
            if (source.containsKey(BrandingHelper.getSponsorName())) {
                sortAccountsByFirmAndName(source.get(BrandingHelper.getSponsorName()));
            }
        }

        return fundingAccounts;
    }

    /**
     * Sorts in place by lowercased firmName and then by lowercased name, comparing with
     * TextFormatter.compareNullableFirst.
     */
    public final void sortAccountsByFirmAndName(List<Account> accountsToSort) {
        Collections.sort(accountsToSort, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                int firmNameCompare = TextFormatter.compareNullableFirst(a.firmName.toLowerCase(), b.firmName.toLowerCase());
                if (firmNameCompare == 0) {
                    return TextFormatter.compareNullableFirst(a.name.toLowerCase(), b.name.toLowerCase());
                }
                return firmNameCompare;
            }
        });
    }

    /**
     * Sends routing and account numbers to start micro-deposits. On a BaseWebEntity result it
     * marks the cached PCB detail as PENDING with a verify action, broadcasts a refresh, and
     * passes the header to AccountManager before telling the listener with null. Any other result
     * type reaches no listener.
     */
    synchronized public void initiateMicroDeposit(final long userAccountId, String routingNumber, String depositAccountNumber, final String from, final RemoteCallListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.INITIATE_MICRODEPOSIT.ordinal(), "api/pcbmicrodeposit/initiate", BaseWebEntity.class);
        request.setParameter("userAccountId", String.valueOf(userAccountId));
        request.setParameter("routingNumber", routingNumber);
        request.setParameter("accountNumber", depositAccountNumber);
        // The source parameter is sent only when from is non-empty.
        if (!TextUtils.isEmpty(from)) {
            request.setParameter("source", from);
        }
        final Context appContext = AppContext.getAppContext();
        new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (resultObj instanceof BaseWebEntity) {
                    // Nothing local changes when this account has no cached status; the broadcast
                    // is then skipped too.
                    AccountTransferStatus accountTransferStatus = getAccountTransferState(userAccountId);
                    if (accountTransferStatus != null) {
                        accountTransferStatus.setAction(AccountTransferStatus.AccountTransferStatusType.PCB, AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify);
                        accountTransferStatus.setState(AccountTransferStatus.AccountTransferStatusType.PCB, AccountTransferStatus.AccountTransferStatusState.PENDING);
                        BroadcastManager.broadcastIntent(new Intent(REFRESH_USER_ACCOUNT_TRANSFER_STATE));
                    }

                    BaseWebEntity entity = (BaseWebEntity) resultObj;
                    PCHeader header = entity.spHeader;
                    AccountManager.getInstance(appContext).checkForServerChanges(header, false);

                    if (listener != null) {
                        listener.onRemoteCallComplete(null);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onRemoteCallError(code, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Submits the two micro-deposit amounts. Unlike initiateMicroDeposit it leaves the cached
     * status alone, so only the server-change check or a later refresh updates it.
     */
    public void verifyMicroDeposit(final long userAccountId, String microAmount1, String microAmount2, final String from, final RemoteCallListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.VERIFY_MICRODEPOSIT.ordinal(), "api/pcbmicrodeposit/verify", BaseWebEntity.class);
        request.setParameter("userAccountId", String.valueOf(userAccountId));
        request.setParameter(MICRODEPOSIT_AMOUNT1, microAmount1);
        request.setParameter(MICRODEPOSIT_AMOUNT2, microAmount2);
        if (!TextUtils.isEmpty(from)) {
            request.setParameter("source", from);
        }
        final Context appContext = AppContext.getAppContext();
        new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (resultObj instanceof BaseWebEntity) {
                    BaseWebEntity entity = (BaseWebEntity) resultObj;
                    PCHeader header = entity.spHeader;
                    AccountManager.getInstance(appContext).checkForServerChanges(header, false);

                    if (listener != null) {
                        listener.onRemoteCallComplete(null);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onRemoteCallError(code, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Fetches saved instructions and hands the listener only those whose source and target
     * accounts AccountManager knows.
     */
    public void getTransferInstructions(final OnGetTransferInstructions listener) {
        Context appContext = AppContext.getAppContext();
        WebRequest request = new WebRequest(ServerTaskId.GET_TRANSFER_INSTRUCTIONS.ordinal(), API_GET_TRANSFER_INSTRUCTION, TransferInstructionsEntity.class);
        WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (resultObj instanceof TransferInstructionsEntity) {
                    TransferInstructionsEntity transferInstructionsEntity = (TransferInstructionsEntity) resultObj;
                    if (listener != null) {
                        listener.onGetTransferInstructionsSuccess(filterInstructionsWithValidAccounts(transferInstructionsEntity.spData));
                    }
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onGetTransferInstructionsError(message, errors);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Removes in place and returns the same list, or null for null input. The i-- revisits the
     * slot a removal shifts into: for [A,B,C] with B invalid, B is removed at i=1, i drops to 0,
     * the loop moves it back to 1, and C is checked.
     */
    public final List<TransferInstruction> filterInstructionsWithValidAccounts(List<TransferInstruction> instructions) {
        if (instructions != null) {
            for (int i = 0; i < instructions.size(); i++) {
                Account sourceAccount = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(instructions.get(i).sourceAccountId);
                Account targetAccount = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(instructions.get(i).targetAccountId);
                if (sourceAccount == null || targetAccount == null) {
                    instructions.remove(i);
                    i--;
                }
            }
        }
        return instructions;
    }

    /**
     * Passes the raw result object through to the listener unchanged.
     */
    public void deleteTransferInstruction(final RemoteCallListener listener, String id, String sourceAccountId, String targetAccountId) {
        final Context appContext = AppContext.getAppContext();
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_TRANSFER_INSTRUCTIONS.ordinal(), API_DELETE_TRANSFER_INSTRUCTION, BaseWebEntity.class);
        request.setParameter("id", id);
        request.setParameter("sourceAccountId", sourceAccountId);
        request.setParameter("targetAccountId", targetAccountId);
        new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (listener != null) {
                    listener.onRemoteCallComplete(resultObj);
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onRemoteCallError(code, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The caller builds the request; only the instruction id is added here before it is sent.
     */
    public void updateTransferInstruction(final RemoteCallListener listener, WebRequest request, TransferInstruction data) {
        final Context appContext = AppContext.getAppContext();
        request.setParameter("id", data.id);
        new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (listener != null) {
                    listener.onRemoteCallComplete(resultObj);
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onRemoteCallError(code, message, errors);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * A positive userAccountId scopes the query and merges the response into the loaded map: with
     * {1,2} loaded, a reply {2'} for account 2 gives {1,2'}. With -1 or no map yet, the response
     * becomes the whole map. A reply with null data leaves the cache as it was.
     */
    synchronized public void queryAccountTransferStates(final long userAccountId, final RemoteCallListener listener) {
        Context appContext = AppContext.getAppContext();
        WebRequest request = new WebRequest(ServerTaskId.GET_ACCOUNT_TRANSFER_STATE.ordinal(), API_ACCOUNT_FOR_TRANSFER, AccountTransferStatusEntity.class);

        if (userAccountId > 0) {
            request.setParameter("userAccountId", String.valueOf(userAccountId));
        }
        WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                AccountTransferStatusEntity accountTransferStatusEntity = (AccountTransferStatusEntity) resultObj;
                List<AccountTransferStatus> statuses = accountTransferStatusEntity.spData;
                if (statuses != null) {
                    HashMap<Long, AccountTransferStatus> accountTransferStatuses = new HashMap<>();
                    for (AccountTransferStatus status : statuses) {
                        accountTransferStatuses.put(status.userAccountId, status);
                    }
                    if (TransferManager.this.accountTransferStatuses != null && userAccountId > 0) {
                        TransferManager.this.accountTransferStatuses.putAll(accountTransferStatuses);
                    } else {
                        TransferManager.this.accountTransferStatuses = accountTransferStatuses;
                    }
                }
                // The listener is told before the broadcast, and observers are broadcast to on
                // errors as well, so screens waiting on a refresh always hear back.
                if (listener != null) {
                    listener.onRemoteCallComplete(null);
                }
                BroadcastManager.broadcastIntent(new Intent(REFRESH_USER_ACCOUNT_TRANSFER_STATE));
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onRemoteCallError(code, message, errors);
                }
                BroadcastManager.broadcastIntent(new Intent(REFRESH_USER_ACCOUNT_TRANSFER_STATE));
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public void getAccountInfo(final long userAccountId, String from, final AccountInfo.OnAccountInfoRequestListener listener) {
        // A cache hit calls the listener synchronously and sends no request; failed requests are
        // not cached, so they are retried next time.
        if (accountInfo != null && accountInfo.containsKey(userAccountId)) {
            if (listener != null) {
                listener.onAccountInfoRequestSuccess(accountInfo.get(userAccountId));
            }
            return;
        }

        Context appContext = AppContext.getAppContext();
        WebRequest request = new WebRequest(ServerTaskId.ACCOUNT_INFO.ordinal(), API_ACCOUNT_INFO, AccountInfoEntity.class);
        request.setParameter("userAccountId", String.valueOf(userAccountId));
        if (!TextUtils.isEmpty(from)) {
            request.setParameter("source", from);
        }
        WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (resultObj instanceof AccountInfoEntity) {
                    AccountInfo accountInfoData = ((AccountInfoEntity) resultObj).spData;
                    if (accountInfo == null) {
                        accountInfo = new HashMap<>();
                    }
                    accountInfo.put(userAccountId, accountInfoData);
                    if (listener != null) {
                        listener.onAccountInfoRequestSuccess(accountInfoData);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onAccountInfoRequestError(message);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public void queryAccountContributionLimits(final AccountContributionLimits.OnAccountContributionLimitsListener listener) {
        // The cache is used only when a listener is given; a null listener always triggers a
        // fetch.
        if (accountContributionLimits != null && listener != null) {
            listener.onAccountContributionLimitsRequestSuccess(accountContributionLimits);
        } else {
            WebRequest request = new WebRequest(ServerTaskId.GET_ACCOUNT_CONTRIBUTION_LIMITS.ordinal(), API_GET_ACCOUNT_CONTRIBUTION_LIMITS, AccountContributionLimitsEntity.class);
            Context appContext = AppContext.getAppContext();
            WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object resultObj) {
                    if (resultObj instanceof AccountContributionLimitsEntity) {
                        AccountContributionLimitsEntity entity = (AccountContributionLimitsEntity) resultObj;
                        // A result of another type leaves the cache unchanged, yet the listener is
                        // still told of success with the old, possibly null, list.
                        accountContributionLimits = entity.spData;
                    }
                    if (listener != null) {
                        listener.onAccountContributionLimitsRequestSuccess(accountContributionLimits);
                    }
                }

                @Override
                public void onRemoteCallError(int code, String message, List<PCError> errors) {
                    if (listener != null) {
                        listener.onAccountContributionLimitsRequestError(message);
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    public void transferFunds(WebRequest request, final Transfer.OnTransferRequestListener listener) {
        final Context appContext = AppContext.getAppContext();
        // Every submitted transfer is marked as consented before sending.
        request.setParameter("isConsented", Boolean.TRUE.toString());
        WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (resultObj instanceof TransferEntity) {
                    TransferEntity entity = (TransferEntity) resultObj;
                    Transfer data = entity.spData;

                    PCHeader header = entity.spHeader;
                    AccountManager.getInstance(appContext).checkForServerChanges(header, false);

                    if (listener != null) {
                        listener.onTransferRequestSuccess(data);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                // When the server sent PCErrors, the first one's code replaces the request's code;
                // the message is passed on either way.
                if (listener != null) {
                    if (errors == null || errors.isEmpty()) {
                        listener.onTransferRequestError(code, message);
                    } else {
                        // Prefer the first server error code.
                        listener.onTransferRequestError(errors.get(0).code, message);
                    }
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    //region Capture Account Details

    public interface OnCaptureAccountDetailsListener {
        /**
         * Called on any completed request, whatever the result object is.
         */
        void onCaptureAccountDetailsSuccess();

        void onCaptureAccountDetailsError(String message, List<PCError> errors);
    }

    /**
     * Sends the two account ids from transferAdditionalInfo plus its prompts, which
     * FormField.getMap writes into the request's parameterMap.
     */
    public void captureAccountDetails(TransferAdditionalInfo transferAdditionalInfo, @Nullable final OnCaptureAccountDetailsListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.CAPTURE_ACCOUNT_DETAILS.ordinal(), API_CAPTURE_ACCOUNT_DETAILS, BaseWebEntity.class);
        request.setParameter("sourceAccountId", String.valueOf(transferAdditionalInfo.getSourceUserAccountId()));
        request.setParameter("targetAccountId", String.valueOf(transferAdditionalInfo.getTargetUserAccountId()));
        FormField.getMap(request.parameterMap, transferAdditionalInfo.prompts);
        Context appContext = AppContext.getAppContext();
        WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (listener != null) {
                    listener.onCaptureAccountDetailsSuccess();
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onCaptureAccountDetailsError(message, errors);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

    }

    //endregion

    //region Upload Statement

    public interface UploadStatementListener {
        /**
         * Called on any completed upload, whatever the response is.
         */
        void onUploadStatementSuccess();

        void onUploadStatementError(String errorMessage);
    }

    /**
     * The file at csvFileUri is attached as the uploadDocument parameter together with the account
     * id.
     */
    public void uploadStatement(long userAccountId, Uri csvFileUri, final UploadStatementListener listener) {
        WebRequest uploadStatementRequest = new WebRequest(ServerTaskId.UPLOAD_DOCUMENT.ordinal(), API_UPLOAD_STATEMENT, BaseWebEntity.class);
        uploadStatementRequest.setParameter("userAccountId", String.valueOf(userAccountId));
        uploadStatementRequest.setUriParameter("uploadDocument", csvFileUri);

        WebServiceTask webServiceTask = new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {

            @Override
            public void onRemoteCallComplete(Object responseEntity) {
                if (listener != null) {
                    listener.onUploadStatementSuccess();
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onUploadStatementError(message);
                }
            }
        });
        webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uploadStatementRequest);
    }

    //endregion

    //region Transfer Verification

    public void verifyTransfer(WebRequest request, final TransferVerification.OnVerifyTransferListener listener) {
        // The caller supplies the full verification request; errors report the first PCError code
        // when one is present, as transferFunds does.
        Context appContext = AppContext.getAppContext();
        WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (resultObj instanceof TransferVerificationEntity) {
                    TransferVerificationEntity entity = (TransferVerificationEntity) resultObj;
                    TransferVerification data = entity.spData;
                    if (listener != null) {
                        listener.onVerifyTransferSuccess(data);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    if (errors == null || errors.isEmpty()) {
                        listener.onVerifyTransferError(code, message);
                    } else {
                        // Prefer the first server error code.
                        listener.onVerifyTransferError(errors.get(0).code, message);
                    }
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    //endregion

    //region Get Transfer Additional Field Info API

    public interface GetTransferAdditionalFieldInfoListener {
        /**
         * May receive null when the server returned no data.
         */
        void onGetTransferAdditionalFieldInfoSuccess(@Nullable TransferAdditionalInfo transferAdditionalInfo);

        void onGetTransferAdditionalFieldInfoError(String message);
    }

    /**
     * Stamps the requested ids onto the returned info, so captureAccountDetails can later send
     * them back through getSourceUserAccountId and getTargetUserAccountId.
     */
    public void getTransferAdditionalFieldInfo(long sourceAccountId, long targetAccountId, @Nullable final GetTransferAdditionalFieldInfoListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.GET_TRANSFER_ADDITIONAL_FIELD_INFO.ordinal(), API_GET_TRANSFER_ADDITIONAL_FIELD_INFO, TransferAdditionalInfoEntity.class);
        request.setParameter("sourceAccountId", String.valueOf(sourceAccountId));
        request.setParameter("targetAccountId", String.valueOf(targetAccountId));

        Context appContext = AppContext.getAppContext();
        WebServiceTask task = new WebServiceTask(appContext, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object resultObj) {
                if (resultObj instanceof TransferAdditionalInfoEntity) {
                    TransferAdditionalInfoEntity entity = (TransferAdditionalInfoEntity) resultObj;

                    TransferAdditionalInfo transferAdditionalInfo = entity.spData;
                    if (transferAdditionalInfo != null) {
                        transferAdditionalInfo.setSourceUserAccountId(sourceAccountId);
                        transferAdditionalInfo.setTargetUserAccountId(targetAccountId);
                    }
                    if (listener != null) {
                        listener.onGetTransferAdditionalFieldInfoSuccess(transferAdditionalInfo);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int code, String message, List<PCError> errors) {
                if (listener != null) {
                    listener.onGetTransferAdditionalFieldInfoError(message);
                }
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    //endregion

    //region Transfer Instructions

    public interface OnGetTransferInstructions {
        /**
         * Receives the list after filterInstructionsWithValidAccounts, which is null when the
         * server sent none.
         */
        void onGetTransferInstructionsSuccess(List<TransferInstruction> transferInstructions);

        void onGetTransferInstructionsError(String message, List<PCError> errors);
    }

    //endregion

    //region Constants

    private static final String API_ACCOUNT_FOR_TRANSFER = "api/transfer/getAccountStateForTransfer";
    private static final String API_ACCOUNT_INFO = "api/pcbaccount/accountInfo";
    private static final String API_GET_ACCOUNT_CONTRIBUTION_LIMITS = "api/account/getAccountContributionLimits";
    private static final String API_CAPTURE_ACCOUNT_DETAILS = "api/transfer/captureAccountDetails";
    public static final String API_SUBMIT_TRANSFER = "api/transfer/submitTransfer";
    public static final String API_VERIFY_TRANSFER = "api/verify/verifyTransfer";
    private static final String API_GET_TRANSFER_ADDITIONAL_FIELD_INFO = "api/transfer/getTransferAdditionalFieldInfo";
    private static final String API_UPLOAD_STATEMENT = "api/newaccount/uploadStatement";
    public static final String API_UPDATE_TRANSFER_INSTRUCTION = "api/transfer/updateTransferInstruction";
    public static final String API_GET_TRANSFER_INSTRUCTION = "api/transfer/getTransferInstructions";
    public static final String API_DELETE_TRANSFER_INSTRUCTION = "api/transfer/deleteTransferInstruction";

    /**
     * Parameter names under which verifyMicroDeposit sends the two amounts.
     */
    public static final String MICRODEPOSIT_AMOUNT1 = "microDepositAmount1";
    public static final String MICRODEPOSIT_AMOUNT2 = "microDepositAmount2";
    public static final String FIELD_INFO = "fieldInfo";
    public static final String ACCOUNT_CONFIRMED = "accountConfirmed";

    //endregion

}
