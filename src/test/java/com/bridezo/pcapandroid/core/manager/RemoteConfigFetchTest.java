/*
 * Signs in with a household whose answer carries a remote config, then checks the fetched
 * experiment group and the notice it puts on the call scheduler. The household is registered
 * before the driver is built, and the driver is stopped after the test.
 */
package com.bridezo.pcapandroid.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetchTest {
    private AppDriver app;

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** J159: sign-in fetches the server's config, so its IGs-set group puts the IGs-set notice on the call scheduler. */
    @Test
    public void signInFetchesTheServersConfig() throws Exception {
        // The household gets a remoteConfig object that sets the IGs-set key to its experiment
        // value; the group id asserted below, WelcomeQQIGsSetExperiment, is read back from the
        // fetched config.
        JsonObject household = AppDriver.household();
        JsonObject config = new JsonObject();
        config.addProperty(RemoteConfigManager.REMOTE_CONFIG_KEY_WELCOME_QQ_APPOINTMENT_IGS_SET, RemoteConfigManager.REMOTE_CONFIG_KEY_WELCOME_QQ_APPOINTMENT_IGS_SET_EXPERIMENT);
        household.add("remoteConfig", config);
        AppDriver.useHousehold("remoteconfig", household);
        app = new AppDriver();
        app.signIn();
        app.click("No");
        assertTrue(RemoteConfigManager.getInstance().isConfigFetched());
        assertEquals("WelcomeQQIGsSetExperiment", RemoteConfigManager.getInstance().getWelcomeQQAppointmentIGsSetGroupId());

        ((MainActivity) app.current).selectNavigationCode(NavigationCode.AppNavigationScreenAdvisor);
        app.settle(3);
        app.click("Schedule a call");
        app.settle(4);
        assertTrue(app.texts(), app.texts().contains("We have your answers. Pick a time for your call."));
    }
}
