/*
 * Watches a Firestore collection of app-update configs after anonymous Firebase sign-in, stores
 * the config relevant to the installed version, and later uses it to prompt the user to update.
 * startMonitoring signs in, then listenToConfigs attaches a snapshot listener whose handler picks
 * a config and saves or removes it under kLatestFireBaseConfig in LoginPrefs. The first snapshot
 * it fully processes also broadcasts FIRESTORECONFIG_REFRESH. verifyCurrentAppVersionWithFirebase
 * compares that stored config with the one the user last postponed and shows a required or
 * optional dialog. The singleton's configFetched and updateDialogShowing flags carry state between
 * these steps.
 */
package com.bridezo.pcapandroid.core.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.bridezo.pcapandroid.core.model.PCFirebaseConfig;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.FirebaseApp;

import app.core.ShareIntents;
import app.helpers.DialogHelper;
import app.helpers.IntentHelper;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

/**
 * Class for handling updateConfigs retrieved from Firestore
 */
public class FirestoreConfigManager {
    //broadcast action for Firestore refresh with the new values in the config
    public static final String FIRESTORECONFIG_REFRESH = "FIRESTORE_DB_REFRESH";

    // Collection Key for fetching the firestoreCollection of updateConfigs
    public static final String FIRESTORE_CONFIG_KEY = "update_config_android";
    /**
     * updateType value marking a mandatory update; it is compared case-sensitively with equals.
     */
    public static final String UPDATE_TYPE_REQUIRED = "required";

    public static FirestoreConfigManager instance;
    /**
     * Set by the first handled server snapshot and reset by removeStoredConfigs. While it is
     * false, the next handled snapshot broadcasts a refresh.
     */
    public boolean configFetched = false;
    /**
     * Set when a dialog is shown, and cleared only by openAppStore or onUpdateLater; while it is
     * true, showUpdateDialog returns at once.
     */
    public boolean updateDialogShowing = false;
    /**
     * Collection name read by listenToConfigs; change it through withConfigKey before monitoring
     * starts.
     */
    public String configKey = FIRESTORE_CONFIG_KEY;
    public boolean adHoc = false;
    /**
     * Registration returned by listenToConfigs; stopMonitoring removes it and resets it to null,
     * so repeated stops are no-ops.
     */
    public ListenerRegistration firestoreListener = null;

    /**
     * LoginPrefs keys: the latest pertinent config, and a copy of the config the user postponed
     * with "Not now".
     */
    public static final String kLatestFireBaseConfig = "kLatestFireBaseConfig";
    public static final String kNotUpdateAppNowFireBaseConfig = "kNotUpdateAppNowFireBaseConfig";

    public static FirestoreConfigManager getInstance() {
        if(instance == null) {
            instance = new FirestoreConfigManager();
        }
        return instance;
    }

    /**
     * Returns the same instance so calls can be chained on the singleton.
     */
    public FirestoreConfigManager withConfigKey(String configKey) {
        this.configKey = configKey;
        return this;
    }

    public FirestoreConfigManager asAdHoc(boolean adHoc) {
        this.adHoc = adHoc;
        return this;
    }

    public boolean isConfigFetched() {
        return configFetched;
    }

    /**
     * The completion listener runs whether sign-in succeeded or failed, and onAuthComplete does
     * not inspect the task, so listening starts in both cases.
     */
    public void startMonitoring() {
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener((task) -> onAuthComplete(firebaseAuth, task))
                .addOnFailureListener(FirestoreConfigManager::logSignInError);
    }

    public void stopMonitoring() {
        if(firestoreListener != null) {
            firestoreListener.remove();
            firestoreListener = null;
        }
    }

    private void onAuthComplete(FirebaseAuth firebaseAuth, Task result) {
        listenToConfigs(firebaseAuth.getApp());
    }

    public final void listenToConfigs(FirebaseApp firebaseApp) {
        final FirestoreConfigManager thisManager = this;
        // MetadataChanges.INCLUDE also delivers metadata-only snapshots; handleConfigSnapshot
        // drops those with pending writes or cache origin.
        firestoreListener = FirebaseFirestore.getInstance(firebaseApp)
                .collection(getConfigKey())
                .addSnapshotListener(MetadataChanges.INCLUDE,(snapshot, error) -> thisManager.handleConfigSnapshot(snapshot, error));
    }

    public static void logSignInError(Exception e) {
        new StringBuilder().append("IN-app Error in signInAnonymously: ").append(e.getMessage());
        e.getCause();
    }

    public static int compareByVersion(PCFirebaseConfig config1, PCFirebaseConfig config2) {
        // Orders by descending updateBelowVersion. For example, config1 at 120 and config2 at 130
        // give 10, so config2 sorts first.
        return config2.updateBelowVersion - config1.updateBelowVersion;
    }

    public final void handleConfigSnapshot(@Nullable QuerySnapshot qs, @Nullable FirebaseFirestoreException error) {
        if (error != null) {
            new StringBuilder().append("IN-app Error retrieving snapshots: ").append(error.getMessage());
            error.getCause();
        } else if (qs == null || qs.getMetadata().hasPendingWrites() || qs.getMetadata().isFromCache()) {
            return;
        } else {
            List<PCFirebaseConfig> firestoreConfigs = new ArrayList<>(); // blank initial value

            // Consume all of the documents from the firebase query
            for(DocumentSnapshot document : qs.getDocuments())
                firestoreConfigs.add(document.toObject(PCFirebaseConfig.class));

            // An empty collection skips selection. After the first snapshot, this means the stored
            // config is left as it was.
            if (!firestoreConfigs.isEmpty()) {
                List<PCFirebaseConfig> pertinentVersions = new ArrayList<>();
                String versionCode = ShareIntents.getVersionCode(FirebaseAuth.getInstance().getApp().getApplicationContext());
                for (PCFirebaseConfig config : firestoreConfigs) {
                    try {
                        // If the version code is not an integer, every config is skipped, the
                        // pertinent list stays empty, and the stored latest config is removed.
                        int code = Integer.parseInt(versionCode);
                        // Keeps configs that target versions above the installed one. For example,
                        // with code 100, configs at 120, 105 and 90 leave [120, 105] after
                        // sorting.
                        if(config.updateBelowVersion > code) {
                            pertinentVersions.add(config);
                        }
                    } catch (Exception x) {
                        // ignore
                    }
                }

                // Sort by version desc , order
                Collections.sort(pertinentVersions, FirestoreConfigManager::compareByVersion);

                // From list of releavnt configs, if there is one marked as required pick that one , other wise just pick the newest
                PCFirebaseConfig config = null;
                // The first required config in descending order wins. For example, 120 optional
                // and 105 required picks 105; with no required config, 120 is picked.
                for (PCFirebaseConfig option : pertinentVersions) {
                    if (option.updateType.equals(UPDATE_TYPE_REQUIRED)) {
                        config = option;
                        break;
                    }
                }
                if (config == null && !pertinentVersions.isEmpty()) {
                    config = pertinentVersions.get(0);
                }

                if(config != null) {
                    LoginPrefs.saveFirebaseConfig(config, kLatestFireBaseConfig);
                } else {
                    LoginPrefs.removeScopedKey(kLatestFireBaseConfig);
                }
            }

            if (!configFetched) {
                if (firestoreConfigs.isEmpty()) {
                    // On the first snapshot, an empty collection clears both stored keys.
                    // configFetched is set true only afterwards, because removeStoredConfigs
                    // resets it to false.
                    removeStoredConfigs();
                }
                configFetched = true;
                BroadcastManager.broadcastIntent(new Intent(FIRESTORECONFIG_REFRESH));
            }
        }
    }

    public final String getConfigKey() {
        return configKey;
    }

    public void removeStoredConfigs() {
        // Clearing the flag makes the next handled snapshot broadcast a refresh again.
        configFetched = false;
        LoginPrefs.removeScopedKey(kLatestFireBaseConfig);
        LoginPrefs.removeScopedKey(kNotUpdateAppNowFireBaseConfig);
    }

    /**
     * This method decides  whether the App needs a forced or optional update,
     * which we receive from the Firestore and stored in the firestore cache.
     */
    public void verifyCurrentAppVersionWithFirebase(final Activity currentActivity, @Nullable final Runnable action) {
        // checks for different firebase chaches for maintaining the state
        final FirestoreConfigManager thisManager = this;
        // The check can show a dialog, so it is posted to the activity's UI thread.
        currentActivity.runOnUiThread(() -> thisManager.checkAppVersion(action, currentActivity));
    }


    private void checkAppVersion (@Nullable final Runnable action, final Activity currentActivity) {
        // The check runs only when login has not succeeded; otherwise nothing happens, and the
        // action is not run.
        if(!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess())
        {
            PCFirebaseConfig latestConfig = LoginPrefs.loadFirebaseConfig(kLatestFireBaseConfig);
            // no stored config , run the action and exit
            if (latestConfig == null) {
                if(action != null) {
                    action.run();
                }
                return;
            }

            // if there IS a stored config , check minimum ne shown to user
            PCFirebaseConfig minimumConfig = LoginPrefs.loadFirebaseConfig(kNotUpdateAppNowFireBaseConfig);

            // With a postponed config, the dialog shows again only if the latest version differs
            // or the latest is required. For example, postponed 120 and latest 120 optional runs
            // the action, while latest 130 shows the dialog.
            if (minimumConfig != null) {
                // shown prior , know versoina needed
                // if there is a new version after the prior one or the latest is required
                if (minimumConfig.updateBelowVersion != latestConfig.updateBelowVersion ||
                        UPDATE_TYPE_REQUIRED.equals(latestConfig.updateType)) {
                    showUpdateDialog(currentActivity, latestConfig, action);
                } else {
                    if(action != null) {
                        action.run();
                    }
                }
            } else {
                // no previosuly seen dialog , always show
                showUpdateDialog(currentActivity, latestConfig, action);
            }
        }
    }

    public final void showUpdateDialog(final Activity activity, @Nullable final PCFirebaseConfig updateConfig, @Nullable final Runnable action) {
        // Update dialog is already shown , or there is nothing to bother with
        if (updateDialogShowing) return;

        // Exit and run action
        if(updateConfig == null) {
            if (action != null) action.run();
            return;
        }

        // Set before the dialog is built, so a second check arriving meanwhile returns early.
        updateDialogShowing = true;

        final String notNow = TextFormatter.getString(ResourceIds.not_now);
        final String btnUpdate = TextFormatter.getString(ResourceIds.btn_update);

        // If update config fetched  is flagged required, tell the user to Update
        final boolean requiredUpdate = updateConfig.updateType.equals(UPDATE_TYPE_REQUIRED);

        // If there is an old configs list of app versions to ignore ..clear that
        LoginPrefs.removeScopedKey(kNotUpdateAppNowFireBaseConfig);

        // A required update offers only the update button, and the action is never run from this
        // dialog.
        if (requiredUpdate) {
            final FirestoreConfigManager manager = this;
            DialogHelper.showNonCancelableDialog(activity, TextFormatter.getString(ResourceIds.update_required), updateConfig.updateMessage, btnUpdate, null,
                (dialog, which) -> manager.onRequiredUpdateClicked(activity, dialog, which),
                null);
        } else {
            final FirestoreConfigManager manager = this;
            // The optional dialog's "Not now" button records the postponement and then runs the
            // action.
            DialogHelper.showNonCancelableDialog(activity, TextFormatter.getString(ResourceIds.update_available), updateConfig.updateMessage, btnUpdate, notNow,
                    (dialog, which) -> manager.onUpdateClicked(activity, dialog, which),
                    (dialog, which) -> manager.onNotNowClicked(action, dialog, which));
        }
    }

    private void onRequiredUpdateClicked(Activity activity, DialogInterface ignoredDialog, int ignoredButton) {
        openAppStore(activity);
    }

    private void onUpdateClicked(Activity activity, DialogInterface ignoredDialog, int ignoredButton) {
        openAppStore(activity);
    }

    public final void openAppStore (Activity currentActivity) {
        // The flag is cleared before leaving for the store, so a later check can show the dialog
        // again; the action is not run.
        updateDialogShowing = false;
        currentActivity.startActivity(IntentHelper.getMarketIntent(currentActivity));
    }

    private void onNotNowClicked(@Nullable Runnable action, DialogInterface ignoredDialog, int ignoredButton) {
        onUpdateLater(action);
    }

    public final void onUpdateLater(@Nullable Runnable action) {
        updateDialogShowing = false;
        // The latest stored config is copied as the postponed one, so checkAppVersion skips the
        // prompt until the version changes or becomes required.
        PCFirebaseConfig latestConfig = LoginPrefs.loadFirebaseConfig(kLatestFireBaseConfig);
        if(latestConfig != null) {
            LoginPrefs.saveFirebaseConfig(latestConfig, kNotUpdateAppNowFireBaseConfig);
        }
        if(action != null) action.run();
    }
}
