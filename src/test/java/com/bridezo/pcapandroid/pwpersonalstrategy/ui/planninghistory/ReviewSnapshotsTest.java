/*
 * Signs in through the app driver, deep-links to the planning history screen, opens the investment
 * strategy review and then the portfolio checkup review from it, and checks each review's screen
 * text. The history helper runs again before the second review, so that review is opened from the
 * history list and not from the first review's screen.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.planninghistory;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.helpers.DeepLinkRouter;

/** J79: the strategy review and the portfolio checkup review, opened from the planning history. */
@RunWith(RobolectricTestRunner.class)
public class ReviewSnapshotsTest {
    /**
     * A new driver for each test, made in driver() and stopped in stop().
     */
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private String history(MainActivity main) throws Exception {
        // Set first so the deep link is broadcast from the main activity and the texts collected
        // afterwards come from its screen.
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, DeepLinkRouter.buildPath("planning-history"));
        // Waits for the navigation to finish before reading the screen, so the returned text
        // includes the history rows.
        app.settle(4);
        return app.texts();
    }

    @Test
    public void reviewsShowTheirSnapshots() throws Exception {
        app.signIn();
        app.click("No");
        // Kept so history() can navigate from the main activity again after a review screen has
        // replaced app.current.
        MainActivity main = (MainActivity) app.current;
        Dialog notifications = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or already closed; any dialog still showing is dismissed
        // so it does not sit over the history screen.
        if (notifications != null && notifications.isShowing()) {
            notifications.dismiss();
        }
        assertTrue(history(main).contains("Portfolio checkup review"));
        app.click("Investment strategy review");
        String strategy = app.texts();
        // Printed so the whole review text appears in the test output when the assertion below
        // fails.
        System.out.println("strategy review:\n" + strategy);
        assertTrue(strategy, strategy.contains("International stocks"));

        history(main);
        app.click("Portfolio checkup review");
        String portfolio = app.texts();
        System.out.println("portfolio review:\n" + portfolio);
        assertTrue(portfolio, portfolio.contains("You hold more US stocks than your target.")
                && portfolio.contains("Your funds cost 0.12% a year."));
    }
}
