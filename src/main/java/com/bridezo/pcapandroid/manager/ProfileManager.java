/*
 * Keeps the signed-in user's profile state on the client, on top of BaseProfileManager, whose
 * fields it reads and writes. That state covers the selected phone contact, registered devices,
 * preferences and push notification settings, plus account deletion. Most remote operations build
 * a WebRequest for an api/profile endpoint and run it in a WebServiceTask. Their success callbacks
 * usually check first that login still succeeds, then update the shared fields, then notify the
 * caller's listener. A screen-off receiver registered in the constructor signs the user out when
 * the session is timed and set to lock immediately. Callers get instances from getInstance, which
 * reuses the base class's instance when it is a ProfileManager.
 */
package com.bridezo.pcapandroid.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.appwidget.WidgetHelper;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.PushNotificationPreference;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.profile.UserContact;
import com.bridezo.pcapandroid.core.model.profile.UserDevice;
import com.bridezo.pcapandroid.core.model.profile.UserEmailPreferences;
import com.bridezo.pcapandroid.core.model.profile.UserPreferences;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferences;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferencesUIPreferences;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.UserProfileEntity;
import com.bridezo.pcapandroid.model.profile.UserDeletionEligibility;
import com.bridezo.pcapandroid.model.profile.UserDeletionMessage;
import com.bridezo.pcapandroid.net.entity.classes.DeleteUserEntity;
import com.bridezo.pcapandroid.net.entity.classes.GetPushNotificationPreferencesEntity;
import com.bridezo.pcapandroid.net.entity.classes.IsUserDeletionEligibleEntity;
import com.bridezo.pcapandroid.net.entity.classes.UpdatePreferencesEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppContext;
import app.core.CredentialResetter;
import app.core.PreferencesMapper;

import app.helpers.LoginPrefs;

public class ProfileManager extends BaseProfileManager {
	/**
	 * Static, so every instance shares it. Each constructor overwrites it with the application
	 * context, and the receivers, preference writes and web tasks all use it.
	 */
	protected static Context context;
	/**
	 * Set on every getInstance call to whichever instance that call returned.
	 */
	public static ProfileManager currentInstance = null;
	/**
	 * Registered in the constructor and unregistered in finalize, so its life follows this
	 * instance.
	 */
	public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// Reads the flags through the static helpers on the outer instance, not on the
				// receiver.
				final boolean isTimedSession = readTimedSession(ProfileManager.this);
				final boolean lockImmediately = readLockImmediately(ProfileManager.this);

				// Both flags must be true. A timed session without immediate locking is left alone
				// when the screen turns off. The call passes clearWidgets false and userInitiated
				// true, so widgets are not reset here.
				if (isTimedSession && lockImmediately) {
					signOut(false, true);
				}
			}
		}
	};

	//============================================================================
	// Constructor/Singleton
	//============================================================================
	public ProfileManager(){
		// The application context is used so that the registration holds no reference to a single
		// activity.
		context = AppContext.getAppContext();
		context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	public static @NonNull ProfileManager getInstance(Context context){
		BaseProfileManager pMgr = BaseProfileManager.getInstance();
		// When the base singleton is not a ProfileManager, a new instance is built, and that
		// instance registers its own screen-off receiver.
		if(pMgr instanceof ProfileManager){
			currentInstance = (ProfileManager) pMgr;
		} else {
			currentInstance = new ProfileManager();
		}
		return currentInstance;
	}

	@Override
	public void finalize() {
		context.unregisterReceiver(screenOffReceiver);
	}

	public static boolean readTimedSession(ProfileManager manager) {
		return manager.isTimedSession;
	}

	public static boolean readLockImmediately(ProfileManager manager) {
		return manager.lockImmediately;
	}

	//============================================================================
	// Phone Contact
	//============================================================================
	// Picks the first phone contact from the given list.
	public final void selectPhoneContact(ArrayList<UserContact> contacts){
		// Cleared before the scan, so a null list or a list with no phone entry leaves no contact
		// selected. For [email, phone A, phone B], phone A is chosen and phone B is ignored.
		currentPhoneContact = null;
		if(contacts != null){
			for(UserContact c : contacts){
				if(c.isPhone()){
					currentPhoneContact = c;
					break;
				}
			}
		}
	}

	/**
	 * Static wrapper used from the anonymous callbacks to reach the instance method.
	 */
	public static void updatePhoneContacts(ProfileManager manager, ArrayList<UserContact> contacts) {
		manager.selectPhoneContact(contacts);
	}

	/* Keeps devices non-null; empty when there are none. */
	public final void setDevices(ArrayList<UserDevice> newDevices) {
		// The list is created lazily and then cleared in place rather than replaced, so holders of
		// the list returned by getDevices see the new contents. For example, passing null leaves
		// an empty list, not null.
		if(devices == null) {
			devices = new ArrayList<>();
		}
		devices.clear();

		if(newDevices != null) {
			devices.addAll(newDevices);
		}
	}

	public static void replaceDevices(ProfileManager manager, ArrayList<UserDevice> devices) {
		manager.setDevices(devices);
	}

	public ArrayList<UserDevice> getDevices() {
		return devices;
	}

	//==============================================================================================
	// Preferences
	//==============================================================================================
	@Override
	public UserEmailPreferences getUserEmailPreferences(){
		// Creates default preferences on first access so the read below never goes through a null
		// preferences object.
		if(preferences == null) preferences = new UserPreferences();
		return preferences.emailPreferences;
	}

	@Override
	public boolean isExcludeInvestmentIncomeFromCashFlow() {
		// Builds the missing UI preference objects on demand, then inverts the stored flag. If
		// showInvestmentIncomeInCashFlow is true, the method returns false, and the reverse.
		if (getUIPreferences() == null) {
			setUIPreferences(new UIPreferences());
		}
		if (getUIPreferences().uiPreferences == null) {
			getUIPreferences().uiPreferences = new UIPreferencesUIPreferences();
		}
		return !getUIPreferences().uiPreferences.showInvestmentIncomeInCashFlow;
	}

	public static UserPreferences readPreferences(ProfileManager manager) {
		return manager.preferences;
	}

	/**
	 * Returns its argument, so a caller can assign and use the value in one expression.
	 */
	public static UserPreferences storePreferences(ProfileManager manager, UserPreferences preferences) {
		manager.preferences = preferences;
		return preferences;
	}

	//==============================================================================================
	//  Authorization related methods
	//==============================================================================================
	@Override
	public void _signOut(boolean clearWidgets, boolean userInitiated, boolean confirmLogout, WebRequest webRequest) {
		// The base sign-out runs first, and only then is PersonManager told the session ended,
		// passing the same userInitiated flag.
		super._signOut(clearWidgets, userInitiated, confirmLogout, webRequest);

		PersonManager.getInstance().userSessionDidEnd(userInitiated);
	}

	@Override
	public void initializeSession() {
		super.initializeSession();
	}

	@Override
	public void signOut(boolean clearWidgets, boolean userInitiated) {
		super.signOut(clearWidgets, userInitiated);
		// Only a sign-out that clears widgets resets them and marks the wearable signed out. The
		// screen-off lock passes false and skips both.
		if(clearWidgets){
			WidgetHelper.resetWidgets(context);
			WearableManager.getInstance(context).setSignedIn(false);
		}
	}

	public boolean hasDevices() {
		// False for both a null list and an empty one.
		return devices != null && !devices.isEmpty();
	}

	public void setAutoLockPreference(int autoLock){
		// The new auto-lock value is written first, then the timed session is restarted with the
		// current authentication state, so the restart reads the updated value.
		LoginPrefs.putScopedValue(context, "auto_lock", autoLock);
		startTimedSession(BaseLoginManager.getInstance().isSessionAuthenticated());
	}

	@Override
	public boolean isWidgetEnabled() {
		if (preferences == null) {
			preferences = new UserPreferences();
		}
		return preferences.widgetEnabled;
	}

	@Override
	public void onActvityStopped(){
		super.onActvityStopped();
		// After the base handler runs, widgets are refreshed only while isResumed is false.
		if(!isResumed){
			WidgetHelper.refreshWidgets(context);
		}
	}

	@Override
	public void updateUserProfileWithServerResponse(UserProfileEntity response){
		super.updateUserProfileWithServerResponse(response);
		// The base class already received the response, including a null one. A null response
		// leaves the local fields below unchanged. Otherwise preferences are replaced wholesale
		// and may become null, in which case the lazy getters later recreate defaults.
		if(response != null) {
			selectPhoneContact(response.spData.contacts);
			setDevices(response.spData.devices);
			preferences = response.spData.preferences;
			currentDeviceName = response.spHeader.deviceName;
			countryCode = response.spData.countryCode;
		}
	}

	@Override
	public void updateUserProfile(WebRequest webRequest, final UpdateUserProfileListener uupListener){
		new WebServiceTask(context, new RemoteCallListener() {
			public void onRemoteCallComplete(Object entity) {
				// A response that arrives after login is no longer successful is dropped, and the
				// listener is not called.
				if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
					return;
				}
				if(entity instanceof UserProfileEntity){
					updateUserProfileWithServerResponse((UserProfileEntity)entity);
				}
				// The data status is marked refreshed and the broadcast is sent even when the
				// entity is not a UserProfileEntity.
				profileInfoDataStatus.setValue(DataStatus.REFRESHED);
				BroadcastManager.broadcastIntent(new Intent("action.PROFILE_REFRESH"));
				uupListener.onUpdateUserProfileComplete();
			}

			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				// The error path has no login check, so the listener hears about errors even after
				// sign-out.
				uupListener.onUpdateUserProfileError(message);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	/**
	 * Carries no parameters; callers add the profile fields before passing it to
	 * updateUserProfile.
	 */
	public static WebRequest getUpdateProfileWebRequest() {
		return new WebRequest(
				ServerTaskId.UPDATE_USER_PROFILE.ordinal(),
				"api/profile/updateUserProfile",
				UserProfileEntity.class);
	}

	public void updateUserEmail(final String email, final UpdateUserEmailListener uueListener){
		WebRequest webRequest = new WebRequest(
				ServerTaskId.UPDATE_USER_EMAIL.ordinal(),
				"api/profile/updateUserEmail",
				UserProfileEntity.class);
		// The username parameter comes from the user id stored in LoginPrefs, and the email
		// parameter is the new address.
		webRequest.setParameter("username", LoginPrefs.getUserId(context));
		webRequest.setParameter("email", email);
		new WebServiceTask(context, new RemoteCallListener() {
			public void onRemoteCallComplete(Object entity) {
				if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
					return;
				}
				// The local person's email is updated as soon as the call succeeds, before the
				// entity type or header is checked.
				PersonManager.getInstance().getCurrentPerson().emailAddress = email;
				if(entity instanceof BaseWebEntity){
					BaseWebEntity baseEntity = (BaseWebEntity)entity;
					// Stored user ids are replaced with those in the response header. The listener
					// fires only when the header has a username, so a header without one completes
					// silently.
					if(baseEntity.spHeader.username != null){
						LoginPrefs.saveUserIds(context, baseEntity.spHeader.username, baseEntity.spHeader.userGuid);
						if(uueListener != null){
							uueListener.onUpdateUserEmailComplete();
						}
					}
				}
			}

			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				if(uueListener != null){
					uueListener.onUpdateUserEmailError(message);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	public void updateCurrentPhoneContact(final String phoneNumber, final UpdateUserContactListener uucListener){
		WebRequest webRequest = new WebRequest(
				ServerTaskId.UPDATE_USER_CONTACT.ordinal(),
				"api/profile/updateUserContact",
				UserProfileEntity.class);
		// Precondition: a phone contact must already be selected, since its id names the contact
		// to change.
		webRequest.setParameter("contactId", currentPhoneContact.id);
		webRequest.setParameter("phoneNumber", phoneNumber);
		webRequest.setFlag("v");
		new WebServiceTask(context, new RemoteCallListener() {
			public void onRemoteCallComplete(Object entity) {
				if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
					return;
				}
				// The local person's phone is updated before the entity type is checked. The
				// contact list is then reselected from the server's contacts.
				PersonManager.getInstance().getCurrentPerson().phone = phoneNumber;
				if(entity instanceof UserProfileEntity){
					UserProfileEntity uEntity = (UserProfileEntity)entity;
					if(uEntity != null){
						updatePhoneContacts(ProfileManager.this, uEntity.spData.contacts);
						if(uucListener != null){
							uucListener.onUpdateUserContactComplete();
						}
					}
				}
			}

			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				if(uucListener != null){
					uucListener.onUpdateUserContactError(message);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	public void unbindDevice(final String deviceId, final UnbindDeviceListener udListener) {
		// The device is looked up before the call and captured as final for the callback. It stays
		// null when no device id matches, and the request is sent anyway.
		UserDevice theDevice = null;
		for(UserDevice device : devices) {
			if(device.deviceId.equals(deviceId)) {
				theDevice = device;
				break;
			}
		}
		final UserDevice targetDevice = theDevice;

		WebRequest request = new WebRequest(ServerTaskId.UNBIND_DEVICE.ordinal(), "api/profile/unbindDevice", UserProfileEntity.class);
		request.setParameter("deviceId", deviceId);
		new WebServiceTask(context, new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object entity) {
				if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
					return;
				}
				if(entity instanceof UserProfileEntity){
					if(targetDevice != null && targetDevice.isTOTPEnrolled) {
						// The removed device was TOTP enrolled, so reset the credential status
						CredentialResetter.resetCredentialStatus();
					}
					UserProfileEntity profileEntity = (UserProfileEntity) entity;
					// The device list is replaced with the server's copy, not edited locally. The
					// listener is called only when the entity is a UserProfileEntity.
					replaceDevices(ProfileManager.this, profileEntity.spData.devices);
					udListener.onUnbindDeviceComplete();
				}
			}

			@Override
			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				udListener.onUnbindDeviceError(message);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	/* =============================================================================================
		Push Notification Preferences
	============================================================================================= */
	@Override
	public ArrayList<PushNotificationPreference> getPushNotificationPreference() {
		// Returns the shared list as stored, which may be null before the first fetch.
		return pushNotificationPreferences;
	}

	/**
	 * Same effect as savePushNotificationPreferences: both overwrite the field and return the
	 * argument.
	 */
	public static ArrayList<PushNotificationPreference> storePushNotificationPreferences(
			ProfileManager manager,
			ArrayList<PushNotificationPreference> pushNotificationPreferences
	) {
		manager.pushNotificationPreferences = pushNotificationPreferences;
		return pushNotificationPreferences;
	}

	public static ArrayList<PushNotificationPreference> readPushNotificationPreferences(ProfileManager manager) {
		return manager.pushNotificationPreferences;
	}

	public static ArrayList<PushNotificationPreference> savePushNotificationPreferences(
            ProfileManager manager,
            ArrayList<PushNotificationPreference> pushNotificationPreferences
	) {
		manager.pushNotificationPreferences = pushNotificationPreferences;
		return pushNotificationPreferences;
	}

	@Override
	public void getPushNotificationPreferences(final GetPushNotificationPreferences getListener) {
		// Returns without calling the listener when login is not successful, so callers get no
		// callback at all in that case.
		if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) return;
		WebRequest webRequest =
				new WebRequest(ServerTaskId.GET_PUSH_NOTIFICATIONS_PREFERENCES.ordinal(),
						"api/profile/getPushNotificationPreferences",
						GetPushNotificationPreferencesEntity.class);
		new WebServiceTask(context, new RemoteCallListener() {
			public void onRemoteCallComplete(Object entity) {
				if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
					return;
				}
				if(entity instanceof GetPushNotificationPreferencesEntity){
					GetPushNotificationPreferencesEntity pushNotificationPreferenceEntity = (GetPushNotificationPreferencesEntity) entity;
					// A fresh list is filled and sorted with PushNotificationPreference.SORT. A
					// response missing its data or list stores an empty list, not null.
					ArrayList<PushNotificationPreference> localCopyPushNotificationPreferences = new ArrayList<>();
					if (pushNotificationPreferenceEntity != null && pushNotificationPreferenceEntity.spData != null && pushNotificationPreferenceEntity.spData.pushNotificationPreferences != null){
						for (PushNotificationPreference pushNotificationPreference : pushNotificationPreferenceEntity.spData.pushNotificationPreferences) {
							localCopyPushNotificationPreferences.add(pushNotificationPreference);
						}
						Collections.sort(localCopyPushNotificationPreferences, PushNotificationPreference.SORT);
					}
					storePushNotificationPreferences(ProfileManager.this, localCopyPushNotificationPreferences);
				}
				if (getListener != null){
					// The listener receives the stored field. If the entity was another type, that
					// field still holds the previous list.
					getListener.onGetPushNotificationPreferencesComplete(readPushNotificationPreferences(ProfileManager.this));
				}
			}

			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				// Errors are suppressed once login is no longer successful.
				if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
					return;
				}
				if (getListener != null){
					getListener.onGetPushNotificationPreferencesError(message, errors);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	@Override
	public void updatePushNotificationPreference(String preferenceKey, boolean preferenceValue, final UpdatePushNotificationPreferenceListener updateListener) {
		final WebRequest webRequest =
				new WebRequest(ServerTaskId.UPDATE_PUSH_NOTIFICATIONS_PREFERENCES.ordinal(),
						"api/profile/updatePushNotificationPreferences",
						GetPushNotificationPreferencesEntity.class);
		// Builds a one-key JSON object as text. For key "alerts" and value true the parameter
		// becomes {"alerts":true}.
		StringBuilder builder = new StringBuilder();
		builder.append("{\"");
		builder.append(preferenceKey);
		builder.append("\":");
		builder.append((preferenceValue) ? "true" : "false");
		builder.append("}");
		webRequest.setParameter("pushNotificationPreferences", builder.toString());
		new WebServiceTask(context, new RemoteCallListener() {
			public void onRemoteCallComplete(Object entity) {
				if (!LoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
					return;
				}
				if(entity instanceof GetPushNotificationPreferencesEntity){
					GetPushNotificationPreferencesEntity pushNotificationPreferenceEntity = (GetPushNotificationPreferencesEntity) entity;
					ArrayList<PushNotificationPreference> localCopyPushNotificationPreferences = new ArrayList<>();
					if (pushNotificationPreferenceEntity != null && pushNotificationPreferenceEntity.spData != null && pushNotificationPreferenceEntity.spData.pushNotificationPreferences != null){
						for (PushNotificationPreference pushNotificationPreference : pushNotificationPreferenceEntity.spData.pushNotificationPreferences) {
							localCopyPushNotificationPreferences.add(pushNotificationPreference);
						}
						Collections.sort(localCopyPushNotificationPreferences, PushNotificationPreference.SORT);
					}
					// The response replaces the whole stored list, sorted the same way as the get
					// call.
					savePushNotificationPreferences(ProfileManager.this, localCopyPushNotificationPreferences);
				}
				// The listener is called whenever the call succeeds and login still holds, whether
				// or not the entity matched.
				updateListener.onUpdatePushNotificationPreferenceComplete();
			}

			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				updateListener.onUpdatePushNotificationPreferenceError(message, errors);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
	}

	/**
	 * Callers put only the changed preferences into this request's parameters before passing it to
	 * updateUserPreferences.
	 */
	public static WebRequest getUpdateUserPreferencesWebRequest() {
		return new WebRequest(
				ServerTaskId.UPDATE_PREFERENCES.ordinal(),
				"api/profile/updatePreferences",
				UpdatePreferencesEntity.class
		);
	}

	@Override
	public void updateUserPreferences(WebRequest webRequest, final UpdatePreferenceListener updateListener){
		// An empty parameter map means nothing changed. No server call is made and the listener
		// completes at once.
		final boolean serverCallRequired = webRequest.parameterMap.size() > 0;
		if (serverCallRequired) {
			new WebServiceTask(context, new RemoteCallListener() {
				public void onRemoteCallComplete(Object entity) {
					// The response is merged into the existing preferences object, created if
					// absent, so fields the response does not cover keep their values. This
					// callback has no login check.
					if (entity instanceof UpdatePreferencesEntity) {
						UpdatePreferencesEntity preferencesEntity = (UpdatePreferencesEntity) entity;

						UserPreferences preferences = readPreferences(ProfileManager.this);
						if (preferences == null) {
							preferences = new UserPreferences();
							storePreferences(ProfileManager.this, preferences);
						}

						PreferencesMapper.applyPreferences(preferences, preferencesEntity);
					}

					if (updateListener != null) {
						updateListener.onUpdatePreferenceComplete();
					}
				}

				public void onRemoteCallError(int code, String message, List<PCError> errors) {
					if (updateListener != null) {
						updateListener.onUpdatePreferenceError(message);
					}
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webRequest);
		} else if(updateListener !=null){
			updateListener.onUpdatePreferenceComplete();
		}

	}

	@Override
	public FunnelAttributes getFunnelAttributes() {
		// Returns the inherited field as is; this class never assigns it.
		return funnelAttributes;
	}

	@Override
	public String getCountryCode() {
		return countryCode;
	}

	public UserContact getCurrentPhoneContact(){
		return currentPhoneContact;
	}

	public boolean isFirstTimeUse(){
		AccountManager accountManager = AccountManager.getInstance(context);
		// Any linked account means this is not first-time use, and the method returns false.
		if(accountManager.getAccountsLookup().isEmpty()){
			//If no account is linked, first time use depends on the main person's profile info
			Person mainPerson = PersonManager.getInstance().getMainPerson();
            // With no accounts, any missing profile item makes it first-time use. For example, a
            // person with a first name, birth year, retirement age 65 and no investable assets
            // value still counts as first-time use.
            return TextUtils.isEmpty(mainPerson.name.firstName) || TextUtils.isEmpty(mainPerson.birthday.year) || mainPerson.retirementAge == 0 || (mainPerson.investableAssets == null || !mainPerson.investableAssets.hasValue());
        }
        return false;
	}

	@Override
	public boolean isForeignLoginEmailEnabled() {
		// Lazily creates default preferences, as the other preference getters do.
		if (preferences == null) {
			preferences = new UserPreferences();
		}

		return preferences.foreignLoginEmailPreference;
	}

	@Override
	public boolean isUIPreferencesLoading() {
		// Reads the base class's loading flag without changing it.
		return uiPreferencesLoading;
	}

	/**
	 * Listeners for the update calls above. For the email and contact updates they are
	 * null-checked and may be omitted.
	 */
	public interface UpdateUserEmailListener {
		void onUpdateUserEmailComplete();
		void onUpdateUserEmailError(String error);
	}

	public interface UpdateUserContactListener {
		void onUpdateUserContactComplete();
		void onUpdateUserContactError(String error);
	}

	public interface UnbindDeviceListener {
		void onUnbindDeviceComplete();
		void onUnbindDeviceError(String error);
	}

	/**
	 * The completion info is the server's confirmation message, or null when none was returned.
	 */
	public interface DeleteUserProfileListener {
		void onDeleteUserProfileComplete(@Nullable String info);
		void onDeleteUserProfileError(String error);
	}

	/**
	 * Request and get execution status of deletion request.
	 */
	public void confirmDeleteUserProfile(final DeleteUserProfileListener listener) {
		WebRequest webRequest = new WebRequest(
				ServerTaskId.DELETE_USER_PROFILE.ordinal(),
				"api/profile/deleteUser",
				DeleteUserEntity.class
		);
		// The GUID is captured before the call so the broadcast carries the deleted user's id
		// whatever login state holds when the response arrives.
		final String userGuid = LoginManager.getInstance().getUserGUID();
		// Unlike the other calls, this task runs with execute, which for AsyncTask means the
		// default serial executor.
		new WebServiceTask(context, new RemoteCallListener() {
			public void onRemoteCallComplete(Object entity) {
				// Stays null unless the entity is a DeleteUserEntity with non-null data.
				String resultInfo = null;
				if (entity instanceof DeleteUserEntity) {
					UserDeletionMessage userDeletionMessage = ((DeleteUserEntity) entity).spData;
					if (userDeletionMessage != null) {
						resultInfo = userDeletionMessage.confirmationMessage;
					}
				}
				// Update the user_registration_status
				LoginPrefs.putScopedValue(context, "user_registration_status", -1);

				// Broadcast user deleted intent
				Intent userDeletedIntent = new Intent("action.DELETE_USER");
				// The registration status is set to -1 and the deletion broadcast is sent on every
				// successful response, whatever the entity type.
				userDeletedIntent.putExtra("user_guid", userGuid);
				BroadcastManager.broadcastIntent(userDeletedIntent);

				if (listener != null) {
					listener.onDeleteUserProfileComplete(resultInfo);
				}
			}

			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				if (listener != null) {
					listener.onDeleteUserProfileError(message);
				}
			}

		}).execute(webRequest);
	}

	/**
	 * Delivers the eligibility flag, the ineligibility reason and the showOnlyYesNo flag from the
	 * server response.
	 */
	public interface UserDeletionEligibleListener {
		void isUserDeletionEligible(boolean isUserDeletionEligible, String ineligibleReason, boolean isShowOnlyYesNo);
		void isUserDeletionEligibleError(String message);
	}

	public void isUserDeletionEligible(final UserDeletionEligibleListener listener) {
		WebRequest webRequest = new WebRequest(
				ServerTaskId.IS_USER_DELETION_ELIGIBLE.ordinal(),
				"api/profile/isUserDeletionEligible",
				IsUserDeletionEligibleEntity.class);
		new WebServiceTask(context, new RemoteCallListener() {
			public void onRemoteCallComplete(Object entity) {
				// An entity of any other type produces no callback, so the listener hears nothing.
				if (entity instanceof IsUserDeletionEligibleEntity) {
					UserDeletionEligibility deletionEligibility = ((IsUserDeletionEligibleEntity) entity).spData;
					if (listener != null) {
						listener.isUserDeletionEligible(deletionEligibility.isUserDeletionEligible, deletionEligibility.reason, deletionEligibility.showOnlyYesNo);
					}
				}
			}

			public void onRemoteCallError(int code, String message, List<PCError> errors) {
				if (listener != null) {
					listener.isUserDeletionEligibleError(message);
				}
			}
		}).execute(webRequest);
	}
}
