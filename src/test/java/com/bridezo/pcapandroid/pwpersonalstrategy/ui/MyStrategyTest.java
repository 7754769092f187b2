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
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView;
import com.bridezo.pcapandroid.manager.RSSArticleManager;
import com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes.GetMarketCommentariesEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import stubserver.InvestApi;

/** J65–J73: My Strategy from the drawer, then each of its cards, for a household whose brokerage account is managed. */
@RunWith(RobolectricTestRunner.class)
public class MyStrategyTest {
    private AppDriver app;
    private Activity main;
    private JsonObject household;

    @Before
    public void driver() throws Exception {
        household = AppDriver.household();
        household.getAsJsonArray("accounts").get(2).getAsJsonObject().addProperty("isOnUs", true); // Joint Brokerage
        household.getAsJsonObject("riskTolerance").addProperty("recommended", "HIGH_RISK"); // a Growth strategy is suggested
        household.getAsJsonArray("persons").get(0).getAsJsonObject().addProperty("userRiskTolerance", "HIGH_RISK"); // the questionnaire taken
        household.getAsJsonArray("persons").get(0).getAsJsonObject().addProperty("legacy", "VERY_IMPORTANT"); // until the review's answer
        // the stand-in's prices move with the days from today: an inception 1,443 days back gives +32.85% on any day
        household.getAsJsonObject("strategy").addProperty("initialClientTradingDate", LocalDate.now(ZoneId.of("PST8PDT")).minusDays(1443).toString());
        for (JsonElement person : household.getAsJsonArray("persons")) { // the ages of 2026 in any year: the projection counts the years to retirement
            JsonObject birthday = person.getAsJsonObject().getAsJsonObject("birthday");
            birthday.addProperty("year", birthday.get("year").getAsInt() + LocalDate.now(ZoneId.of("PST8PDT")).getYear() - 2026);
        }
        for (JsonElement transaction : household.getAsJsonArray("transactions")) { // the dividend today: in this year's activity on any day
            if (transaction.getAsJsonObject().get("description").getAsString().equals("Dividend VTI")) {
                transaction.getAsJsonObject().addProperty("daysAgo", 0);
            }
        }
        household.getAsJsonArray("accounts").get(6).getAsJsonObject().addProperty("balance", 685000); // the home: able to take a high risk
        JsonObject plan = household.getAsJsonObject("myLife"); // no Social Security or inflation; spending that needs about a 6% return
        plan.addProperty("annualRetirementSpending", 140000);
        plan.addProperty("socialSecurityAmount", 0);
        plan.addProperty("spouseSocialSecurityAmount", 0);
        plan.addProperty("inflationRate", 0);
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
        assertShows("$142,381", "32.85%", "1.2M", "$2,020.00", "Growth"); // the balance 142,380.55, to the dollar

        card("personal_strategy_gain_loss_card"); // J71
        assertShows("+$673.33", "+$1,346.67", "Joint Brokerage\nBrokerage"); // a third and two thirds of the 2,020.00 realized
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
        String brokerage = String.format("$%,.2f", AppDriver.worth(household, 5003, "price"));
        assertShows(oneYear(), "+32.9%", "Summit Investments", "Joint Brokerage", brokerage);
        app.click("Summit Investments");
        assertShows("AAPL", "60.00 @ $190.00", brokerage);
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
        double[] balances = balancesAndWorth();
        assertShows("Risk needed: " + riskNeeded(balances[0], balances[0]), "Risk ability: " + riskAbility(balances[1], balances[0]));
        app.click("Edit my answers"); // J73: the review wizard, from the edit button
        app.settle(3);
        assertEquals("StrategyReviewWizardActivity", app.current.getClass().getSimpleName());
        assertShows("Is your retirement plan up to date?", "Yes, my plan is up to date"); // its first step
        Activity wizard = app.current;
        ArrayList<View> goal = new ArrayList<>();
        app.screen().findViewsWithText(goal, "Rental income", View.FIND_VIEWS_WITH_TEXT); // a goal of the plan, edited
        ViewGroup row = (ViewGroup) goal.get(0).getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();
        app.settle(3);
        assertShows("Rental income", "$9000"); // its editor, on the plan from getMyLife
        app.back();
        app.current = wizard;
        app.click("Yes, my plan is up to date");
        assertShows("Review your strategy", "Continue"); // the second step
        app.click("Continue");
        ((Spinner) app.screen().findViewWithTag("legacy")).setSelection(1); // need to take risk: the legacy preference, now secondary
        app.settle(1);
        app.click("Continue");
        assertShows("Your risk tolerance", "High risk");
        app.click("Continue");
        ((EditText) app.screen().findViewWithTag("networth.USER_INPUT")).setText("150000"); // ability to take risk: net worth
        app.click("View recommendation");
        assertShows("Strategy recommendation", "We have a new strategy recommendation for you.", "Risk willingness: High risk",
                "Risk needed: " + riskNeeded(balances[0], 0), "Risk ability: " + riskAbility(150000, balances[0]),
                "Conservative"); // the lowest of the three, low risk
        app.click("Continue"); // the review's milestone done: back to My Strategy's strategy
        assertTrue(wizard.isFinishing());
        app.current = main;
        assertShows("We have a new strategy recommendation for you.", "Accept");
        summary();
        card("personal_strategy_strategy_card");
        app.click("Keep my current strategy"); // keep my strategy
        app.settle(3);
        summary();
        assertShows("Moderate"); // the rejection reached the stand-in: no suggestion left

        card("personal_strategy_tax_savings_footer"); // J70
        app.click("Schedule a call");
        assertEquals("AppointmentSchedulingActivity", app.current.getClass().getSimpleName());
    }

    @Test
    public void performanceDetailLoaderFollowsTheHistoryLoad() throws Exception {
        app.drawer("My strategy");
        main = app.current;
        card("personal_strategy_performance_card");
        galdera.GaldeRaManager.getInstance().setProjectionLoading(true); // a projection under way, the history loaded
        try {
            app.click("Summit Investments");
            androidx.fragment.app.Fragment detail = ((androidx.fragment.app.FragmentActivity) app.current).getSupportFragmentManager()
                    .getFragments().stream().filter(f -> f instanceof GaldeRaPerformanceDetailFragment).findFirst().get();
            assertEquals("loader over the loaded chart", View.GONE, AppDriver.first(detail.getView(), PCLoaderView.class).getVisibility());
        } finally {
            galdera.GaldeRaManager.getInstance().setProjectionLoading(false);
        }
    }

    @Test
    public void marketCommentaryShowsItsArticle() throws Exception {
        String blog = PCServerEnvironmentUtils.marketingServer(app.current);
        RSSArticleManager.getInstance().getArticlesFromFeed(blog + "api/blog/json", null); // the blog's feed, as its list loads it
        app.settle(2);
        GetMarketCommentariesEntity.PCMarketCommentary commentary = new GetMarketCommentariesEntity.PCMarketCommentary();
        commentary.url = blog + "blog/rates-hold-steady";
        commentary.previewText = "The central bank left its policy rate unchanged.";
        PCMarketCommentaryContextPrompt prompt = new PCMarketCommentaryContextPrompt();
        prompt.setData(commentary);
        assertTrue("html: " + prompt.getHtmlContent(), prompt.getHtmlContent().endsWith("<p>Policy makers kept rates where they were this week."
                + " Bond yields eased and stocks finished higher.</p>"));
        assertTrue("author: " + prompt.getAuthorString(), prompt.getAuthorString().contains("Dana Whitfield"));
    }

    /**
     * The managed account's change over the app's "1 year" (from the day after this day a year ago: 364 days, 365 across a
     * February 29), at the stand-in's prices; +9.53% over 364 days.
     */
    private String oneYear() {
        LocalDate start = LocalDate.now(ZoneId.of("PST8PDT")).minusYears(1).plusDays(1);
        double then = AppDriver.worth(household, 5003, security -> InvestApi.priceOn(security, start));
        return String.format("+%.2f%%", 100 * (AppDriver.worth(household, 5003, "price") / then - 1));
    }

    private static final String[] LEVELS = {"No risk", "Low risk", "Some risk", "Medium risk", "High risk"};

    /** The copy's cash and investment balances, and its net worth. */
    private double[] balancesAndWorth() {
        double[] sums = new double[2];
        for (JsonElement e : household.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            boolean debt = a.has("isLiability") && a.get("isLiability").getAsBoolean();
            String type = a.get("productType").getAsString();
            sums[0] += !debt && (type.equals("BANK") || type.equals("INVESTMENT")) ? a.get("balance").getAsDouble() : 0;
            sums[1] += (debt ? -1 : 1) * a.get("balance").getAsDouble();
        }
        return sums;
    }

    /** Alex's age, retirement age and life expectancy. */
    private int[] ages() {
        JsonObject alex = household.getAsJsonArray("persons").get(0).getAsJsonObject();
        return new int[] {LocalDate.now().getYear() - alex.getAsJsonObject("birthday").get("year").getAsInt(),
                alex.get("retirementAge").getAsInt(), alex.get("lifeExpectancy").getAsInt()};
    }

    /** The first level whose yearly return (2.5, 4, 5, 6, 7%) reaches the least, in quarter points, at which the plan lasts and leaves the legacy. */
    private String riskNeeded(double balances, double legacy) {
        int quarters = 0;
        while (quarters < 48 && left(balances, quarters / 400.0) <= legacy) {
            quarters++;
        }
        int level = 0;
        while (level < 4 && new int[] {10, 16, 20, 24, 28}[level] < quarters) {
            level++;
        }
        return LEVELS[level];
    }

    /** What the plan leaves at life expectancy at that return: its savings until retirement, then its spending, with its goals. */
    private double left(double balances, double rate) {
        JsonObject plan = household.getAsJsonObject("myLife");
        int[] ages = ages();
        double left = balances;
        for (int a = ages[0]; a < ages[2]; a++) {
            left = left * (1 + rate) + (a < ages[1] ? plan.get("annualSavings").getAsDouble() : -plan.get("annualRetirementSpending").getAsDouble());
            for (JsonElement e : plan.getAsJsonArray("goals")) {
                JsonObject g = e.getAsJsonObject();
                int start = g.get("startAge").getAsInt();
                if (a >= start && (!g.has("duration") || a < start + g.get("duration").getAsInt())) {
                    left += (g.get("goalCategoryKey").getAsString().contains("INCOME") ? 1 : -1) * g.get("annualAmount").getAsDouble();
                }
            }
        }
        return left;
    }

    /** The highest level whose worst year's loss (5, 12, 20, 28, 38%) on the balances stays within a hundredth of the net worth a year to retirement. */
    private String riskAbility(double worth, double balances) {
        int level = 0;
        while (level < 4 && new double[] {0.05, 0.12, 0.2, 0.28, 0.38}[level + 1] * balances <= worth * (ages()[1] - ages()[0]) / 100) {
            level++;
        }
        return LEVELS[level];
    }
}
