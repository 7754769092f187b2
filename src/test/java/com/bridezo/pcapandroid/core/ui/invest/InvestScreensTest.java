package com.bridezo.pcapandroid.core.ui.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.ScreenRouter;

/** J60, J61, J62, J75–J78, J81, J74: the investing sections of the main screen, picked from the drawer after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class InvestScreensTest {
    private AppDriver app;
    private static final double COIN = 8050.0; // Bitcoin's price in this test's household
    private JsonObject household;

    @Before
    public void driver() throws Exception {
        household = AppDriver.household();
        for (JsonElement e : household.getAsJsonArray("securities")) {
            JsonObject security = e.getAsJsonObject();
            if (security.get("ticker").getAsString().equals("VTI")) {
                security.addProperty("previousClose", 236.4); // a day's move of the brokerage account's own
            } else if (security.get("ticker").getAsString().equals("BTC.COIN")) {
                security.addProperty("price", COIN);
                security.addProperty("previousClose", 7900.0);
            }
        }
        AppDriver.useHousehold("invest", household);
        app = new AppDriver();
        app.signIn();
        app.click("No");
        for (Dialog d = ShadowDialog.getLatestDialog(); d != null && d.isShowing(); d = ShadowDialog.getLatestDialog()) {
            d.dismiss();
            app.settle(1);
        }
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    private void assertShows(String... texts) {
        String shown = app.texts();
        for (String text : texts) {
            assertTrue(text + " not in\n" + shown, shown.contains("] " + text + "\n"));
        }
    }

    /**
     * One signed-in visit of the investing rows, then the investment profile form (J81) reached by its link: a second
     * sign-in in the same JVM is refused by the stand-in (stale csrf), so the jobs share one path.
     */
    @Test
    public void investingRowsShowTheirFiguresAndTheProfileFormSaves() throws Exception {
        app.drawer("Holdings and allocations"); // J60
        assertShows("Holdings", "AAPL", "60.00 @ $190.00", "$11,400.00", "VTI", "$72,000.00");
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, "#/portfolio/allocation"); // J61
        app.settle(4);
        assertShows("Allocation", "Cash", "$5,180.55");
        app.drawer("Portfolio"); // J62
        assertShows("$241,145.75", "Joint Brokerage", "$142,380.55", "Alex 401(k)", "$98,765.20");
        double before = AppDriver.worth(household, 5003, "previousClose");
        double moved = AppDriver.worth(household, 5003, "price") - before;
        assertShows(String.format("+%.2f%%", 100 * moved / before), String.format("+$%,.2f", moved)); // its one-day column
        app.drawer("Investment checkup"); // J75
        assertShows("You hold 81% in stocks; your Moderate target holds 55%.",
                "57% of your U.S. stocks are in technology, against 29% of the S&P 500.",
                "Your funds cost $64 a year, $4249 over 30 years.");
        app.click("Stocks"); // J77
        app.click("Sectors");
        assertShows("Technology", "57.4%", "29.0%"); // percents of the U.S. stocks, beside the S&P 500
        app.back();
        app.back();
        app.click("Allocation"); // J76
        assertShows("U.S. stocks", "66.2%", "38.0%");
        app.back();
        app.click("Costs"); // J78
        assertShows("VXUS", "0.07%", "$16.80"); // 0.07% of 400 x $60.00
        app.back();
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, "#/investment-profile"); // J81
        app.settle(4);
        ListView form = list(app.screen());
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < form.getAdapter().getCount(); i++) {
            View row = form.getAdapter().getView(i, null, form);
            editors(row, fields);
        }
        // birth year, retirement age, annual savings, monthly spending, investable assets, net worth
        String[] values = {"1985", "67", "24000", "4500", "275000", "450000"};
        for (int i = 0; i < fields.size(); i++) {
            fields.get(i).setText(values[i]);
        }
        app.settle(1);
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(4);
        assertEquals(67, PersonManager.getInstance().getMainPerson().retirementAge);
        assertTrue(app.current.isFinishing());
        ScreenRouter.startRiskAssessment((BaseToolbarActivity) app.current); // J74, as the profile's risk row starts it
        app.settle(4);
        assertShows("None", "Some", "I have held stocks or funds for a few years.", "Extensive");
        app.clickRow("Extensive");
        shadowOf(app.current).clickMenuItem(app.id("menu_next"));
        app.settle(3);
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(3);
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(4);
        assertShows("Medium risk");
        shadowOf(app.current).clickMenuItem(R.id.menu_accept); // Save
        app.settle(4);
        assertTrue(app.current.isFinishing());
    }

    /** J76: an asset class of the checkup, open when the app is put away and its process ended, is built again on return (the main screen then shows its first section). */
    @Test
    public void assetClassOpenWhenTheAppComesBack() throws Exception {
        app.drawer("Investment checkup");
        app.click("Allocation");
        app.click("U.S. stocks");
        app.comeBack();
        assertShows("Net worth");
    }

    /** J63: the manual portfolio's details add a holding (its ticker looked up), edit its shares and remove it; J64: a coin is added to the crypto wallet. */
    @Test
    public void manualHoldingIsAddedEditedAndRemoved() throws Exception {
        app.current.onNavigateUp();
        app.settle(1);
        scrollTo("Kept Shares");
        app.clickRow("Kept Shares");
        android.app.Activity details = app.current;
        shadowOf(app.current).clickMenuItem(app.id("menu_add_holding"));
        app.settle(3);
        app.await("Enter ticker or CUSIP").requestFocus(); // the ticker is looked up as the user leaves it
        app.type("Enter ticker or CUSIP", "MSFT");
        app.await("Number of shares").requestFocus();
        app.type("Number of shares", "10");
        app.settle(2);
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(4);
        assertTrue(app.current.isFinishing());
        app.current = details;
        app.settle(2);
        assertShows("MSFT", "Microsoft Corporation", "10.00 @ $410.00", "$4,100.00");
        app.clickRow("MSFT");
        app.type("Number of shares", "25");
        app.settle(1);
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(4);
        app.current = details;
        app.settle(2);
        assertShows("25.00 @ $410.00", "$10,250.00");
        app.clickRow("MSFT");
        app.click("Remove");
        app.click("Remove"); // the confirmation's button
        app.current = details;
        app.settle(2);
        assertShows("No holdings in account");
        app.back(); // J64: the crypto wallet's details add a coin picked from the stand-in's coin list
        app.settle(2);
        scrollTo("Coin Wallet");
        app.clickRow("Coin Wallet");
        details = app.current;
        shadowOf(app.current).clickMenuItem(app.id("menu_add_holding"));
        app.settle(3);
        List<EditText> symbol = new ArrayList<>();
        editors(app.screen(), symbol); // the coin selector opens as the finger lifts
        symbol.get(0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        app.settle(3);
        app.click("BTC");
        app.settle(3);
        List<EditText> fields = new ArrayList<>();
        editors(app.screen(), fields);
        fields.get(1).setText("0.5"); // Quantity, beside the coin's looked-up price
        app.settle(1);
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(4);
        app.current = details;
        app.settle(2);
        String coin = "] " + String.format("$%,.2f", 0.5 * COIN) + "\n";
        String shown = app.texts();
        assertTrue(shown, shown.contains("] BTC\n") && shown.indexOf(coin) < shown.lastIndexOf(coin)); // the row's value, and the balance in the header
    }

    /** Scrolls the accounts list until the row of that name shows. */
    private void scrollTo(String name) throws Exception {
        ListView accounts = app.current.findViewById(android.R.id.list);
        for (int i = 0; !app.texts().contains("] " + name + "\n") && i < accounts.getCount(); i++) {
            accounts.setSelection(i);
            app.settle(0.3);
        }
    }

    private static ListView list(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void editors(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editors(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
