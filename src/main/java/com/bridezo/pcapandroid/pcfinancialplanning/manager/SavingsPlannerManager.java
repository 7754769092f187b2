/*
 * Loads and caches the savings planner's cash flow planner results, debt payment histories and
 * emergency savings histories, and sends sponsor, sponsor match and target saving updates to the
 * server. Each cached result sits beside a DataStatus set: a fetch only runs when that set holds
 * NEEDS_REFRESH, then switches it to REFRESHING, and on reply posts REFRESHED or goes back to
 * NEEDS_REFRESH. Observers registered in the constructor mark entries stale again: session start,
 * refreshed accounts, a target spending change and forecast data changes. The remaining methods
 * are one-off requests whose results go straight to a caller's listener;
 * sendUpdateSponsorMatchAPIs checks form values first and sends a sponsor update only after the
 * match info call succeeds.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ParcelableLong;
import com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue.AnnualSavingCalculatedOrUserValue;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.Retirement401kPlannerInput;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.TargetSaving;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.CashFlowPlannerEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.CashFlowPlannerInputEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.DebtPaymentEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.EmergencySavingsHistoryEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.Retirement401kPlannerInputEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.TargetSavingEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.core.AppContext;

import app.helpers.TextFormatter;

/**
 * Holds the three cached planner results and their status sets, and routes every request through
 * WebServiceTask on the thread pool executor.
 */
public class SavingsPlannerManager extends BaseSavingsPlannerManager {

    /**
     * Callback for get401kPlannerInput: success passes the parsed planner input, failure passes
     * only the short server message.
     */
    public interface Retirement401kPlannerInputListener {
        void onRequestComplete(Retirement401kPlannerInput input);

        void onRequestError(String errorMessage);
    }

    /**
     * Shared instance, created on the first getInstance call; creating it also registers the
     * broadcast and forecast observers.
     */
    public static SavingsPlannerManager instance;

    public static SavingsPlannerManager getInstance() {
        if (instance == null) instance = new SavingsPlannerManager();
        return instance;
    }

    /**
     * Relative API paths given to WebRequest. Both sponsor calls reuse API_UPDATE_SPONSOR, and
     * queryEmergencyFund shares the emergency savings history path with fetchEmergencySavings.
     */
    public static final String API_UPDATE_SPONSOR = "api/financialplanner/updateSponsor";
    public static final String API_UPDATE_SPONSOR_MATCH_INFO = "api/financialplanner/updateSponsorMatchInfo";
    public static final String API_GET_CASHFLOW_PLANNER_INPUT = "api/financialplanner/getCashFlowPlannerInput";
    public static final String API_GET_CASHFLOW_PLANNER = "api/financialplanner/runCashFlowPlanner";
    public static final String API_GET_DEBT_PAYMENT_HISTORIES = "api/financialplanner/getDebtPaymentHistory";
    public static final String API_GET_EMERGENCY_SAVINGS_HISTORY = "api/financialplanner/getEmergencySavingsHistory";
    public static final String API_GET_401K_PLANNER_INPUT = "api/financialplanner/get401kPlannerInput";
    public static final String API_SET_TARGET_SAVING = "api/account/setTargetSaving";
    public static final String API_GET_TARGET_SAVING = "api/account/getTargetSaving";

    /**
     * The observers are registered with observeForever and never removed here, so they stay active
     * as long as this instance exists. resetStatuses also sets each status to NEEDS_REFRESH, which
     * is what lets the first fetch call reach the server.
     */
    public SavingsPlannerManager() {
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartReceiver);
        BroadcastManager.observeForever("ACCOUNT_REFRESH", accountRefreshReceiver);
        BroadcastManager.observeForever("QUERY_API_SUCCESS", queryApiSuccessReceiver);
        resetStatuses();

        // A forecast NEEDS_REFRESH marks the cash flow planner stale as well. While a fetch is
        // running, NEEDS_REFRESH is added into the current set in place, so REFRESHING stays and
        // the set also records staleness. Otherwise a new set is posted.
        ForecastManager.getInstance().getMyLifeDataStatusLiveData().observeForever(new Observer<EnumSet<DataStatus>>() {
            @Override
            public void onChanged(EnumSet<DataStatus> dataStatuses) {
                if (dataStatuses.contains(DataStatus.NEEDS_REFRESH)) {
                    // getValue is read without a null check, which relies on resetStatuses having
                    // set every status in the constructor.
                    if (getCashFlowPlannerStatus().getValue().contains(DataStatus.REFRESHING)) {
                        getCashFlowPlannerStatus().getValue().add(DataStatus.NEEDS_REFRESH);
                    } else {
                        getCashFlowPlannerStatus().postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    }
                }
            }
        });
    }

    /**
     * A new user session drops all cached results and marks every section for reload.
     */
    public BroadcastObserver<Intent> sessionStartReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            SavingsPlannerManager.this.resetStatuses();
        }
    };

    /**
     * Maps the refreshed account ids to account kinds and marks the matching sections stale. For
     * example, ids [5, 9], where 5 is an investment account and 9 is a bank account, stale the
     * cash flow planner and the emergency fund, and leave debt paydown untouched.
     */
    public BroadcastObserver<Intent> accountRefreshReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            ArrayList<ParcelableLong> userAccountIds = intent.getParcelableArrayListExtra("userAccountIds");
            boolean foundInvestment = false;
            boolean foundBank = false;
            boolean foundDebt = false;
            if (userAccountIds != null && !userAccountIds.isEmpty()) {
                for (ParcelableLong userAccountId : userAccountIds) {
                    // Ids of -1 or below are skipped, and so are ids that AccountManager cannot
                    // resolve to an account.
                    if (userAccountId.longValue() > -1) {
                        AccountManager am = AccountManager.getInstance(AppContext.getAppContext());
                        Account account = am.getAccountWithUserAccountId(userAccountId.longValue());
                        if (account == null) continue;
                        // The checks run in the order investment, bank, debt. Once a kind is
                        // found, a later account of that kind falls through to the next checks. An
                        // account that matches several kinds is counted only for the first kind
                        // not yet found.
                        if (!foundInvestment && account.isInvestment()) {
                            foundInvestment = true;
                        } else if (!foundBank && account.isBank()) {
                            foundBank = true;
                        } else if (!foundDebt && account.isDebt()) {
                            foundDebt = true;
                        }
                    }
                }
            }

            // A section whose status is REFRESHING is left alone, so the stale marker does not
            // replace the in-flight state before the reply arrives.
            if (foundInvestment) {
                if (!mCashFlowPlannerStatus.getValue().contains(DataStatus.REFRESHING)) {
                    mCashFlowPlannerStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                }
            }
            if (foundBank) {
                if (!mEmergencyFundStatus.getValue().contains(DataStatus.REFRESHING)) {
                    mEmergencyFundStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                }
            }
            if (foundDebt) {
                if (!mDebtPaydownStatus.getValue().contains(DataStatus.REFRESHING)) {
                    mDebtPaydownStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                }
            }
        }
    };

    /**
     * Only a successful api/account/setTargetSpending call, matched without regard to case, marks
     * the emergency fund stale. It uses setValue, whereas the account refresh path uses postValue.
     */
    public BroadcastObserver<Intent> queryApiSuccessReceiver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            String api = intent.getStringExtra("QUERY_API_SUCCESS");
            if (api != null && api.equalsIgnoreCase("api/account/setTargetSpending")) {
                getEmergencyFundDataStatus().setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            }
        }
    };

    /**
     * Clears the three cached results and sets every status with setValue, so the new state is in
     * place as soon as this returns. A fetch called right after it will go to the server.
     */
    public final void resetStatuses() {
        mCashFlowPlanner = null;
        mEmergencySavings = null;
        mDebtPayment = null;

        mCashFlowPlannerStatus.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        mEmergencyFundStatus.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        mDebtPaydownStatus.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
    }

    /**
     * Marks the given account as the current sponsor account of the person, passing isCurrent as
     * the string "true". The outcome goes to the listener through sendRequestWithListener.
     */
    public final void updateSponsor(long sponsorId, long accountId, RemoteCallListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_SPONSOR.ordinal(), API_UPDATE_SPONSOR, BaseWebEntity.class);
        request.setParameter("isCurrent", Boolean.TRUE.toString());
        request.setParameter("accountId", String.valueOf(accountId));
        request.setParameter("ownerPersonId", String.valueOf(sponsorId));
        sendRequestWithListener(request, listener);
    }

    /**
     * Records that the person has no current sponsor account: it sends hasCurrent "false" and no
     * account id.
     */
    public void updateSponsorNotApplicable(long sponsorId, RemoteCallListener listener) {
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_SPONSOR.ordinal(), API_UPDATE_SPONSOR, BaseWebEntity.class);
        request.setParameter("hasCurrent", Boolean.FALSE.toString());
        request.setParameter("ownerPersonId", String.valueOf(sponsorId));
        sendRequestWithListener(request, listener);
    }

    /**
     * Adds the account id as a decimal string to a request the caller built, then sends it with
     * the listener wrapper.
     */
    public final void sendRequestForAccount(WebRequest request, long accountId, RemoteCallListener listener) {
        request.setParameter("accountId", String.valueOf(accountId));
        sendRequestWithListener(request, listener);
    }

    /**
     * The early return makes repeated calls cheap. REFRESHING is set synchronously before the task
     * starts, so a second call made before the reply returns at once. A reply of another type
     * changes neither the field nor the status.
     */
    public void fetchCashFlowPlanner() {
        if (!mCashFlowPlannerStatus.getValue().contains(DataStatus.NEEDS_REFRESH)) return;
        mCashFlowPlannerStatus.setValue(EnumSet.of(DataStatus.REFRESHING));

        WebRequest request = new WebRequest(ServerTaskId.RUN_CASHFLOW_PLANNER.ordinal(), API_GET_CASHFLOW_PLANNER, CashFlowPlannerEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (remoteObject instanceof CashFlowPlannerEntity) {
                    CashFlowPlannerEntity entity = (CashFlowPlannerEntity) remoteObject;
                    SavingsPlannerManager.this.mCashFlowPlanner = entity.spData;
                    mCashFlowPlannerStatus.postValue(EnumSet.of(DataStatus.REFRESHED));
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                // On failure the status returns to NEEDS_REFRESH, so the next fetchCashFlowPlanner
                // call tries again, and the previously cached planner is kept.
                mCashFlowPlannerStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

    }

    /**
     * Same guard and status cycle as fetchCashFlowPlanner, applied to debt paydown: spData is
     * stored in mDebtPayment and the status is posted as REFRESHED.
     */
    public void fetchDebtPaymentHistories() {
        if (!mDebtPaydownStatus.getValue().contains(DataStatus.NEEDS_REFRESH)) return;
        mDebtPaydownStatus.setValue(EnumSet.of(DataStatus.REFRESHING));

        WebRequest request = new WebRequest(ServerTaskId.GET_DEBT_PAYMENT_HISTORIES.ordinal(), API_GET_DEBT_PAYMENT_HISTORIES, DebtPaymentEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (remoteObject instanceof DebtPaymentEntity) {
                    DebtPaymentEntity entity = (DebtPaymentEntity) remoteObject;
                    SavingsPlannerManager.this.mDebtPayment = entity.spData;
                    mDebtPaydownStatus.postValue(EnumSet.of(DataStatus.REFRESHED));
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                mDebtPaydownStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Same guard and status cycle, applied to the emergency fund: the history's spData is cached
     * in mEmergencySavings.
     */
    public void fetchEmergencySavings() {
        if (!mEmergencyFundStatus.getValue().contains(DataStatus.NEEDS_REFRESH)) return;
        mEmergencyFundStatus.setValue(EnumSet.of(DataStatus.REFRESHING));

        WebRequest request = new WebRequest(ServerTaskId.GET_EMERGENCY_SAVINGS_HISTORY.ordinal(), API_GET_EMERGENCY_SAVINGS_HISTORY, EmergencySavingsHistoryEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (remoteObject instanceof EmergencySavingsHistoryEntity) {
                    EmergencySavingsHistoryEntity entity = (EmergencySavingsHistoryEntity) remoteObject;
                    SavingsPlannerManager.this.mEmergencySavings = entity.spData;
                    mEmergencyFundStatus.postValue(EnumSet.of(DataStatus.REFRESHED));
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                mEmergencyFundStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Has no cache and no status, so every call makes a request. On success the callback gets
     * spData.input; a null callback is ignored on both paths.
     */
    public void get401kPlannerInput(final Retirement401kPlannerInputListener callback) {
        WebRequest request = new WebRequest(ServerTaskId.GET_401K_PLANNER_INPUT.ordinal(), API_GET_401K_PLANNER_INPUT, Retirement401kPlannerInputEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (remoteObject instanceof Retirement401kPlannerInputEntity) {
                    Retirement401kPlannerInputEntity entity = (Retirement401kPlannerInputEntity) remoteObject;
                    if (callback != null) callback.onRequestComplete(entity.spData.input);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                if (callback != null) callback.onRequestError(errorMessageShort);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Uncached like get401kPlannerInput. The error path passes the code and the full PCError list
     * to onFormFieldListenerError, not just the short message.
     */
    public void getSavingsPlannerInput(final SavingsPlannerInput.QuerySavingsPlannerInputListener callback) {
        WebRequest request = new WebRequest(ServerTaskId.GET_CASHFLOW_PLANNER_INPUT.ordinal(), API_GET_CASHFLOW_PLANNER_INPUT, CashFlowPlannerInputEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (remoteObject instanceof CashFlowPlannerInputEntity) {
                    CashFlowPlannerInputEntity entity = (CashFlowPlannerInputEntity) remoteObject;
                    if (callback != null) callback.onQuerySavingsPlannerInputComplete(entity.spData.input);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                if (callback != null) callback.onFormFieldListenerError(errorCode, errorMessageShort, errorMessages);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Unwraps the entity and passes only its spData to the caller. A reply of any other type
     * produces no callback at all.
     */
    public void getTargetSavings(RemoteCallListener callback) {
        WebRequest request = new WebRequest(ServerTaskId.GET_TARGET_SAVING.ordinal(), API_GET_TARGET_SAVING, TargetSavingEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (remoteObject instanceof TargetSavingEntity && callback != null) {
                    callback.onRemoteCallComplete(((TargetSavingEntity) remoteObject).spData);
                }
            }

            @Override
            public void onRemoteCallError(int code, String errorMessageShort, List<PCError> errorMessages) {
                if (callback != null) {
                    callback.onRemoteCallError(code, errorMessageShort, errorMessages);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Uses the emergency savings history endpoint under a separate task id and leaves
     * mEmergencySavings and its status untouched. The callback gets cashInBankAccountsHistories,
     * or null when spData or its result is missing.
     */
    public void queryEmergencyFund(final AccountDetailHistory.GetAccountDetailHistoriesListener callback) {
        WebRequest request = new WebRequest(ServerTaskId.GET_EMERGENCY_FUND.ordinal(), API_GET_EMERGENCY_SAVINGS_HISTORY, EmergencySavingsHistoryEntity.class);
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (remoteObject instanceof EmergencySavingsHistoryEntity) {
                    EmergencySavingsHistoryEntity resp = (EmergencySavingsHistoryEntity) remoteObject;
                    if (callback != null) {
                        List<AccountDetailHistory> accountHistories = resp.spData != null && resp.spData.result != null
                                ? resp.spData.result.cashInBankAccountsHistories
                                : null;
                        callback.onGetAccountDetailHistoriesComplete(accountHistories);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                callback.onGetAccountDetailHistoriesError(errorCode, errorMessageShort, errorMessages);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Wraps the caller's listener so that a null listener just drops the result. Each call starts
     * its own task on the thread pool executor, so several requests can be in flight at once.
     */
    public void sendRequestWithListener(WebRequest request, final RemoteCallListener callback) {
        new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                if (callback != null) callback.onRemoteCallComplete(remoteObject);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                if (callback != null) callback.onRemoteCallError(errorCode, errorMessageShort, errorMessages);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * When notApplicable is true, fields and accountId are ignored and only
     * updateSponsorNotApplicable runs. Otherwise the required fields are validated. The first bad
     * value reports code -1 with a formatted message, and nothing is sent. The callback's success
     * comes from the chained updateSponsor call, not from the match info call.
     */
    public void sendUpdateSponsorMatchAPIs(boolean notApplicable,
                                           final long ownerPersonId,
                                           final Long accountId,
                                           final List<FormField> fields,
                                           final RemoteCallListener callback) {
        if (notApplicable) {
            updateSponsorNotApplicable(ownerPersonId, callback);
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.UPDATE_SPONSOR_MATCH_INFO.ordinal(), API_UPDATE_SPONSOR_MATCH_INFO, BaseWebEntity.class);
        // fields is iterated without a null check, so it must be non-null whenever notApplicable
        // is false. Parts of non-required fields are neither read nor sent.
        for (FormField field : fields) {
            if (!field.isRequired) continue;

            for (FormFieldPart part : field.parts) {
                // hasSponsorMatch is copied as it is, without validation.
                if (part.id.equalsIgnoreCase("hasSponsorMatch")) {
                    request.setParameter(part.id, part.value);
                } else if (part.id.equalsIgnoreCase("matchPercentOfContribution") ||
                        part.id.equalsIgnoreCase("maxMatchPercentOfSalary") ||
                        part.id.equalsIgnoreCase("maxMatchDollarValue")) {
                    // Each of the three numeric parts must be non-empty. An empty value stops the
                    // whole update with the generic form_error message.
                    if (!TextUtils.isEmpty(part.value)) {
                        // Text that is not numeric is reported as not valid. For example, with
                        // minValue 0, "-5" is rejected and "3.5" is sent unchanged as "3.5".
                        double value;
                        try {
                            value = Double.parseDouble(part.value);
                        } catch (NumberFormatException e) {
                            String message = TextFormatter.getFormattedString(ResourceIds.form_error_pattern, field.label);
                            if (callback != null) callback.onRemoteCallError(-1, message, null);
                            return; //error
                        }
                        // A value equal to minValue passes: with minValue 0, "0" is accepted.
                        if (value < part.minValue) {
                            String message = TextFormatter.getFormattedString(ResourceIds.form_error_min, field.label, part.minValue);
                            if (callback != null) callback.onRemoteCallError(-1, message, null);
                            return; //error
                        }
                        // The parsed double is used only for the checks above. The request carries
                        // the part's text as entered.
                        request.setParameter(part.id, part.value);
                    } else {
                        String message = TextFormatter.getFormattedString(ResourceIds.form_error, field.label);
                        if (callback != null) callback.onRemoteCallError(-1, message, null);
                        return; //error
                    }
                } else if (part.id.equalsIgnoreCase("employerMatchLimitType")) {
                    // employerMatchLimitType is only checked for presence here.
                    if (TextUtils.isEmpty(part.value)) {
                        // The message names the part when it has a name and falls back to the
                        // field label otherwise.
                        String label = TextUtils.isEmpty(part.name) ? field.label : part.name;
                        String message = TextFormatter.getFormattedString(ResourceIds.form_error_input_missing, label);
                        if (callback != null) callback.onRemoteCallError(-1, message, null);
                        return; //error
                    }
                }
            }
        }

        // The two calls run in sequence: match info first, then the sponsor update for the same
        // person and account. If match info fails, updateSponsor is never called.
        sendRequestForAccount(request, accountId, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object remoteObject) {
                updateSponsor(ownerPersonId, accountId, callback);
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                if (callback != null) callback.onRemoteCallError(errorCode, errorMessageShort, errorMessages);
            }
        });
    }

    /**
     * sponsorMatchMaximized is always sent as "true" or "false". hasSponsorMatch is sent as "Y" or
     * "N" only when it is non-null. For example, (true, null) sends only
     * sponsorMatchMaximized=true.
     */
    public void updateSponsorMatchSelection(boolean sponsorMatchMaximized, Boolean hasSponsorMatch, RemoteCallListener callback) {
        WebRequest request = new WebRequest(ServerTaskId.UPDATE_SPONSOR_MATCH_INFO.ordinal(), API_UPDATE_SPONSOR_MATCH_INFO, BaseWebEntity.class);
        request.setParameter("sponsorMatchMaximized", String.valueOf(sponsorMatchMaximized));
        if (hasSponsorMatch != null) {
            request.setParameter("hasSponsorMatch", hasSponsorMatch ? "Y" : "N");
        }

        sendRequestWithListener(request, callback);
    }

    /**
     * Only the first field in the list is used. With a null or empty list, the error message from
     * AnnualSavingCalculatedOrUserValue is passed through onRemoteCallComplete, not through
     * onRemoteCallError.
     */
    public void setTargetSavings(List<FormField> fields, RemoteCallListener callback) {
        FormField field = null;
        if (fields != null && fields.size() > 0) field = fields.get(0);
        if (field == null) {
            if (callback != null) callback.onRemoteCallComplete(AnnualSavingCalculatedOrUserValue.getErrorMessage());
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.SET_TARGET_SAVING.ordinal(), API_SET_TARGET_SAVING, BaseWebEntity.class);
        // TargetSaving.updateRequest fills in the request parameters from the field. When it
        // returns false, nothing is sent and the callback gets code -1 with the same error
        // message.
        if (TargetSaving.updateRequest(field, request)) {
            // persons are reloaded only when the request syncs with the retirement planner
            String syncWithRP = request.getParameter("syncWithRP");
            // The match ignores case: syncWithRP "TRUE" or "true" reloads persons, while a missing
            // value or "false" does not.
            boolean refreshPersons = !TextUtils.isEmpty(syncWithRP) && syncWithRP.equalsIgnoreCase("true");
            new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object remoteObject) {
                    // After any successful save the cash flow planner is posted as NEEDS_REFRESH,
                    // even while a fetch is running, and the callback receives null rather than
                    // the server reply.
                    mCashFlowPlannerStatus.postValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
                    if (refreshPersons) {
                        PersonManager.getInstance().getPersons(true, null);
                    }
                    if (callback != null) callback.onRemoteCallComplete(null);
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessageShort, List<PCError> errorMessages) {
                    if (callback != null) callback.onRemoteCallError(errorCode, errorMessageShort, errorMessages);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            if (callback != null) callback.onRemoteCallError(-1, AnnualSavingCalculatedOrUserValue.getErrorMessage(), null);
        }
    }
}
