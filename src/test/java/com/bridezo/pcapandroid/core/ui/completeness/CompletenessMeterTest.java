package com.bridezo.pcapandroid.core.ui.completeness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.helpers.DeepLinkRouter;

/** J103: the profile-completeness meter, opened as the banner opens it (the completeness-meter link). */
@RunWith(RobolectricTestRunner.class)
public class CompletenessMeterTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    @Test
    public void meterScreenShowsTheHouseholdsScore() throws Exception {
        app.signIn();
        app.click("No");
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, DeepLinkRouter.buildPath("completeness-meter"));
        app.settle(4);
        assertEquals(CompletenessMeterActivity.class, app.current.getClass());
        String shown = app.texts();
        System.out.println(shown);
        assertTrue(shown, shown.contains(CompletenessMeterManager.getInstance().getMeterInfo().scoreTitle));
    }
}
