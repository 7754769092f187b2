package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridezo.pcapandroid.AppDriver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** J65–J73: My Strategy from the drawer, then each of its cards, for a household whose brokerage account is managed. */
@RunWith(RobolectricTestRunner.class)
public class MyStrategyTest {
    private AppDriver app;
    private Activity main;

    @Before
    public void driver() throws Exception {
        JsonObject household = AppDriver.household();
        household.getAsJsonArray("accounts").get(2).getAsJsonObject().addProperty("isOnUs", true); // Joint Brokerage
        household.getAsJsonObject("riskTolerance").addProperty("recommended", "HIGH_RISK"); // a Growth strategy is suggested
        household.getAsJsonArray("persons").get(0).getAsJsonObject().addProperty("userRiskTolerance", "HIGH_RISK"); // the questionnaire taken
        household.getAsJsonArray("categories").add(JsonParser.parseString("{\"transactionCategoryId\": 902, \"transactionCategoryKey\": \"DIVIDEND_RECEIVED_TAX_ADVANTAGED\","
                + " \"name\": \"Tax-advantaged Dividends\", \"type\": \"INCOME\", \"shortDescription\": \"Dividends\", \"longDescription\": \"Dividends in retirement accounts.\"}"));
        AppDriver.useHousehold("strategy", household);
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

    /** Opens a card of the strategy's summary. */
    private void card(String id) throws Exception {
        app.current = main;
        app.click(id);
        app.settle(2);
    }

    /** Back to the summary. */
    private void summary() throws Exception {
        if (app.current != main) { // another activity: back to the main one
            app.back();
            app.current = main;
            app.settle(1);
        }
        for (int i = 0; i < 3 && app.find(app.screen(), "personal_strategy_balance_card") == null; i++) {
            app.back();
        }
    }

    @Test
    public void myStrategyCardsShowTheStrategy() throws Exception {
        app.drawer("My strategy"); // J65: strategy, performance, projection and gains from the stand-in
        main = app.current;
        assertShows("$142,380", "32.85%", "1.2M", "$2,020.00", "Growth");

        card("personal_strategy_gain_loss_card"); // J71
        assertShows("+$673.33", "+$1,346.66", "Joint Brokerage\nBrokerage");
        summary();

        card("personal_strategy_activity_card"); // J66
        assertShows("$212.33", "Dividends Received");
        app.click("Dividends Received");
        assertShows("$212");
        app.click("Dividend VTI"); // a dividend's details, edited and saved
        assertEquals("PCTransactionDetailsActivity", app.current.getClass().getSimpleName());
        app.type("Dividend VTI", "VTI quarterly dividend");
        org.robolectric.Shadows.shadowOf(app.current).clickMenuItem(app.id("menu_accept"));
        app.click("No thanks");
        assertTrue(app.current.isFinishing());
        summary();

        card("personal_strategy_performance_card"); // J67
        assertShows("+9.53%", "+32.9%", "Summit Investments");
        app.click("Summit Investments");
        assertShows("AAPL", "60.00 @ $190.00");
        summary();

        card("personal_strategy_balance_card"); // J68
        assertShows("$142,380.55", "Summit Investments");
        app.click("Summit Investments");
        assertShows("VTI quarterly dividend"); // J66's edit reached the stand-in
        summary();

        card("personal_strategy_projection_card"); // J69
        assertShows("$1,235,251");
        app.type("personal_strategy_projection_edit_text", "500");
        app.click("personal_strategy_projection_update_button");
        app.settle(2);
        assertEquals("TransferFundActivity", app.current.getClass().getSimpleName());
        summary();

        card("personal_strategy_strategy_card"); // J72
        assertShows("We have a new strategy recommendation for you.", "Accept");
        assertShows("U.S. bonds", "33.0%", "12.0%"); // U.S. bonds: the Moderate mix now, the Growth one suggested
        app.click("Personal strategy recommendation button two text"); // J73: the review wizard, from the edit button
        app.settle(3);
        assertEquals("StrategyReviewWizardActivity", app.current.getClass().getSimpleName());
        assertShows("Strategy review rp check msg title", "Strategy review rp check btn confirm title"); // its first step
        Activity wizard = app.current;
        ArrayList<View> goal = new ArrayList<>();
        app.screen().findViewsWithText(goal, "Rental income", View.FIND_VIEWS_WITH_TEXT); // a goal of the plan, edited
        ViewGroup row = (ViewGroup) goal.get(0).getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();
        app.settle(3);
        assertShows("Rental income", "$9000"); // its editor, on the plan from getMyLife
        app.back();
        app.current = wizard;
        app.click("Strategy review rp check btn confirm title");
        assertShows("Strategy review ps review title", "Continue"); // the second step
        app.click("Continue");
        ((Spinner) app.screen().findViewWithTag("legacy")).setSelection(1); // need to take risk: the legacy preference
        app.settle(1);
        app.click("Continue");
        assertShows("Strategy review risk tolerance title", "High risk");
        app.click("Continue");
        ((EditText) app.screen().findViewWithTag("networth.USER_INPUT")).setText("350000"); // ability to take risk: net worth
        app.click("Strategy review view recommendation");
        assertShows("Personal strategy strategy recommendation", "We have a new strategy recommendation for you.", "Growth", "Risk willingness: High risk");
        app.click("Continue"); // the review's milestone done: back to My Strategy's strategy
        assertTrue(wizard.isFinishing());
        app.current = main;
        assertShows("We have a new strategy recommendation for you.", "Accept");
        summary();
        card("personal_strategy_strategy_card");
        app.click("Personal strategy recommendation button three text"); // keep my strategy
        app.settle(3);
        summary();
        assertShows("Moderate"); // the rejection reached the stand-in: no suggestion left

        card("personal_strategy_tax_savings_footer"); // J70
        app.click("Schedule a call");
        assertEquals("AppointmentSchedulingActivity", app.current.getClass().getSimpleName());
    }
}
