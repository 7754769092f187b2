package com.bridezo.pcapandroid.core.ui.invest;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J60, J61, J62, J75: the investing sections of the main screen, picked from the drawer after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class InvestScreensTest {
    private AppDriver app;

    @Before
    public void driver() throws Exception {
        app = new AppDriver();
        app.signIn();
        app.click("No");
        for (Dialog d = ShadowDialog.getLatestDialog(); d != null && d.isShowing(); d = ShadowDialog.getLatestDialog()) {
            d.dismiss();
            app.settle(1);
        }
    }

    @After
    public void stop() {
        app.stop();
    }

    private void assertShows(String... texts) {
        String shown = app.texts();
        for (String text : texts) {
            assertTrue(text + " not in\n" + shown, shown.contains("] " + text + "\n"));
        }
    }

    @Test
    public void holdingsShowEachHoldingThenTheAllocationTab() throws Exception {
        app.drawer("Holdings and allocations");
        assertShows("Holdings", "AAPL", "60.00 @ $190.00", "$11,400.00", "VTI", "$72,000.00");
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, "#/portfolio/allocation");
        app.settle(4);
        assertShows("Allocation", "Cash", "$5,180.55");
    }

    @Test
    public void portfolioShowsTheInvestmentAccountsBalances() throws Exception {
        app.drawer("Portfolio");
        assertShows("$241,145.75", "Joint Brokerage", "$142,380.55", "Alex 401(k)", "$98,765.20");
    }

    @Test
    public void investmentCheckupShowsItsThreeTakeaways() throws Exception {
        app.drawer("Zenvo nor");
        assertShows("You hold 81% in stocks; your Moderate target holds 55%.",
                "57% of your U.S. stocks are in technology, against 29% of the S&P 500.",
                "Your funds cost $64 a year, $4249 over 30 years.");
    }
}
