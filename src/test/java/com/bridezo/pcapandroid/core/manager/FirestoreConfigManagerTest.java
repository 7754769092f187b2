/*
 * Checks that the launcher screen shows the update message when the update configs in Firestore
 * require a version above the installed one. The config is added to the collection before the app
 * opens, so it is already there when the launch reads it.
 */
package com.bridezo.pcapandroid.core.manager;

import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.model.PCFirebaseConfig;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ShareIntents;

/** J160: the app-update prompt. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreConfigManagerTest {

    /** A required version above the installed one, published in the update configs, is asked for on the start screen. */
    @Test
    public void aRequiredNewerVersionIsAskedForAtTheStart() throws Exception {
        AppDriver app = new AppDriver();
        PCFirebaseConfig config = new PCFirebaseConfig();
        // One above the installed version code, so the installed build falls below the required
        // version; for example, an installed code of 41 gives 42.
        config.updateBelowVersion = Integer.parseInt(ShareIntents.getVersionCode(RuntimeEnvironment.getApplication())) + 1;
        config.updateType = FirestoreConfigManager.UPDATE_TYPE_REQUIRED;
        config.updateMessage = "Version 2 is out: please update.";
        FirebaseFirestore.getInstance(FirebaseAuth.getInstance().getApp()).collection(FirestoreConfigManager.FIRESTORE_CONFIG_KEY).add(config);
        app.open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        app.settle(2);
        assertTrue(app.texts(), app.texts().contains("Version 2 is out: please update."));
    }
}
