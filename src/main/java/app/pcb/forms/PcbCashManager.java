/*
 * Wraps the cash-account enrollment and account web endpoints, and renders the cash row in the
 * account list. Each request method builds a WebRequest from a ServerTaskId ordinal and an
 * endpoint path, adds optional parameters, and runs a WebServiceTask on
 * AsyncTask.THREAD_POOL_EXECUTOR. It then passes the parsed entity's spData, or the error message,
 * to a caller-supplied listener. Two maps keyed by user account id cache sweep details and account
 * info; they fill lazily on success and are dropped whenever the session start or end broadcasts
 * fire. createEnrollment and cancelEnrollment evict and reload the cached account info before
 * notifying. Person diffing and field formatting for PersonFormRenderer are delegated to
 * PersonPCBUtils.
 */
package app.pcb.forms;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountInfo;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.BitmapEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.AccountInfoEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCHeader;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.AccountListAdapter;
import com.bridezo.pcapandroid.core.ui.account.AccountManagerListAdapter;
import com.bridezo.pcapandroid.pwcash.model.PCBCloseAccountReadiness;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.model.PCBIdentityVerificationState;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepDetail;
import com.bridezo.pcapandroid.pwcash.model.person.PersonPCBUtils;
import com.bridezo.pcapandroid.pwcash.net.entity.PCBCloseAccountReadinessEntity;
import com.bridezo.pcapandroid.pwcash.net.entity.PCBGetEnrollmentEntity;
import com.bridezo.pcapandroid.pwcash.net.entity.PCBGetEnrollmentsEntity;
import com.bridezo.pcapandroid.pwcash.net.entity.PCBIdentityVerificationStateEntity;
import com.bridezo.pcapandroid.pwcash.net.entity.PCBSweepDetailsEntity;
import com.bridezo.pcapandroid.pwcash.ui.PCBAccountListItem;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import app.core.AppContext;
import app.core.NumberUtils;
import app.helpers.LoginPrefs;
import app.referral.PersonFormRenderer;

/**
 * Class for querying data from PCB services
 *
 */
public class PcbCashManager implements PersonFormRenderer {
    /**
     * Shared instance, created lazily by getInstance. Because it is public and non-final, code
     * outside getInstance can also assign it.
     */
    public static PcbCashManager instance;

    /**
     * Callbacks for the single-enrollment calls: create, submit, update, cancel and get. The
     * complete callback receives null when the response is not a PCBGetEnrollmentEntity or carries
     * no spData.
     */
    public interface EnrollmentListener {
        void onGetEnrollmentComplete(PCBEnrollment pcbEnrollment);
        void onGetEnrollmentError(String errorMessage);
    }

    /**
     * Callbacks for getEnrollments. Eligibility is reported as true unless the server sends an
     * explicit eligible value.
     */
    public interface EnrollmentsListener {
        void onGetEnrollmentComplete(boolean eligibility, PCBEnrollment pcbEnrollment);
        void onGetEnrollmentError(String errorMessage);
    }

    /**
     * Callbacks for getSweepDetails. Failed sweep-detail requests are reported through
     * onPCBTransferRequestError.
     */
    public interface SweepDetailsListener {
        void onSweepDetailsRequestSuccess(PCBSweepDetail pcbSweepDetail);
        void onPCBTransferRequestError(String errorMessage);
    }

    /**
     * Callbacks for getCloseAccountReadiness. Success receives the entity's spData as it is, which
     * may be null.
     */
    public interface CloseAccountReadinessListener {
        void onGetCloseAccountReadinessSuccess(PCBCloseAccountReadiness pcbCashEventReadiness);
        void onGetCloseAccountReadinessError(String errorMessage);
    }

    /**
     * Callbacks for closeCashAccount. Success carries no payload because the response body is not
     * read.
     */
    public interface CloseCashAccountListener {
        void onGetPCBCloseCashAccountSuccess();
        void onGetPCBCloseCashAccountError(String errorMessage);
    }

    /**
     * Callbacks for verifyIdentity. The success callback also carries a message chosen from the
     * response header errors, or null, so a caller must check it even on success.
     */
    public interface IdentityVerificationListener {
        void onQueryIdentityVerificationSuccess(PCBIdentityVerificationState state, String errorMessage);
        void onQueryIdentityVerificationError(String errorMessage);
    }

    /**
     * Sweep details keyed by userAccountId. The map stays null until the first successful fetch
     * and is reset to null by clearCache. Lookups use containsKey, so a stored null value still
     * counts as a cache hit.
     */
    public HashMap<Long, PCBSweepDetail> sweepDetailsCache = null;
    /**
     * Account info keyed by userAccountId, with the same lazy creation and reset rules as
     * sweepDetailsCache. removeCachedAccountInfo evicts single entries so that the next
     * getAccountInfo goes to the network.
     */
    public HashMap<Long, AccountInfo> accountInfoCache = null;

    /**
     * Held only while findFundNowAccount and findIncompleteSetupAccount scan the account lookup.
     * The two caches are not guarded by it.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Creating an instance registers two forever observers in the constructor. Every instance
     * built here or elsewhere therefore adds its own pair of session listeners.
     */
    public static PcbCashManager getInstance() {
        if(instance == null) {
            instance = new PcbCashManager();
        }
        return instance;
    }

    /**
     * Drops both caches when a user session starts, so entries fetched under an earlier session
     * are not returned.
     */
    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            clearCache();
        }
    };

    /**
     * Drops both caches when the session ends, for the same reason as the start listener.
     */
    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            clearCache();
        }
    };

    /**
     * The observers are registered with observeForever and nothing in this class removes them.
     */
    public PcbCashManager() {
        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
    }

    /**
     * Each feature check needs the UI preferences and their features object to be non-null. If
     * either is missing, the result is false.
     */
    public boolean isJointAccountEnabled() {
        return (BaseProfileManager.getInstance().getUIPreferences() != null &&
                BaseProfileManager.getInstance().getUIPreferences().features != null &&
                BaseProfileManager.getInstance().getUIPreferences().features.PCB_JOINT_ACCOUNT);
    }

    public boolean isWaitlistEnabled() {
        return (BaseProfileManager.getInstance().getUIPreferences() != null &&
                BaseProfileManager.getInstance().getUIPreferences().features != null &&
                BaseProfileManager.getInstance().getUIPreferences().features.PCC_WAITLIST);
    }

    /**
     * Returns true only when an entry existed and was removed. The enrollment callbacks treat true
     * as the signal to refetch that account's info.
     */
    public final boolean removeCachedAccountInfo(long accountId) {
        if(accountInfoCache != null && accountInfoCache.containsKey(accountId)) {
            accountInfoCache.remove(accountId);
            return true;
        }
        return false;
    }

    /**
     * Sends a GET for an image beacon and ignores the result. The task is given a null listener,
     * so nothing is reported back.
     */
    public void sendWaitlistBeacon() {
        Context context = AppContext.getAppContext();
        // The user guid is placed directly into the query string of the endpoint.
        String beaconImageEndPoint = String.format(Locale.US,
                "images/logBeacon.gif?user_guid=%s&client_type=MOBILE&source=PCC_WAITLIST",
                LoginPrefs.getUserGuid(context));
        // The request id comes from a fresh AtomicInteger seeded with the ordinal of AVAILABLE.
        // Every call therefore derives it from the same starting value.
        WebRequest request = new WebRequest(
                NumberUtils.incrementWrapping(new AtomicInteger(ServerTaskId.AVAILABLE.ordinal())),
                beaconImageEndPoint, BitmapEntity.class);
        WebServiceTask beaconTask = new WebServiceTask(context, null);
        beaconTask.setConnectionRequestMethod("GET");
        // Sets setShouldSetContentType(false), so the task does not set a content type on this
        // bodiless GET.
        beaconTask.setShouldSetContentType(false);
        beaconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Creates an enrollment and then refreshes state. When the account info for userAccountId was
     * cached, it is evicted and reloaded first; then server changes are checked, the user profile
     * is re-queried, and the listener is told. Passing -1 as userAccountId skips the cache step
     * entirely.
     */
    public void createEnrollment(long primaryPersonId, long secondaryPersonId, long userAccountId,
                                 String source, EnrollmentListener listener) {
        final long cacheKey = userAccountId;
        final String cacheSource = source;
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.GET_PCB_ENROLLMENT.ordinal(),
                "api/pcbenrollment/createEnrollment", PCBGetEnrollmentEntity.class);

        // Three shapes of personRoles. With primary 11, secondary 22 and userAccountId 5, it sends
        // {"22":"SECONDARY"} plus userAccountId=5. With userAccountId 0, it sends {"11":"PRIMARY",
        // "22":"SECONDARY"}. With secondary 0, it sends {"11":"PRIMARY"} and no userAccountId.
        if(secondaryPersonId > 0) {
            if(userAccountId > 0) {
                request.setParameter("personRoles", String.format(Locale.US,
                        "{\"%s\":\"%s\"}", Long.toString(secondaryPersonId), "SECONDARY"));
                request.setParameter("userAccountId", Long.toString(userAccountId));
            } else {
                request.setParameter("personRoles", String.format(Locale.US,
                        "{\"%s\":\"%s\", \"%s\":\"%s\"}",
                        Long.toString(primaryPersonId), "PRIMARY",
                        Long.toString(secondaryPersonId), "SECONDARY"));
            }
        } else {
            request.setParameter("personRoles", String.format(Locale.US,
                    "{\"%s\":\"%s\"}", Long.toString(primaryPersonId), "PRIMARY"));
        }

        // A null source and an empty source are both left out of the request.
        if(!TextUtils.isEmpty(source)) {
            request.setParameter("source", source);
        }

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object completeObject) {
                PCBEnrollment enrollment = null;
                // The cast to BaseWebEntity happens before the instanceof check. The header is
                // taken from whatever entity came back, even when it is not a
                // PCBGetEnrollmentEntity.
                PCHeader serverHeader = ((BaseWebEntity)completeObject).spHeader;
                if(completeObject instanceof PCBGetEnrollmentEntity) {
                    PCBGetEnrollmentEntity rootEntity = (PCBGetEnrollmentEntity) completeObject;
                    enrollment = rootEntity.spData;
                }
                final PCBEnrollment pcbEnrollment = enrollment;
                // The short-circuit keeps the -1 sentinel from ever touching the cache. For any
                // other id, a reload happens only when an entry was actually removed.
                boolean didClearCache = cacheKey != -1 && PcbCashManager.this.removeCachedAccountInfo(cacheKey);
                if(didClearCache) {
                    // The entry was just evicted, so this call misses the cache and goes to the
                    // network, refilling accountInfoCache on success. Success and failure of the
                    // reload both end in the same completion steps.
                    getAccountInfo(cacheKey, cacheSource, new AccountInfo.OnAccountInfoRequestListener() {
                        @Override
                        public void onAccountInfoRequestSuccess(AccountInfo accountInfo) {
                            AccountManager.getInstance(context).checkForServerChanges(serverHeader, false);
                            BaseProfileManager.getInstance().queryUserProfile();
                            if(listener != null) {
                                listener.onGetEnrollmentComplete(pcbEnrollment);
                            }
                        }

                        @Override
                        public void onAccountInfoRequestError(String errorMessage) {
                            // A failed reload does not turn the enrollment into an error. The
                            // listener still gets onGetEnrollmentComplete.
                            AccountManager.getInstance(context).checkForServerChanges(serverHeader, false);
                            BaseProfileManager.getInstance().queryUserProfile();
                            if(listener != null) {
                                listener.onGetEnrollmentComplete(pcbEnrollment);
                            }
                        }
                    });
                } else {
                    // Same completion steps as after a reload, used when nothing was evicted.
                    AccountManager.getInstance(context).checkForServerChanges(serverHeader, false);
                    BaseProfileManager.getInstance().queryUserProfile();
                    if(listener != null) {
                        listener.onGetEnrollmentComplete(pcbEnrollment);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                // On error, the server-change check and the profile refresh are skipped.
                if(listener != null) {
                    listener.onGetEnrollmentError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Sends only the enrollment id, so enrollment must be non-null. Server changes are checked
     * only when the response has the expected entity type.
     */
    public void submitEnrollment(final PCBEnrollment enrollment,
                                 String source, EnrollmentListener listener) {
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.SUBMIT_PCB_ENROLLMENT.ordinal(),
                "api/pcbenrollment/submitEnrollment", PCBGetEnrollmentEntity.class);
        request.setParameter("id", enrollment.id);
        if(!TextUtils.isEmpty(source)) {
            request.setParameter("source", source);
        }
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object completeObject) {
                // This local shadows the enrollment parameter. It holds the server's returned
                // copy, which may be null.
                PCBEnrollment enrollment = null;
                if(completeObject instanceof PCBGetEnrollmentEntity) {
                    PCBGetEnrollmentEntity rootEntity = (PCBGetEnrollmentEntity) completeObject;
                    enrollment = rootEntity.spData;
                    AccountManager.getInstance(context).checkForServerChanges(rootEntity.spHeader, false);
                }
                if(listener != null) {
                    listener.onGetEnrollmentComplete(enrollment);
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onGetEnrollmentError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The endpoint is chosen from the cash V2 onboarding flag at the moment of the call, not when
     * the manager was created.
     */
    public void updateEnrollment(PCBEnrollment enrollment,
                                 String source, EnrollmentListener listener) {
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.UPDATE_PCB_ENROLLMENT.ordinal(),
                isCashV2OnboardingEnabled() ? "api/pcbenrollment/updateEnrollmentV2" : "api/pcbenrollment/updateEnrollment",
                PCBGetEnrollmentEntity.class);
        // The whole parameter map is replaced by the enrollment's update params. Source must
        // therefore be set after this line; a parameter set earlier would be discarded.
        request.parameterMap = enrollment.getUpdateParams();
        if(!TextUtils.isEmpty(source)) {
            request.setParameter("source", source);
        }
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object completeObject) {
                // As in submitEnrollment, the server's returned enrollment is passed on, not the
                // one that was sent.
                PCBEnrollment enrollment = null;
                if(completeObject instanceof PCBGetEnrollmentEntity) {
                    PCBGetEnrollmentEntity rootEntity = (PCBGetEnrollmentEntity) completeObject;
                    enrollment = rootEntity.spData;
                    AccountManager.getInstance(context).checkForServerChanges(rootEntity.spHeader, false);
                }
                if(listener != null) {
                    listener.onGetEnrollmentComplete(enrollment);
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onGetEnrollmentError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Cancels an enrollment. If accountId is not -1 and its account info was cached, that info is
     * reloaded before the listener is told. Unlike createEnrollment, this path neither checks
     * server changes nor re-queries the profile.
     */
    public void cancelEnrollment(String enrollmentId, long accountId, String source,
                                 EnrollmentListener listener) {
        final long clearCacheId = accountId;
        final String cacheSource = source;
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.CANCEL_PCB_ENROLLMENT.ordinal(),
                "api/pcbenrollment/cancelEnrollment", PCBGetEnrollmentEntity.class);
        request.setParameter("id", enrollmentId);
        if(!TextUtils.isEmpty(source)) {
            request.setParameter("source", source);
        }
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object completeObject) {
                PCBEnrollment enrollment = null;
                if(completeObject instanceof PCBGetEnrollmentEntity) {
                    PCBGetEnrollmentEntity rootEntity = (PCBGetEnrollmentEntity) completeObject;
                    enrollment = rootEntity.spData;
                }
                final PCBEnrollment pcbEnrollment = enrollment;
                boolean didClearCache = clearCacheId != -1 &&
                        PcbCashManager.this.removeCachedAccountInfo(clearCacheId);

                if(didClearCache) {
                    // Reload the account info that was dropped from the cache before notifying
                    getAccountInfo(clearCacheId, cacheSource, new AccountInfo.OnAccountInfoRequestListener() {
                        // Both outcomes of the reload report the cancellation as complete. A
                        // failed reload is never surfaced to the caller.
                        @Override
                        public void onAccountInfoRequestSuccess(AccountInfo accountInfo) {
                            if(listener != null) {
                                listener.onGetEnrollmentComplete(pcbEnrollment);
                            }
                        }

                        @Override
                        public void onAccountInfoRequestError(String errorMessage) {
                            if(listener != null) {
                                listener.onGetEnrollmentComplete(pcbEnrollment);
                            }
                        }
                    });
                } else {
                    if(listener != null) {
                        listener.onGetEnrollmentComplete(pcbEnrollment);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onGetEnrollmentError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * A userAccountId of zero or less leaves the parameter out, so the request is sent with no
     * account id. The result is not cached.
     */
    public void getEnrollment(long userAccountId, EnrollmentListener listener) {
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.GET_PCB_ENROLLMENT.ordinal(),
                "api/pcbenrollment/getEnrollment", PCBGetEnrollmentEntity.class);
        if(userAccountId > 0) {
            request.setParameter("userAccountId", String.valueOf(userAccountId));
        }
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object completeObject) {
                PCBEnrollment enrollment = null;
                if(completeObject instanceof PCBGetEnrollmentEntity) {
                    PCBGetEnrollmentEntity rootEntity = (PCBGetEnrollmentEntity) completeObject;
                    enrollment = rootEntity.spData;
                }
                if(listener != null) {
                    listener.onGetEnrollmentComplete(enrollment);
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onGetEnrollmentError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Fetches every enrollment but passes on only the first one in the list, or null when the list
     * is missing or empty.
     */
    public void getEnrollments(EnrollmentsListener listener) {
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.GET_PCB_ENROLLMENTS.ordinal(),
                "api/pcbenrollment/getEnrollments", PCBGetEnrollmentsEntity.class);
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object completeObject) {
                PCBEnrollment enrollment = null;
                // Eligibility defaults to true. For example, an empty enrollments list with
                // eligible null yields (true, null), and eligible false with one enrollment yields
                // (false, that enrollment).
                boolean eligibility = true;
                if(completeObject instanceof PCBGetEnrollmentsEntity) {
                    PCBGetEnrollmentsEntity rootEntity = (PCBGetEnrollmentsEntity) completeObject;
                    if(rootEntity.spData != null && rootEntity.spData.enrollments != null &&
                            !rootEntity.spData.enrollments.isEmpty()) {
                        enrollment = rootEntity.spData.enrollments.get(0);
                    }
                    // eligible is checked for null before it is unboxed, so a missing value keeps
                    // the default.
                    if(rootEntity.spData != null && rootEntity.spData.eligible != null) {
                        eligibility = rootEntity.spData.eligible;

                    }
                }
                if(listener != null) {
                    listener.onGetEnrollmentComplete(eligibility, enrollment);
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onGetEnrollmentError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * On a cache hit, the listener is called synchronously before the method returns and no
     * request is sent. On a miss, the result arrives later from the task callback.
     */
    public void getSweepDetails(final long userAccountId, final SweepDetailsListener listener) {
        if(sweepDetailsCache != null && sweepDetailsCache.containsKey(userAccountId)) {
            if(listener != null) {
                // A null that was cached earlier is delivered as a successful result.
                PCBSweepDetail accountInfo = sweepDetailsCache.get(userAccountId);
                listener.onSweepDetailsRequestSuccess(accountInfo);
            }
            return;
        }
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.SWEEP_DETAILS.ordinal(), "api/pcbaccount/sweepDetails", PCBSweepDetailsEntity.class);
        request.setParameter("userAccountId", String.valueOf(userAccountId));
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // If the response is not a PCBSweepDetailsEntity, nothing is cached and neither
                // listener method is called.
                if(response instanceof PCBSweepDetailsEntity) {
                    PCBSweepDetailsEntity pcbSweepDetailsEntity = (PCBSweepDetailsEntity) response;
                    PCBSweepDetail sweepDetail = pcbSweepDetailsEntity.spData;
                    // The map is created lazily here, because clearCache may have set it back to
                    // null after an earlier fetch.
                    if(sweepDetailsCache == null) {
                        sweepDetailsCache = new HashMap<Long, PCBSweepDetail>();
                    }
                    sweepDetailsCache.put(userAccountId, sweepDetail);
                    if(listener != null) {
                        listener.onSweepDetailsRequestSuccess(sweepDetail);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onPCBTransferRequestError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The cache key is the account id alone. Source is only sent to the server, so an entry
     * fetched with one source is served for calls with any other source.
     */
    public void getAccountInfo(long userAccountId, final String source, final AccountInfo.OnAccountInfoRequestListener listener) {
        final long cacheKey = userAccountId;
        if(accountInfoCache != null && accountInfoCache.containsKey(cacheKey)) {
            if(listener != null) {
                listener.onAccountInfoRequestSuccess(accountInfoCache.get(cacheKey));
            }
            return;
        }
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.ACCOUNT_INFO.ordinal(),
                "api/pcbaccount/accountInfo", AccountInfoEntity.class);
        request.setParameter("userAccountId", String.valueOf(cacheKey));
        if(!TextUtils.isEmpty(source)) {
            request.setParameter("source", source);
        }
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object response) {
                // As with sweep details, an unexpected response type produces no callback at all.
                // spData is cached even when it is null.
                if(response instanceof AccountInfoEntity) {
                    AccountInfoEntity entity = (AccountInfoEntity) response;
                    AccountInfo accountInfo = entity.spData;
                    if(accountInfoCache == null) {
                        accountInfoCache = new HashMap<Long, AccountInfo>();
                    }
                    accountInfoCache.put(cacheKey, accountInfo);
                    if(listener != null) {
                        listener.onAccountInfoRequestSuccess(accountInfo);
                    }
                }
            }

            @Override
            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onAccountInfoRequestError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Asks whether a cash account can be closed. The answer is not cached, so each call makes a
     * request.
     */
    public void getCloseAccountReadiness(long userAccountId, CloseAccountReadinessListener listener) {
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.GET_PCB_CLOSE_EVENT_READINESS.ordinal(),
                "api/pcbaccount/getCashAccountCloseEventReadiness", PCBCloseAccountReadinessEntity.class);
        request.setParameter("userAccountId", String.valueOf(userAccountId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            // There is no @Override annotation here, but the method still implements
            // RemoteCallListener.
            public void onRemoteCallComplete(Object completeObject) {
                if(completeObject instanceof PCBCloseAccountReadinessEntity) {
                   PCBCloseAccountReadinessEntity entity = (PCBCloseAccountReadinessEntity) completeObject;
                   if(listener != null) {
                       listener.onGetCloseAccountReadinessSuccess(entity.spData);
                   }
                }
            }

            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onGetCloseAccountReadinessError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Any BaseWebEntity response counts as success and its contents are ignored. No cache entry is
     * evicted after closing.
     */
    public void closeCashAccount(long sourceAccountId, long targetAccountId, CloseCashAccountListener listener) {
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.PCB_CLOSE_ACCOUNT.ordinal(),
                "api/pcbaccount/closeManagedCashUserAccount", BaseWebEntity.class);
        request.setParameter("sourceAccountId", String.valueOf(sourceAccountId));
        request.setParameter("targetAccountId", String.valueOf(targetAccountId));

        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            public void onRemoteCallComplete(Object completeObject) {
                if(completeObject instanceof BaseWebEntity) {
                    if(listener != null) {
                        listener.onGetPCBCloseCashAccountSuccess();
                    }
                }
            }

            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onGetPCBCloseCashAccountError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Scans the account lookup under lock and returns clone() of the first open, on-us, fund
     * account. Hashtable iteration order is not defined, so when several accounts match, which one
     * is returned is not fixed.
     */
    public Account findFundNowAccount() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
        // The lock is taken before try, so the finally block only unlocks a lock that was
        // acquired.
        lock.lock();
        try {
            Hashtable<String, Account> accounts = accountManager.getAccountsLookup();
            for (String key : accounts.keySet()) {
                Account account = accounts.get(key);
                if (account != null && account.isOnUsBank && account.isPCBFundAccount() && !account.isClosed()) {
                    // Returning from inside try still runs the finally block, so the lock is
                    // released on this path too.
                    return (Account) account.clone();
                }
            }
        } catch (Exception e) {
            // Treat lookup or clone failures as no matching account
        } finally {
            lock.unlock();
        }
        return null;
    }

    /**
     * Same scan and locking as findFundNowAccount, but it matches accounts that report
     * isPCBFinishSetup.
     */
    public Account findIncompleteSetupAccount() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
        lock.lock();
        try {
            Hashtable<String, Account> accounts = accountManager.getAccountsLookup();
            for (String key : accounts.keySet()) {
                Account account = accounts.get(key);
                if (account != null && account.isOnUsBank && account.isPCBFinishSetup() && !account.isClosed()) {
                    return (Account) account.clone();
                }
            }
        } catch (Exception e) {
            // Treat lookup or clone failures as no matching account
        } finally {
            lock.unlock();
        }
        return null;
    }

    /**
     * Also decides which endpoint updateEnrollment calls. It is false whenever the preferences or
     * their features are missing.
     */
    public boolean isCashV2OnboardingEnabled() {
        boolean isEnabled = BaseProfileManager.getInstance().getUIPreferences() != null && BaseProfileManager.getInstance().getUIPreferences().features != null && BaseProfileManager.getInstance().getUIPreferences().features.ENABLE_CASH_V2_ONBOARDING_API;
        return isEnabled;
    }

    /**
     * Submits an identity-verification step. Conversation id, question set id and answers are sent
     * only when present. The response state and a chosen header error message are both given to
     * the success callback.
     */
    public void verifyIdentity(@NonNull final String enrollmentId, PCBIdentityVerificationState pcbState,
                                final String source, final IdentityVerificationListener listener) {
        final Context context = AppContext.getAppContext();
        WebRequest request = new WebRequest(
                ServerTaskId.VERIFY_PCB_IDENTITY.ordinal(),
                "api/pcbenrollment/verifyIdentity", PCBIdentityVerificationStateEntity.class);
        request.setParameter("enrollmentId", enrollmentId);
        if(!TextUtils.isEmpty(source)) {
            request.setParameter("source", source);
        }
        if(pcbState != null) {
            if (!TextUtils.isEmpty(pcbState.conversationId)) {
                request.setParameter("conversationId", pcbState.conversationId);
            }
            if (!TextUtils.isEmpty(pcbState.questionSetId)) {
                request.setParameter("questionSetId", pcbState.questionSetId);
            }

            // Builds the answers JSON from every non-empty part value. For example, parts q1="A",
            // q2="" and q3="C" give {"q1":"A","q3":"C"}. JSONObject.quote adds the quotes and
            // escapes each id and value.
            if (pcbState.prompts != null && !pcbState.prompts.isEmpty()) {
                StringBuilder sb = new StringBuilder("{");
                for (int i = 0; i < pcbState.prompts.size(); i++) {
                    FormField field = pcbState.prompts.get(i);
                    // Each prompt's parts list is read without a null check.
                    for (int j = 0; j < field.parts.size(); j++) {
                        FormFieldPart part = field.parts.get(j);
                        if (!TextUtils.isEmpty(part.value)) {
                            // A length above 1 means something follows the opening brace, so a
                            // comma is needed before the next pair.
                            if (sb.toString().length() > 1) {
                                sb.append(",");
                            }
                            sb.append(String.format("%s:%s", JSONObject.quote(part.id), JSONObject.quote(part.value)));
                        }
                    }
                }

                // If every part was empty, only "{" was built and the answers parameter is
                // omitted.
                if (sb.toString().length() > 1) {
                    request.setParameter("answers", sb.append("}").toString());
                }
            }
        }


        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            public void onRemoteCallComplete(Object completeObject) {
                PCBIdentityVerificationState pcbIdentityVerificationState = null;
                PCBIdentityVerificationStateEntity rootEntity = null;
                if(completeObject instanceof PCBIdentityVerificationStateEntity) {
                    rootEntity = (PCBIdentityVerificationStateEntity) completeObject;
                    pcbIdentityVerificationState = rootEntity.spData;
                    // The server-change check runs only when the response has the expected entity
                    // type.
                    AccountManager.getInstance(AppContext.getAppContext()).checkForServerChanges(rootEntity.spHeader, false);
                }
                if(listener != null) {
                    String errorMessage = null;
                    // Picks the first error that is not the default unhandled one, or else the
                    // first error in the list, or else null. For example, [default, "X"] gives
                    // "X", and [default] gives the default error's message.
                    if (rootEntity != null && rootEntity.spHeader != null &&
                            rootEntity.spHeader.errors != null) {
                        boolean foundError = false;
                        for (PCError error : rootEntity.spHeader.errors) {
                            if (error.isDefaultUnhandledError()) {
                                continue;
                            }
                            errorMessage = error.message;
                            foundError = true;
                            break;
                        }
                        if (!foundError && !rootEntity.spHeader.errors.isEmpty()) {
                            errorMessage = rootEntity.spHeader.errors.get(0).message;
                        }
                    }
                    // Success is reported even when the header carries errors. The caller has to
                    // look at errorMessage.
                    listener.onQueryIdentityVerificationSuccess(pcbIdentityVerificationState, errorMessage);
                }
            }

            public void onRemoteCallError(int requestId, String errorMessage, List<PCError> errors) {
                if(listener != null) {
                    listener.onQueryIdentityVerificationError(errorMessage);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * After this, the next getSweepDetails or getAccountInfo goes to the network. The method is
     * synchronized on the instance, but the getters do not synchronize when they read or fill the
     * maps.
     */
    public synchronized void clearCache() {
        sweepDetailsCache = null;
        accountInfoCache = null;
    }

    @Override
    public boolean appendPersonDiff(Person oldPerson, Person person, boolean strict, StringBuilder sb) {
        return PersonPCBUtils.getUpdateParams(oldPerson, person, strict, sb);
    }

    @Override
    public String formatFieldValue(Person person, FormField field, FormFieldPart part) {
        return PersonPCBUtils.getUpdatePerson(person, field, part);
    }

    /**
     * Reuses convertView when it is already a PCBAccountListItem. The int[] tag holds the row's
     * section and position and is updated in place, so the click callbacks captured when the view
     * was created see the row the view now shows.
     */
    @Override
    public View createRowView(final AccountManagerListAdapter adapter,
                              final Context context, final int section, final int position, View convertView) {
        PCBAccountListItem itemView = null;
        // instanceof is already false for null, so the null check changes nothing.
        if (convertView != null && convertView instanceof PCBAccountListItem) {
            itemView = (PCBAccountListItem) convertView;
            if (itemView.getTag() instanceof int[]) {
                int[] rowPosition = (int[]) itemView.getTag();
                rowPosition[0] = section;
                rowPosition[1] = position;
            }
        } else {
            // Otherwise, we're creating a new view
            final int[] rowPosition = new int[] {section, position};
            itemView = new PCBAccountListItem(context, new PCBAccountListItem.OnViewClickListener() {
                @Override
                public void onItemClick() {
                    Hashtable<String, String> eventProperties = new Hashtable<String, String>();
                    eventProperties.put("source", "NET_WORTH_PAGE");

                    // Opens enrollment with source NET_WORTH_PAGE and passes -1L as the final
                    // argument.
                    BaseAppRouterManager.getInstance().goToPCBEnrollment((BaseToolbarActivity) context, eventProperties, -1L);
                }

                @Override
                public void onClose() {
                    // Counts the dismissal, removes the item at the recorded section and position,
                    // then invalidates the adapter and notifies it so the list redraws without
                    // that row.
                    LoginPrefs.incrementClosedNetworthCount();
                    // The index is read from rowPosition rather than from the method's section and
                    // position arguments, because those stay fixed at the values of the first
                    // binding.
                    AccountListAdapter.AccountSection accountSection = (AccountListAdapter.AccountSection) adapter.getSection(rowPosition[0]);
                    accountSection.getItems().remove(rowPosition[1]);
                    adapter.invalidate();
                    adapter.notifyDataSetChanged();
                }
            });
            itemView.setTag(rowPosition);
        }
        return itemView;
    }
}
