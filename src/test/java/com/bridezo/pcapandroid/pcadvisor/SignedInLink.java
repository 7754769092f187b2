package com.bridezo.pcapandroid.pcadvisor;

import android.net.Uri;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;

import org.junit.After;
import org.junit.Before;

/**
 * Signs in and follows a link as the app routes it (ScreenMap.json, DeepLinkRouter, ScreenRouter, ActionRouter). One
 * sign-in a class: the stand-in ends the session of a second sign-in in the same JVM (the first one's singletons send
 * their stale csrf).
 */
public abstract class SignedInLink {
    protected AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    protected void follow(String link) throws Exception {
        app.signIn();
        app.click("No");
        if (link != null) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, Uri.parse(link));
            app.settle(4);
        }
    }
}
