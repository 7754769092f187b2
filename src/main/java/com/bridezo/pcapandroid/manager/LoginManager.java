/*
 * Runs the account sign-in flows against the server: identifying a user, checking a password or
 * biometric id, requesting and answering challenge codes, registering, resetting a password and
 * removing the push token. Each method builds a WebRequest with an endpoint and parameters and
 * runs it through a WebServiceTask. Its RemoteCallListener callbacks first update state shared
 * through BaseLoginManager (userIdentified, deviceWasAuthenticated, authInProgress,
 * needsClientAgreement, status) and then notify the caller's listener. Call order matters: a
 * successful identifyUser sets userIdentified, which moves later password and biometric calls from
 * the combined identify-and-authenticate endpoints to the plain ones, and a verified challenge
 * sets deviceWasAuthenticated, which makes the next password or reset call bind the device.
 * processLoginEntity, setSessionAuthenticatedSignInFinished and setPasswordStatus keep TOTP state,
 * stored password status and push settings in step with the server answers.
 */
package com.bridezo.pcapandroid.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.appwidget.WidgetHelper;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.messaging.PCMessagingJobIntentService;
import com.bridezo.pcapandroid.net.entity.ChallengeAuthData;
import com.bridezo.pcapandroid.net.entity.ChallengeTOTPEntity;
import com.bridezo.pcapandroid.net.entity.PhoneAuthEntity;
import com.bridezo.pcapandroid.net.entity.TOTPAuthEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2.LoginAuthType;
import app.core.AppContext;
import app.core.BiometricHelper;
import app.core.SingularAnalytics;
import app.core.SupportCenterHelper;
import app.analytics2.AnalyticsTracker2;
import app.helpers.DateRange;
import app.helpers.DateUtils2;
import app.helpers.EncryptedPrefs;
import app.helpers.LoginPrefs;
import app.helpers.PerformanceTraceLogger;
import app.helpers.TextFormatter;
import app.push.BadgeManager;
import push.PushPermissionHelper;
import app.totp.TotpManager;

public class LoginManager extends BaseLoginManager {
    /**
     * One trace name is shared by the logger's startTrace and stopTrace calls and by the
     * WebRequest, so every reference points at the same login-sequence trace.
     */
    public static final String PERFORMANCE_TRACE_LOGIN_SEQUENCE = "Login Sequence";

	/**
	 * Reassigned on every getInstance call, so it holds whichever LoginManager was returned last.
	 */
	public static LoginManager instance2 = null;
	/**
	 * Reuses the base class singleton when that object is a LoginManager; otherwise builds a new
	 * LoginManager and stores it in instance2.
	 */
	public static LoginManager getInstance() {
		BaseLoginManager manager = BaseLoginManager.getInstance();
		if (manager instanceof LoginManager) {
			instance2 = (LoginManager)manager;
		} else {
			instance2 = new LoginManager();
		}
		return instance2;
	}

	/**
	 * Starts from a signed-out state. status must be a non-null string because isActiveUser and
	 * the other status checks call equalsIgnoreCase on it. An empty status matches none of those
	 * checks.
	 */
	public LoginManager() {
        clearCredentials(true);
		authInProgress = false;
		status = "";
		setAuthLevel("");
		setSessionAuthenticatedSignInFinished(false);
		totpPushEnabled = false;
		setTotpRecoveryCodeUsed(false);
	}



	// MARK: - EMAIL VALIDATION

	public final void sendEmailValidation(final Context context, String username) {
		// Posts the username to the email validation endpoint without waiting for the outcome.
		// Both callbacks are empty, so the caller learns nothing about success or failure.
		// identifyUser calls this for inactive users.
		ServerTaskId taskId = ServerTaskId.VALIDATE_EMAIL;
		WebRequest request = new WebRequest(taskId.ordinal(), "api/login/validateEmail", BaseWebEntity.class);

		request.setParameter("username", username);

		new WebServiceTask(context, new RemoteCallListener() {

			@Override
			public void onRemoteCallComplete(Object result) {
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
			}

		}).execute(request);
	}

	// MARK: - Identify User Methods

	public interface IdentifyUserListener {
		/**
		 * Called only after identifyUser has updated userIdentified, registration status and
		 * analytics, so the listener sees the new state.
		 */
		abstract void onIdentifyUserComplete(LoginEntity loginEntity);
		abstract void onIdentifyUserError(String errorDesc, List<PCError> errorList);
	}

	/**
	 * Clears the base state first. status is cleared only when clearStatus is set, and the TOTP
	 * push and recovery flags only when clearPrefs is set. The device flags and
	 * needsClientAgreement are reset on every call, so even resetUsernameAndStatus(false, false)
	 * drops device authorization and the client agreement requirement.
	 */
	@Override
	public void resetUsernameAndStatus(boolean clearPrefs, boolean clearStatus) {
		super.resetUsernameAndStatus(clearPrefs, clearStatus);
		if (clearStatus) {
			status = "";
		}
		if (clearPrefs) {
            totpPushEnabled = false;
			setTotpRecoveryCodeUsed(false);
		}
        clearCredentials(clearPrefs);
		deviceAuthorized = false;
		deviceWasAuthenticated = false;
        needsClientAgreement = false;
	}



	/**
	 * Shared by the password checks and by createPassword's automatic login. The complete callback
	 * carries no data, so callers read results from the manager's state afterwards.
	 */
	public interface AuthenticatePasswordListener {
		abstract void onAuthenticatePasswordComplete();
		abstract void onAuthenticatePasswordError(String errorDesc, List<PCError> errorList);
	}

	/**
	 * Re-checks the password of a signed-in user with challengeReason GET_CREDENTIALS. Nothing in
	 * the manager's state changes. The complete callback fires only when the response is a
	 * LoginEntity; any other successful result reaches neither callback.
	 */
	public void authenticatePasswordToUpdateContactInfo(final Context context, String password, @NonNull final AuthenticatePasswordListener listener) {
		ServerTaskId taskId = ServerTaskId.AUTHENTICATE_PASSWORD;
		WebRequest request = new WebRequest(taskId.ordinal(), "api/credential/authenticatePassword", LoginEntity.class);
		request.setParameter("passwd", password);
		request.setParameter("challengeReason", "GET_CREDENTIALS");
		new WebServiceTask(context, new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				if (result instanceof LoginEntity) {
					listener.onAuthenticatePasswordComplete();
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				listener.onAuthenticatePasswordError(errorDesc, errorList);
			}
		}).execute(request);
	}

    /**
     * Same re-check as authenticatePasswordToUpdateContactInfo, but with challengeReason
     * DELETE_USER. No identity, device or analytics state is touched.
     */
    public void authenticatePasswordToDeleteUser(final Context context, String password, @NonNull final AuthenticatePasswordListener listener) {
        ServerTaskId taskId = ServerTaskId.AUTHENTICATE_PASSWORD;
        WebRequest request = new WebRequest(taskId.ordinal(), "api/credential/authenticatePassword", LoginEntity.class);
        request.setParameter("passwd", password);
        request.setParameter("challengeReason", "DELETE_USER");
        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (result instanceof LoginEntity) {
                    listener.onAuthenticatePasswordComplete();
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
                listener.onAuthenticatePasswordError(errorDesc, errorList);
            }
        }).execute(request);
    }

    /**
     * The endpoint is picked from userIdentified when the call is made and then captured, so the
     * callbacks judge the analytics update by the endpoint actually used, even if userIdentified
     * changes before the response arrives.
     */
    public void authenticatePassword(final Context context, String password, final AuthenticatePasswordListener listener) {
        String endpoint = userIdentified
                ? "api/credential/authenticatePassword"
                : "api/credential/identifyAndAuthenticatePassword";
		// The error callback stops this trace.
		PerformanceTraceLogger.INSTANCE.startTrace(PERFORMANCE_TRACE_LOGIN_SEQUENCE);
        WebRequest request = new WebRequest(ServerTaskId.AUTHENTICATE_PASSWORD.ordinal(), endpoint, LoginEntity.class, PERFORMANCE_TRACE_LOGIN_SEQUENCE);
        request.setParameter("passwd", password);

        if (userIdentified) {
            // Binds the device when it is not yet authorized, or when a challenge has just
            // verified it. For example, an authorized device with no recent challenge gives false,
            // and no binding parameters are sent.
            final boolean bindDevice = (!isDeviceAuthorized() || deviceWasAuthenticated);
            if (bindDevice) {
                request.setFlag("De");
                request.setParameter("bindDevice", Boolean.TRUE.toString());
                request.setParameter("deviceName", BaseLoginManager.DEVICE_NAME);
            }
        } else {
            // An unidentified user must send the username along with the password so the server
            // can identify and authenticate in one call. A null username is left out rather than
            // sent.
            String user = getUsername();
            if (user != null) {
                request.setParameter("username", user);
            }
        }

		// Adds the push token only when one exists and is non-empty.
		attachPnsDeviceToken(request);

        request.setParameter("timezone", DateUtils2.getDefaultTimeZoneId());

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if ((result instanceof LoginEntity)) {
                    // Success means the user is known to the server. deviceWasAuthenticated is
                    // cleared once the session is authenticated, so the next password check on
                    // this device does not ask to bind again.
                    userIdentified = true;
                    if (isSessionAuthenticated()) {
                        deviceWasAuthenticated = false;
                    }

                    String userGuid = getUserGUID();
                    String user = getUsername();

					// Only the combined endpoint sets the analytics user id and the support
					// username here. On the plain path, identifyUser has already set them.
					if (endpoint.equals("api/credential/identifyAndAuthenticatePassword")) {
                        AnalyticsTracker2.setUserId(userGuid);
						SupportCenterHelper.setUsername(user);
                    }

					AnalyticsTracker.getInstance().setUserGuidAndEmail(context, userGuid, user);

                    SingularAnalytics.trackLogin(userGuid);

                    // The listener runs before the AUTHENTICATION_SUCCESS broadcast, so
                    // listener-side work happens before receivers react.
                    listener.onAuthenticatePasswordComplete();

                    Intent intent = new Intent("action.AUTHENTICATION_SUCCESS");
                    BroadcastManager.broadcastIntent(intent);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				PerformanceTraceLogger.INSTANCE.stopTrace(PERFORMANCE_TRACE_LOGIN_SEQUENCE);

                // A fraud-challenge error keeps userIdentified, so a retry after the challenge
                // still uses the same endpoint. Any other error forces the next attempt through
                // the combined identify-and-authenticate endpoint.
                if (!WebServiceTask.NetworkChallengeStatus.Companion.isCloudFlareFraudChallengeFault(errorCode)) {
                    userIdentified = false;
                }

                // Analytics identity is refreshed on failure as well, with whatever guid and
                // username the manager holds at that point.
                String userGuid = getUserGUID();
                String user = getUsername();

				if (endpoint.equals("api/credential/identifyAndAuthenticatePassword")) {
                    AnalyticsTracker2.setUserId(userGuid);
					SupportCenterHelper.setUsername(user);
                }

				AnalyticsTracker.getInstance().setUserGuidAndEmail(context, userGuid, user);

                listener.onAuthenticatePasswordError(errorDesc, errorList);
            }
        }).execute(request);
    }

	/**
	 * Sends an empty password through authenticatePassword, so the endpoint and device binding
	 * follow the same userIdentified rules as a normal sign-in.
	 */
	public void postDemoPassword(final Context context, final AuthenticatePasswordListener listener) {
		authenticatePassword(context, "", listener);
	}

	/**
	 * Prepares the demo: it drops any pending navigation and sets investment and cash flow ranges
	 * to 90 days and strategy activity to the current month, before identification starts.
	 */
	public void demoSignIn(final Context context, final LoginManager.AuthenticatePasswordListener listener) {
		AppNavigationManager appNavigationManager = AppNavigationManager.instance;
		appNavigationManager.clearPendingNavigation();
		DateRangeSelectionManager.getInstance()
				.getSelectedDateRange(DateRangeType.INVESTMENT)
				.setRangeType(DateRange.DateRangeType2.DAYS_90);
		DateRangeSelectionManager.getInstance()
				.getSelectedDateRange(DateRangeType.CASHFLOW)
				.setRangeType(DateRange.DateRangeType2.DAYS_90);
		DateRangeSelectionManager.getInstance()
				.getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY)
				.setRangeType(DateRange.DateRangeType2.MONTH_THIS);

		// Identify the current user, then post the demo password
		String username = getUsername();
		resetUsernameAndStatus(true, true);
		// Both outcomes continue to the demo password. After an identify error, userIdentified is
		// normally false, so postDemoPassword goes through the combined endpoint and sends the
		// username itself.
		identifyUser(context, username != null ? username : "", HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, new LoginManager.IdentifyUserListener() {
			@Override
			public void onIdentifyUserComplete(LoginEntity entity) {
				postDemoPassword(context, listener);
			}

			@Override
			public void onIdentifyUserError(String errorDesc, List<PCError> errorList) {
				postDemoPassword(context, listener);
			}
		});
	}

    /**
     * authenticateBiometric calls only the complete and error methods, and it calls them only when
     * the listener is not null.
     */
    public interface AuthenticateBiometricListener {
        void onAuthenticateBiometricComplete();
        void onAuthenticateBiometricError(String errorDesc, List<PCError> errorList);
        void onAuthenticateBiometricCanceled();
    }

    /**
     * isTouchId picks the task id, endpoint family and parameter name together. For example,
     * isTouchId false with userIdentified true gives authenticateFaceId with a faceId parameter;
     * with userIdentified false it gives identifyAndAuthenticateFaceId plus the username.
     */
    public void authenticateBiometric(final Context context, String biometricID, boolean isTouchId, final AuthenticateBiometricListener listener) {
        final int serverTaskID;
        final String endpoint;
        final String parameterName;
        if (!isTouchId) {
            serverTaskID = ServerTaskId.AUTHENTICATE_FACEID.ordinal();
            endpoint = userIdentified ? "api/credential/authenticateFaceId" : "api/credential/identifyAndAuthenticateFaceId";
            parameterName = "faceId";
        } else {
            serverTaskID = ServerTaskId.AUTHENTICATE_TOUCHID.ordinal();
            endpoint = userIdentified ? "api/credential/authenticateTouchId" : "api/credential/identifyAndAuthenticateTouchId";
            parameterName = "touchId";
        }

		PerformanceTraceLogger.INSTANCE.startTrace(PERFORMANCE_TRACE_LOGIN_SEQUENCE);
		WebRequest request = new WebRequest(serverTaskID, endpoint, LoginEntity.class, PERFORMANCE_TRACE_LOGIN_SEQUENCE);
        request.setParameter(parameterName, biometricID);
        // Unlike authenticatePassword, this path never sends device binding parameters, only the
        // username when the user is not yet identified.
        if (!userIdentified) {
            String user = getUsername();
            if (user != null) {
                request.setParameter("username", user);
            }
        }

		attachPnsDeviceToken(request);

        request.setParameter("timezone", DateUtils2.getDefaultTimeZoneId());

        new WebServiceTask(context, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object result) {
                if (result instanceof LoginEntity) {
                    userIdentified = true;
                    // Clears the pending device authentication once the session is authenticated,
                    // as the password path does.
                    if (isSessionAuthenticated()) {
                        deviceWasAuthenticated = false;
                    }

                    String userGuid = getUserGUID();
                    String user = getUsername();

					// Only the two combined endpoints set the analytics user id and support
					// username; the plain endpoints rely on identifyUser having done it.
					if (endpoint.equals("api/credential/identifyAndAuthenticateTouchId")
							|| endpoint.equals("api/credential/identifyAndAuthenticateFaceId")) {
						AnalyticsTracker2.setUserId(userGuid);
						SupportCenterHelper.setUsername(user);
					}

					AnalyticsTracker.getInstance().setUserGuidAndEmail(context, userGuid, user);

					SingularAnalytics.trackLogin(userGuid);

                    if (listener != null) {
                        listener.onAuthenticateBiometricComplete();
                    }

                    Intent intent = new Intent("action.AUTHENTICATION_SUCCESS");
                    BroadcastManager.broadcastIntent(intent);
                }
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				PerformanceTraceLogger.INSTANCE.stopTrace(PERFORMANCE_TRACE_LOGIN_SEQUENCE);

                if (!WebServiceTask.NetworkChallengeStatus.Companion.isCloudFlareFraudChallengeFault(errorCode)) {
                    userIdentified = false;
                }

				String userGuid = getUserGUID();
				String user = getUsername();

				if (endpoint.equals("api/credential/identifyAndAuthenticateTouchId")
						|| endpoint.equals("api/credential/identifyAndAuthenticateFaceId")) {
					AnalyticsTracker2.setUserId(userGuid);
					SupportCenterHelper.setUsername(user);
				}

				AnalyticsTracker.getInstance().setUserGuidAndEmail(context, userGuid, user);

                // Every error in the list is checked. Any one of the listed codes is enough to
                // treat the server-side biometric id as invalid.
                boolean serverFingerprintInvalid = false;

                if (errorList != null) {
                    for (PCError error : errorList) {
                        switch (error.code) {
                            case 305:
                            case 394:
                            case 396:
                            case 9011:
                            case 9012:
                                serverFingerprintInvalid = true;
                                break;
                        }
                    }
                }

                // The invalid broadcast goes out only when biometrics are available on the device.
                // The server's description is replaced with a local message that names the app,
                // using the face wording when face unlock is available and the fingerprint wording
                // otherwise.
                if (serverFingerprintInvalid) {
                    // Broadcast the fact that this fingerprint ID is now locked out.
                    if (BiometricHelper.isBiometricAvailable()) {
                        Intent intent = new Intent("action.BIOMETRIC_INVALID");
                        BroadcastManager.broadcastIntent(intent);
                    }

					errorDesc = TextFormatter.getFormattedString(TextFormatter.resolveStringRes(BiometricHelper.isFaceIdAvailable()
									? R.string.biometric_error_disabled
									: R.string.fingerprint_error_disabled),
							TextFormatter.getString(R.string.application_name));
                }

                if (listener != null) {
                    listener.onAuthenticateBiometricError(errorDesc, errorList);
                }
            }
        }).execute(request);
    }

    /**
     * Set by requestChallengeCode for phone and TOTP requests, and cleared by request errors,
     * cancelPhoneAuthorization, or a TOTP challenge for a user who requires TOTP auth.
     */
    public boolean isAuthInProgress() {
        return authInProgress;
    }

	/**
	 * Only drops the in-progress flag; no server call is made. authenticateChallengeCode also
	 * calls it on every error.
	 */
	public void cancelPhoneAuthorization() {
		authInProgress = false;
	}

    /**
     * Copied from the challengeTotp response in requestChallengeCode. It is false until then, and
     * resetUsernameAndStatus clears it when it clears prefs.
     */
    public boolean isTotpPushEnabled(){
        return totpPushEnabled;
    }

    /**
     * Set to true when a verified TOTP code is longer than six characters. Cleared by the
     * constructor and by resetUsernameAndStatus with clearPrefs.
     */
    public void setTotpRecoveryCodeUsed(boolean totpRecoveryCodeUsed) {
        this.totpRecoveryCodeUsed = totpRecoveryCodeUsed;
    }

    public boolean isTotpRecoveryCodeUsed() {
        return this.totpRecoveryCodeUsed;
    }

	// MARK: - Auth Code Challenge

	public interface ChallengeListener {
		/**
		 * The error callback gets only the description; the server's error list is not passed on.
		 */
		abstract void onChallengeComplete();
		abstract void onChallengeError(String errorDesc);
	}

	public interface CreatePasswordListener {
		abstract void onCreatePasswordComplete();
		abstract void onCreatePasswordError(String errorDesc, List<PCError> errorList);
	}

	/**
	 * Registers a password credential (flag Pw). In an authenticated session, completion is
	 * reported when the response is a LoginEntity. Otherwise the same password is used to sign in
	 * at once, and the listener hears the result of that sign-in. With a null listener, the
	 * automatic sign-in is skipped entirely.
	 */
	public void createPassword(final Context context, final String password, final CreatePasswordListener listener) {
		ServerTaskId taskId = ServerTaskId.REGISTER_CREDENTIALS;
		WebRequest request = new WebRequest(taskId.ordinal(), "api/credential/registerCredentials", LoginEntity.class);
		request.setFlag("Pw");
		request.setParameter("passwd", password);

		new WebServiceTask(context, new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				// The session state is read when the response arrives, not when the request was
				// made.
				if (isSessionAuthenticated()) {
					if (result instanceof LoginEntity) {
						listener.onCreatePasswordComplete();
					}
				} else {
					// auto login after setting password
					if (listener != null) {
						authenticatePassword(context, password, new AuthenticatePasswordListener() {
							@Override
							public void onAuthenticatePasswordComplete() {
								listener.onCreatePasswordComplete();
							}

							@Override
							public void onAuthenticatePasswordError(String errorDesc, List<PCError> errorList) {
								listener.onCreatePasswordError(errorDesc, errorList);
							}
						});
					}
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				listener.onCreatePasswordError(errorDesc, errorList);
			}
		}).execute(request);
	}


	/**
	 * Uses the application context, so it does not depend on a caller's screen. Error code 11501
	 * in the list marks password reset as LOCKED before the listener hears the error.
	 */
	public void challengeResetPassword(final ChallengeListener listener) {
		WebRequest request = new WebRequest(ServerTaskId.CHALLENGE_RESET_PASSWORD.ordinal(), "api/credential/challengeResetPassword", BaseWebEntity.class);
		new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				if (listener != null) {
					listener.onChallengeComplete();
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				if (errorList != null) {
					for (PCError error : errorList) {
						if (error.code == 11501) {
							setPasswordResetStatus(UserCredential.UserCredentialStatus.LOCKED);
						}
					}
				}
				if (listener != null) {
					listener.onChallengeError(errorDesc);
				}
			}
		}).execute(request);
	}

	/**
	 * On success, the username and guid from the response header are saved into LoginPrefs, so
	 * later steps of the reset flow can find the user.
	 */
	public void authenticateResetPasswordToken(String token, final ChallengeListener listener) {
		WebRequest request = new WebRequest(ServerTaskId.AUTHENTICATE_RESET_PASSWORD_TOKEN.ordinal(), "api/credential/authenticateResetPasswordToken", LoginEntity.class);
		request.setParameter("token", token);
		new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				BaseWebEntity baseWebEntity = (BaseWebEntity) result;
				LoginPrefs.saveUserIds(AppContext.getAppContext(), baseWebEntity.spHeader.username, baseWebEntity.spHeader.userGuid);
				if (listener != null) {
					listener.onChallengeComplete();
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				if (errorList != null) {
					for (PCError error : errorList) {
						// Same handling as challengeResetPassword: this error code switches the
						// reset status to LOCKED.
						if (error.code == 11501) {
							setPasswordResetStatus(UserCredential.UserCredentialStatus.LOCKED);
						}
					}
				}
				if (listener != null) {
					listener.onChallengeError(errorDesc);
				}
			}
		}).execute(request);
	}

	/**
	 * Sets a new password after a reset token has been accepted, binding the device under a wider
	 * rule than authenticatePassword.
	 */
	public void resetPassword(Context context, String password, final CreatePasswordListener listener) {
		ServerTaskId taskId = ServerTaskId.RESET_PASSWORD;
		WebRequest request = new WebRequest(taskId.ordinal(), "api/credential/resetPassword", LoginEntity.class);
		request.setParameter("passwd", password);

		// Adds a third binding case: an authorized device whose user status is LOCKED. For
		// example, an authorized device with no recent challenge and status LOCKED still binds,
		// while the same device with status ACTIVE does not.
		final boolean bindDevice = (!isDeviceAuthorized() || deviceWasAuthenticated || (isDeviceAuthorized() && isLockedUser()));
		if (bindDevice) {
			request.setFlag("De");
			request.setParameter("bindDevice", Boolean.TRUE.toString());
			request.setParameter("deviceName", BaseLoginManager.DEVICE_NAME);
		}
		request.setParameter("timezone", DateUtils2.getDefaultTimeZoneId());

		new WebServiceTask(context, new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				if ((result instanceof LoginEntity)) {
					listener.onCreatePasswordComplete();
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				listener.onCreatePasswordError(errorDesc, errorList);
			}
		}).execute(request);
	}

	/**
	 * authResult is PENDING while a phone or push approval is still waiting, and VERIFIED once the
	 * code or approval is accepted; resultDesc comes from the server's pull result when there is
	 * one.
	 */
	public interface AuthenticateListener {
        void onAuthenticateComplete(ChallengeAuthData.ChallengeAuthResult authResult, String resultDesc);
        void onAuthenticateError(String errorDesc, List<PCError> errorList);
    }


	/**
	 * Unsupported request types leave request null and return without calling the listener. For
	 * TOTP, an empty code asks for push approval through authenticateTotpPush; for other types, an
	 * empty code just sends no code parameter.
	 */
	public void authenticateChallengeCode(LoginAuthType requestType, String challengeReason, String code, final AuthenticateListener listener) {
		WebRequest request = null;
		ServerTaskId taskId;
		// TextUtils.isEmpty treats null and an empty string the same, so either one counts as no
		// code.
		boolean hasCode = !TextUtils.isEmpty(code);
		switch (requestType) {
			case LOGIN_AUTH_TYPE_TOTP_REQUEST:
				if (hasCode) {
					taskId = ServerTaskId.AUTHENTICATE_TOTP;
					request = new WebRequest(taskId.ordinal(), "api/credential/authenticateTotpCode", BaseWebEntity.class);
					request.setParameter("challengeMethod", "TP");
				} else {
					request = new WebRequest(ServerTaskId.AUTHENTICATE_TOTP_PUSH.ordinal(), "api/credential/authenticateTotpPush", TOTPAuthEntity.class);
					request.setParameter("challengeMethod", "TP");
				}
				break;
			case LOGIN_AUTH_TYPE_PHONE_REQUEST:
				request = new WebRequest(ServerTaskId.AUTHENTICATE_PHONE.ordinal(), "api/credential/authenticatePhone", PhoneAuthEntity.class);
				request.setParameter("challengeMethod", "OP");
				break;
			case LOGIN_AUTH_TYPE_SMS_REQUEST:
				request = new WebRequest(ServerTaskId.AUTHENTICATE_SMS_BY_CODE.ordinal(), "api/credential/authenticateSms", BaseWebEntity.class);
				break;
			case LOGIN_AUTH_TYPE_EMAIL_REQUEST:
				request = new WebRequest(ServerTaskId.AUTHENTICATE_EMAIL_BY_CODE.ordinal(), "api/credential/authenticateEmailByCode", BaseWebEntity.class);
				break;
		}

		if (request == null) {
			return;
		}

		// TOTP codes travel as totpCode and all other types as code.
		if (hasCode) {
			if (requestType == LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
				request.setParameter("totpCode", code);
			} else {
				request.setParameter("code", code);
			}
		}
		request.setParameter("challengeReason", challengeReason);

		// Captured when the call is made, so a change to deviceAuthorized while the request runs
		// does not affect the check in the callback.
		final boolean bindDevice = (!isDeviceAuthorized());
		new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				// When a code was sent, a successful response alone means VERIFIED. Without a
				// code, the result stays PENDING unless a phone or TOTP push response carries its
				// own result in spData.
				ChallengeAuthData.ChallengeAuthResult authResult = ChallengeAuthData.ChallengeAuthResult.PENDING;
				String resultDesc = "";
				if (hasCode) {
					authResult = ChallengeAuthData.ChallengeAuthResult.VERIFIED;
					if (requestType == LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
						// Codes longer than six characters are treated as recovery codes. A
						// six-character code leaves the flag unchanged, while a ten-character code
						// sets it.
						if (code.length() > 6) {
							setTotpRecoveryCodeUsed(true);
						}
					}
				}

				if (authResult != ChallengeAuthData.ChallengeAuthResult.VERIFIED) {
					if (result instanceof PhoneAuthEntity) {
						PhoneAuthEntity entity = (PhoneAuthEntity) result;
						if (entity.spData != null) {
							authResult = entity.spData.getAuthResult();
							resultDesc = entity.spData.pullResultDesc;
						}
					} else if (result instanceof TOTPAuthEntity) {
						TOTPAuthEntity entity = (TOTPAuthEntity) result;
						if (entity.spData != null) {
							authResult = entity.spData.getAuthResult();
							resultDesc = entity.spData.pullResultDesc;
						}
					}
				}

				// A verified challenge on an unauthorized device or for device authorization marks the device as authenticated
				if (authResult == ChallengeAuthData.ChallengeAuthResult.VERIFIED) {
					// Setting deviceWasAuthenticated makes the next authenticatePassword or
					// resetPassword call send the device binding parameters.
					if ((bindDevice || challengeReason.equalsIgnoreCase("DEVICE_AUTH"))) {
						deviceWasAuthenticated = true;
					}
				}

				if (listener != null) {
					listener.onAuthenticateComplete(authResult, resultDesc);
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				// Clears authInProgress for every request type, not only phone, before the
				// listener hears the error.
				cancelPhoneAuthorization();
				if (listener != null) {
					listener.onAuthenticateError(errorDesc, errorList);
				}
			}
		}).execute(request);
	}


	// MARK: Misc

	public boolean isDeviceAuthorized() {
		return deviceAuthorized;
	}

	public boolean needsClientAgreement() {
		return needsClientAgreement;
	}

	/**
	 * Compared case-insensitively against the stored auth level. The constructor sets an empty
	 * level, so a fresh manager reports false.
	 */
	public boolean isMFALoginRequired() {
		return getAuthLevel().equalsIgnoreCase("MFA_REQUIRED");
	}

	/**
	 * These status checks compare case-insensitively against status. An empty status, as set in
	 * the constructor, matches none of them.
	 */
	public boolean isActiveUser() {
		return status.equalsIgnoreCase("ACTIVE");
	}

	public boolean isInactiveUser() {
		return status.equalsIgnoreCase("INACTIVE");
    }

    public boolean isVerificationRequired() {
        return status.equalsIgnoreCase("REQUIRES_VERIFICATION");
    }

    public boolean isLockedUser() {
        return status.equalsIgnoreCase("LOCKED");
    }

	// MARK: -

	public UserCredential.UserCredentialStatus getPasswordResetStatus() {
        return passwordResetStatus;
	}

    public UserCredential.UserCredentialStatus getPasswordStatus() {
        return passwordStatus;
    }

    public UserCredential.UserCredentialStatus getTouchIdStatus() {
        return touchIdStatus;
    }

    public UserCredential.UserCredentialStatus getFaceIdStatus() {
        return faceIdStatus;
    }

    public UserCredential.UserCredentialStatus getPhoneStatus() {
        return phoneStatus;
    }

	public void setRegistrationPassword(String registrationPassword) {
		this.registrationPassword = registrationPassword;
	}

	public String getRegistrationPassword() {
		return registrationPassword;
	}

	/**
	 * Besides direct callers, the reset challenge and token callbacks set LOCKED here when the
	 * server returns error code 11501.
	 */
	public void setPasswordResetStatus(UserCredential.UserCredentialStatus passwordResetStatus) {
		this.passwordResetStatus = passwordResetStatus;
	}

	/**
	 * After the base processing, syncs TOTP state into TotpManager for the current user guid. When
	 * spData is null, only the base processing happens. When both credential lists are null,
	 * TotpManager is not touched.
	 */
	@Override
	public void processLoginEntity(LoginEntity loginEntity) {
		super.processLoginEntity(loginEntity);
		LoginEntity.PCLoginData loginData = loginEntity.spData;
		if (loginData == null) {
			return;
		}
		List<UserCredential> userCredentials = loginData.allCredentials;
		if (userCredentials != null) {
			boolean totpCredentialFound = false;
			boolean totpTokenCredentialFound = false;
			// Each TOTP or TOTP-token credential passes its own status. A kind missing from the
			// list is reported as UNKNOWN below, so an enrollment left over from before is
			// overwritten.
			for (UserCredential userCredential : userCredentials) {
				if (userCredential.isTypeTOTP()) {
					totpCredentialFound = true;
					TotpManager.updateTotpEnrollment(userCredential.getStatus(),getUserGUID());
				} else if (userCredential.isTypeTOTPToken()) {
					totpTokenCredentialFound = true;
					TotpManager.updateTotpTokenStatus(userCredential.getStatus(),getUserGUID());
				}
			}
			if (!totpTokenCredentialFound) {
				TotpManager.updateTotpTokenStatus(UserCredential.UserCredentialStatus.UNKNOWN, getUserGUID());
			}
			if (!totpCredentialFound) {
				TotpManager.updateTotpEnrollment(UserCredential.UserCredentialStatus.UNKNOWN, getUserGUID());
			}
		} else {
			List<String> creds = loginData.credentials;
			if (creds != null) {
				// Falls back to plain credential names: a name that is present counts as ACTIVE
				// and a missing one as UNKNOWN. For example, a list holding only OOB_TOTP gives
				// token status UNKNOWN and enrollment ACTIVE.
				UserCredential.UserCredentialStatus totpTokenStatus = loginEntity.spData.credentials.contains("TOTP_TOKEN") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
				TotpManager.updateTotpTokenStatus(totpTokenStatus,getUserGUID());
				UserCredential.UserCredentialStatus enrollmentStatus = loginEntity.spData.credentials.contains("OOB_TOTP") ? UserCredential.UserCredentialStatus.ACTIVE : UserCredential.UserCredentialStatus.UNKNOWN;
				TotpManager.updateTotpEnrollment(enrollmentStatus,getUserGUID());
			}
		}
	}

	/**
	 * Stores registration status 1 and encodes passwordStatus as LOCKED -1, ACTIVE 1, INACTIVE 2
	 * and anything else 0. setPasswordStatus decodes the same numbers, so the two mappings must
	 * change together.
	 */
	public void setSessionAuthenticatedSignInFinished(Context context) {
		LoginPrefs.putScopedValue(context, "user_registration_status", 1);

        int passwordStatusValue;
        if (passwordStatus == UserCredential.UserCredentialStatus.LOCKED) {
            passwordStatusValue = -1;
        } else if (passwordStatus == UserCredential.UserCredentialStatus.ACTIVE) {
            passwordStatusValue = 1;
        } else if (passwordStatus == UserCredential.UserCredentialStatus.INACTIVE) {
            passwordStatusValue = 2;
        } else {
            passwordStatusValue = 0;
        }

        LoginPrefs.putScopedValue(context, "user_password_status", passwordStatusValue);

		// Calls the boolean overload of this method, which is a different method from this one.
		setSessionAuthenticatedSignInFinished(true);

		WidgetHelper.setUsername(context, getUsername());
		WearableManager.getInstance(context).setSignedIn(true);

		// Drop the server push token when push is enabled locally but the OS permission is missing
		boolean pushNotificationsSettingEnabled = LoginPrefs.isPushNotificationsEnabled();
		boolean pushNotificationsPermissionGranted = PushPermissionHelper.isPermissionGranted();

        // The server token is dropped only when push is turned on in settings but the OS
        // permission is missing. removePushNotificationToken then sends the request only for a
        // successful login.
        if (!pushNotificationsPermissionGranted && pushNotificationsSettingEnabled) {
			removePushNotificationToken(context);
        }

		// Runs straight away, before any removal response arrives. The stored push status follows
		// the OS permission, and a successful removal sets it to false again.
		LoginPrefs.setPushNotificationsStatus(pushNotificationsPermissionGranted);
    }

	/**
	 * Points the encrypted store at the current guid before reading anything, then decodes the
	 * value saved by setSessionAuthenticatedSignInFinished. A missing value defaults to 0 and
	 * becomes UNKNOWN.
	 */
	public void setPasswordStatus(Context context) {
		EncryptedPrefs.migrateKeychain(getUserGUID());

		int passwordStatusValue = LoginPrefs.getScopedInt(context, "user_password_status", 0);
		if (passwordStatusValue == -1) {
			passwordStatus = UserCredential.UserCredentialStatus.LOCKED;
		} else if (passwordStatusValue == 1) {
			passwordStatus = UserCredential.UserCredentialStatus.ACTIVE;
		} else if (passwordStatusValue == 2) {
			passwordStatus = UserCredential.UserCredentialStatus.INACTIVE;
		} else {
			passwordStatus = UserCredential.UserCredentialStatus.UNKNOWN;
		}

		// When TotpManager requires TOTP auth for this user, token status and enrollment are
		// forced to ACTIVE, whatever the stored status said.
		if (TotpManager.isTotpAuthRequired(getUserGUID())) {
			UserCredential.UserCredentialStatus status = UserCredential.UserCredentialStatus.ACTIVE;
			setTotpTokenStatus(status);
			setTotpEnrollment(status);
		}
	}

	/**
	 * Signs widgets and the wearable out when they still show a different user. The comparison is
	 * case-sensitive, and an empty widget username leaves everything as it is.
	 */
	public final void clearStaleWidgetSession(Context context) {
		String username = WidgetHelper.getUsername(context);
		if (!TextUtils.isEmpty(username)) {
			if (!username.equals(getUsername())) {
				WidgetHelper.resetWidgets(context);
				WearableManager.getInstance(context).setSignedIn(false);
			}
		}
	}

	/**
	 * Maps the stored selection index to a label from the string array. An index of 0 or below
	 * means no selection and gives null, and so does an index past the end of the array. For
	 * example, index 2 of a five-entry array returns options[2].
	 */
	public final String getInvestableAssetsGroup(Context context) {
		String assetsGroup = null;

		int selectedIndex = LoginPrefs.getScopedInt(context, "investible_assets_amount", 0);
		if (selectedIndex <= 0) {
			return assetsGroup;
		}

		String[] options = TextFormatter.getStringArray(R.array.investible_assets_groups);
		if (selectedIndex < options.length) {
			assetsGroup = options[selectedIndex];
		}


		return assetsGroup;
	}

	/**
	 * Returns the raw token, which may be null or empty; the request gets the parameter only when
	 * the token is non-empty.
	 */
	public final String attachPnsDeviceToken(WebRequest request) {
		String pnsDeviceToken = BadgeManager.getInstance().getDeviceToken();
		if (pnsDeviceToken != null && !pnsDeviceToken.isEmpty()) {
			request.setParameter("pnsDeviceToken", pnsDeviceToken);
		}
		return pnsDeviceToken;
	}

	/**
	 * Unlike the other calls here, it takes a timeout for the task. The previous guid is read
	 * before the request so that the response can show whether a different account was found.
	 */
	public void identifyUser(final Context context, final String username, int timeoutInMillis, final IdentifyUserListener listener) {
		ServerTaskId serverTaskId = ServerTaskId.IDENTIFY_USER;
		WebRequest request = new WebRequest(serverTaskId.ordinal(), "api/login/identifyUser", LoginEntity.class);
		request.setParameter("username", username);

		request.setParameter("timezone", DateUtils2.getDefaultTimeZoneId());

		final String prevUserGuid = LoginPrefs.getUserGuid(context);

		new WebServiceTask(context, timeoutInMillis, new RemoteCallListener() {

			@Override
			public void onRemoteCallComplete(Object result) {
				if ((result instanceof LoginEntity)) {
					String userGuid = getUserGUID();
					// A change counts only when both guids are non-empty and differ ignoring case.
					// On a first run with no stored guid there is no change, so no migration
					// happens.
					boolean userGuidChanged = !TextUtils.isEmpty(prevUserGuid) && !TextUtils.isEmpty(userGuid) && !prevUserGuid.equalsIgnoreCase(userGuid);
					if (userGuidChanged) {
						EncryptedPrefs.migrateKeychain(userGuid);
					}

					userIdentified = true;
					LoginEntity entity = (LoginEntity) result;
					needsClientAgreement = entity.spData.needsClientAgreement;
					// Uses status as it stands when the callback runs: an active user stores
					// registration status 1, and every other status stores -1.
					if (isActiveUser()) {
						LoginPrefs.putScopedValue(context, "user_registration_status", 1);
					} else {
						LoginPrefs.putScopedValue(context, "user_registration_status", -1);
					}
					clearStaleWidgetSession(context);

					AnalyticsTracker2.setUserId(userGuid);
					SupportCenterHelper.setUsername(username);

					AnalyticsTracker.getInstance().setUserGuidAndEmail(context, userGuid, username);

					// A different account ends the previous person session and drops pending
					// navigation, after analytics already carry the new identity.
					if (userGuidChanged) {
						PersonManager.getInstance().userSessionDidEnd(true);
						AppNavigationManager.getInstance().clearPendingNavigation();
					}

					if (isInactiveUser()) {
						// send validation email if inactive
						sendEmailValidation(context, username);
					}

					// The broadcast comes after every state update and the email validation
					// request, and before the listener is called.
					Intent intent = new Intent("action.IDENTIFY_USER");
					BroadcastManager.broadcastIntent(intent);

					if (listener != null) {
						listener.onIdentifyUserComplete(entity);
					}
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				// The error path still migrates the encrypted store and updates registration
				// status and analytics, but it skips the widget check, the session reset and the
				// broadcast.
				String userGuid = getUserGUID();
				boolean userGuidChanged = !TextUtils.isEmpty(prevUserGuid) && !TextUtils.isEmpty(userGuid) && !prevUserGuid.equalsIgnoreCase(userGuid);
				if (userGuidChanged) {
					EncryptedPrefs.migrateKeychain(userGuid);
				}

				// Only a fraud-challenge error keeps the user identified, so a retry after the
				// challenge continues as before.
				if (!WebServiceTask.NetworkChallengeStatus.Companion.isCloudFlareFraudChallengeFault(errorCode)) {
					userIdentified = false;
				}
				if (isActiveUser()) {
					LoginPrefs.putScopedValue(context, "user_registration_status", 1);
				} else {
					LoginPrefs.putScopedValue(context, "user_registration_status", -1);
				}

				AnalyticsTracker2.setUserId(userGuid);
				SupportCenterHelper.setUsername(username);

				AnalyticsTracker.getInstance().setUserGuidAndEmail(context, userGuid, username);

				if (listener != null) {
					listener.onIdentifyUserError(errorDesc, errorList);
				}
			}
		}).execute(request);
	}

	/**
	 * Each optional piece adds both a flag and its parameters: De for device binding, Pw for a
	 * non-null password, Pn for a non-null phone. The investable assets label is sent only when
	 * getInvestableAssetsGroup returns one.
	 */
	public void registerUser(final Context context, String username, String password, String phone, boolean bindDevice, boolean updateTerms, final RegisterUserListener listener) {
		ServerTaskId taskId = ServerTaskId.REGISTER_USER;
		WebRequest webRequest = new WebRequest(taskId.ordinal(), "api/registration/registerUser", LoginEntity.class);
		webRequest.setParameter("email", username);

		attachPnsDeviceToken(webRequest);

		if (bindDevice) {
			webRequest.setFlag("De");
			webRequest.setParameter("bindDevice", Boolean.TRUE.toString());
			webRequest.setParameter("deviceName", BaseLoginManager.DEVICE_NAME);
		}
		if (password != null) {
			webRequest.setFlag("Pw");
			webRequest.setParameter("passwd", password);
		}
		if (phone != null) {
			webRequest.setFlag("Pn");
			webRequest.setParameter("phoneNumber", phone);
		}


		String investibleAssetsGroup = getInvestableAssetsGroup(context);
		if (investibleAssetsGroup != null) {
			webRequest.setParameter("investableAssets", investibleAssetsGroup);
		}

		webRequest.setParameter("termsVersion", "2.0");
		webRequest.setParameter("timezone", DateUtils2.getDefaultTimeZoneId());

		if (updateTerms) {
			webRequest.setParameter("clientAgreementAccepted", "true");
		}

		// Computed before the request is sent. For example, with needsClientAgreement true and
		// updateTerms false, needsClientAgreement stays true after success; with updateTerms true
		// it becomes false.
		final boolean finalHasAgreedToClientTerms = updateTerms || !needsClientAgreement;
		new WebServiceTask(context, new RemoteCallListener() {

			@Override
			public void onRemoteCallComplete(Object result) {
				if ((result instanceof LoginEntity)) {
					userIdentified = true;
					needsClientAgreement = !finalHasAgreedToClientTerms;
					listener.onRegisterUserComplete();
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				// Same rule as the other flows: a fraud-challenge error leaves userIdentified
				// unchanged.
				if (!WebServiceTask.NetworkChallengeStatus.Companion.isCloudFlareFraudChallengeFault(errorCode)) {
					userIdentified = false;
				}
				listener.onRegisterUserError(errorDesc, errorList);
			}
		}).execute(webRequest);
	}

	public interface RegisterUserListener {
		void onRegisterUserComplete();
		void onRegisterUserError(String errorDesc, List<PCError> errorList);
	}

	/**
	 * Sends nothing unless the login succeeded. Only a successful response turns the local push
	 * status off, and errors are ignored.
	 */
	public void removePushNotificationToken(final Context context) {
		if (isUserAuthenticatedLoginSuccess()) {
			WebRequest request = new WebRequest(ServerTaskId.REMOVE_PNS_TOKEN.ordinal(), "api/credential/removeDevicePNSToken", BaseWebEntity.class);
			new WebServiceTask(context, new RemoteCallListener() {
				@Override
				public void onRemoteCallComplete(Object result) {
					LoginPrefs.setPushNotificationsStatus(false);
				}

				@Override
				public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {

				}
			}).execute(request);
		}
	}

	/**
	 * Asks the server to start a challenge. Unsupported types return without any callback.
	 */
	public void requestChallengeCode(LoginAuthType requestType, String challengeReason, final ChallengeListener listener) {
		WebRequest request = null;
		switch (requestType) {
			case LOGIN_AUTH_TYPE_PHONE_REQUEST:
				request = new WebRequest(ServerTaskId.CHALLENGE_PHONE.ordinal(), "api/credential/challengePhone", BaseWebEntity.class);
				request.setParameter("challengeMethod", "OP");
				break;
			case LOGIN_AUTH_TYPE_TOTP_REQUEST:
				request = new WebRequest(ServerTaskId.CHALLENGE_TOTP.ordinal(), "api/credential/challengeTotp", ChallengeTOTPEntity.class);
				request.setParameter("challengeMethod", "TP");
				break;
			case LOGIN_AUTH_TYPE_SMS_REQUEST:
				// SMS and email use the same task id and differ only by endpoint.
				request = new WebRequest(ServerTaskId.CHALLENGE_CODE.ordinal(), "api/credential/challengeSms", BaseWebEntity.class);
				break;
			case LOGIN_AUTH_TYPE_EMAIL_REQUEST:
				request = new WebRequest(ServerTaskId.CHALLENGE_CODE.ordinal(), "api/credential/challengeEmail", BaseWebEntity.class);
				break;
		}
		if (request == null) {
			return;
		}
		request.setParameter("challengeReason", challengeReason);
		// Set before sending, so isAuthInProgress reports true while the phone or TOTP request is
		// still running.
		if (requestType == LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST || requestType == LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
			authInProgress = true;
		}
		new WebServiceTask(AppContext.getAppContext(), new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object result) {
				if (requestType == LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST) {
						authInProgress = true;
				} else if (requestType == LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
					authInProgress = true;
					ChallengeTOTPEntity entity = (ChallengeTOTPEntity) result;
					// The push setting comes from the challenge response. For a user who must pass
					// TOTP auth, the messaging service flag is set and authInProgress is cleared
					// again, so the request is not shown as still in progress.
					totpPushEnabled = entity.spData.pushEnabled;
                    if (TotpManager.isTotpAuthRequired(getUserGUID())) {
                        PCMessagingJobIntentService.scheduled = true;
						authInProgress = false;
                    }
				}

				if (listener != null) {
					listener.onChallengeComplete();
				}
			}

			@Override
			public void onRemoteCallError(int errorCode, String errorDesc, List<PCError> errorList) {
				// Only the phone and TOTP types set the flag, so only they clear it on error.
				if (requestType == LoginAuthType.LOGIN_AUTH_TYPE_PHONE_REQUEST || requestType == LoginAuthType.LOGIN_AUTH_TYPE_TOTP_REQUEST) {
					authInProgress = false;
				}
				if (listener != null) {
					listener.onChallengeError(errorDesc);
				}
			}
		}).execute(request);
	}
}
