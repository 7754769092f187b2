package com.bridezo.pcapandroid.pcfinancialplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.ui.forecast.RecommendationActivity;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The planning jobs from the drawer's financial planning screen, signed in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanningTest {
    private AppDriver app;
    private MainActivity main;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    private String dashboard() throws Exception {
        app.signIn();
        app.click("No");
        main = (MainActivity) app.current;
        main.selectNavigationCode(NavigationCode.AppNavigationScreenFinancialPlanning);
        app.settle(5);
        return app.texts();
    }

    private String open(String card) throws Exception {
        app.click(card);
        app.settle(3);
        String shown = app.texts();
        System.out.println(card + ":\n" + shown);
        return shown;
    }

    // J82, J89, J90, J91: the dashboard's cards, each opened and left: savings, emergency fund, debt paydown.
    @Test
    public void dashboardCardsOpenSavingsEmergencyFundAndDebtPlans() throws Exception {
        String shown = dashboard();
        assertTrue(shown, shown.contains("Success rate") && shown.contains("Retirement savings target $18,000"));
        assertTrue(open("Retirement savings").contains("You have saved $14,292 this year"));
        app.back();
        assertTrue(open("Emergency fund").contains("Your $33,771 in cash covers 9.6 months of spending."));
        app.back();
        String debt = open("Debt paydown");
        assertTrue(debt, debt.contains("Home Mortgage") && debt.contains("$312,450"));
    }

    // J84: the retirement planner shows the plan's projection for the household.
    @Test
    public void retirementPlannerShowsTheProjection() throws Exception {
        dashboard();
        String shown = open("Retirement planner");
        assertTrue(shown, shown.contains("Median scenario") && shown.contains("Poor scenario"));
    }

    // J88: the dashboard's improvements button opens the recommendations.
    @Test
    public void improvementsOpenTheRecommendations() throws Exception {
        dashboard();
        app.click("forecast_button_more_improvement");
        assertEquals(RecommendationActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Investing $7,771 of idle cash"));
    }

    // J93: the education card opens the education planner with the household's goal.
    @Test
    public void educationPlannerShowsTheGoals() throws Exception {
        dashboard();
        String shown = open("Ep section title");
        assertTrue(shown, shown.contains("$112,000"));
    }
}
