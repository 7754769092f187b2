/*
 * Signs in through AppDriver, looks up the ReferralNavigator held in the shared ServiceRegistry,
 * and checks that it opens the documents screen and then goes back to the main screen. Each test
 * gets a fresh driver with the managers rebound, and the driver is stopped afterwards.
 */
package com.bridezo.pcapandroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.document.DocumentsFragment;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.referral.ReferralNavigator;
import app.registry.ServiceRegistry;

/** J21: the shared navigation that other screens look up (ReferralNavigator) opens the documents and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppRouterManagerTest {
    private AppDriver app;

    @Before
    public void driver() throws Exception {
        app = new AppDriver();
        // Runs after the driver exists and before each test, so the navigator lookup below sees
        // the managers bound for this run.
        AppDriver.rebindManagers();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theRegisteredNavigatorOpensDocumentsAndGoesBackHome() throws Exception {
        app.signIn();
        ReferralNavigator navigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
        // goToDocuments takes a FragmentActivity, so the signed-in screen must be one or the cast
        // throws.
        navigator.goToDocuments((FragmentActivity) app.current);
        app.settle(3);
        // The documents open as a DocumentsFragment inside a TimeoutToolbarActivity, so both the
        // host class and the attached fragments are checked.
        assertEquals(TimeoutToolbarActivity.class, app.current.getClass());
        assertTrue(((FragmentActivity) app.current).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DocumentsFragment));
        navigator.goToMainActivity(app.current);
        app.settle(3);
        assertEquals(MainActivity.class, app.current.getClass());
    }
}
