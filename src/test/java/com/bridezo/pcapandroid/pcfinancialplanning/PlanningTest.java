package com.bridezo.pcapandroid.pcfinancialplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.PCMTRManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.ReforecastHistoryEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoalAdditionalAttributes;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailActivity;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.main.PCMTRReforecastHistoryViewModel;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastPreviewView;
import com.bridezo.pcapandroid.ui.forecast.RecommendationActivity;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.DeepLinkRouter;
import app.roadmap.MilestoneManager;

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

    /** The household with changes to its data (pairs of what and by what), for the stand-in that sign-in starts. */
    private void serve(String... changes) throws Exception {
        String household = Files.readString(Paths.get("stubs/server/household.json"));
        for (int i = 0; i < changes.length; i += 2) {
            household = household.replaceFirst(changes[i], changes[i + 1]);
        }
        AppDriver.useHousehold("planning", JsonParser.parseString(household).getAsJsonObject());
    }

    /** The savings planner's takeaway: what this year's transactions (US Pacific) put into the bank and investment accounts. */
    private static String savedThisYear() throws Exception {
        JsonObject household = AppDriver.household();
        List<Long> saving = new ArrayList<>();
        for (JsonElement e : household.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!(a.has("isLiability") && a.get("isLiability").getAsBoolean()) && a.get("productType").getAsString().matches("BANK|INVESTMENT")) {
                saving.add(a.get("userAccountId").getAsLong());
            }
        }
        double saved = 0;
        for (JsonElement e : household.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (saving.contains(t.get("userAccountId").getAsLong()) && t.get("daysAgo").getAsInt() < LocalDate.now(ZoneId.of("PST8PDT")).getDayOfYear()) {
                saved += t.get("amount").getAsDouble() * (t.get("isCredit").getAsBoolean() ? 1 : -1);
            }
        }
        return String.format("You have saved $%,.0f this year", saved); // $14,292 on December 17
    }

    /** Taps the planner list's row (its footer rows included) that shows that text, rows off screen too. */
    private void tapRow(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View label = labelled(row, text);
            if (label != null) {
                while (label != row && !label.hasOnClickListeners()) {
                    label = (View) label.getParent();
                }
                if (label.hasOnClickListeners()) {
                    label.performClick();
                } else {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
                app.settle(4);
                return;
            }
        }
        throw new IllegalStateException("no row " + text);
    }

    private static View labelled(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** The shown field whose text holds those digits. */
    private EditText field(String digits) {
        for (EditText field : all(app.screen(), EditText.class, new ArrayList<>())) {
            if (field.getText().toString().replaceAll("[^0-9]", "").equals(digits)) {
                return field;
            }
        }
        throw new IllegalStateException("no field " + digits + "\n" + app.texts());
    }

    /** Types the text in the shown fields that are still empty (and have no hint). */
    private void fill(String text) {
        for (EditText field : all(app.screen(), EditText.class, new ArrayList<>())) {
            if (field.getText().length() == 0 && (field.getHint() == null || field.getHint().length() == 0)) {
                field.setText(text);
            }
        }
    }

    /** Picks the choice with that id in the shown drop-down that offers it. */
    private void pick(String id) throws Exception {
        for (PCSpinner spinner : all(app.screen(), PCSpinner.class, new ArrayList<>())) {
            if (spinner.getDropdownIds().contains(id)) {
                spinner.setSelection(spinner.getDropdownIds().indexOf(id));
            }
        }
        app.settle(2);
    }

    /** Hands the finished edit screen's result back to the screen that started it, as Android does. */
    private void finish(Activity starter, Activity edit) throws Exception {
        assertTrue(app.texts(), edit.isFinishing());
        shadowOf(starter).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        app.current = starter;
        app.settle(4);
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
        serve("312450.00, \"currentBalance\": 312450.00", "287650.25, \"currentBalance\": 287650.25", "485000.00", "512000.00");
        // J91: the remaining debt is the household's debts: the mortgage, the Rewards Visa (the Travel Card owes nothing)
        String remaining = "$289,494"; // 287,650.25 + 1,843.62 = 289,493.87, to the dollar
        String shown = dashboard();
        assertTrue(shown, shown.contains("Success rate") && shown.contains("Target: $18,000"));
        assertTrue(shown, shown.contains("Remaining debt: " + remaining));
        assertTrue(open("Retirement savings").contains(savedThisYear()));
        app.back();
        assertTrue(open("Emergency fund").contains("Your $33,771 in cash covers 9.6 months of spending."));
        app.back();
        String debt = open("Debt paydown");
        assertTrue(debt, debt.contains("Home Mortgage") && debt.contains("$287,650") && debt.contains("19.99%") && debt.contains(remaining + "\n[DefaultTextView] Remaining debt"));
        // J92: the savings strategy wizard, from its link; J97: the employer plan analysis, from a roadmap milestone's
        // link (its query comes as a Hashtable)
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, DeepLinkRouter.buildPath("emergency-fund-wizard"));
        app.settle(4);
        String wizard = app.texts();
        assertTrue(wizard, wizard.contains("Do you have a retirement plan through your employer?") && wizard.contains("Yes, but no employer match"));
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, DeepLinkRouter.buildPath("employer-plan-analysis") + "?userMilestoneId=201");
        app.settle(4);
        // Both persons chosen: Alex's plan, then Jamie's, not linked: Next creates each as a manual plan under the name
        // typed, marks it the current employer's (additionalAttributes) and uploads the picked fund options; the last
        // person's upload marks the link's milestone in progress; done, the last plan's account opens
        app.click("Jamie's employer's plan");
        File file = Files.writeString(Paths.get("target/test-data/fund-options.pdf"), "%PDF-1.4 fund options").toFile();
        for (String employer : new String[] {"Cedar Labs", "Northside Clinic"}) {
            app.click("menu_next");
            app.click("Select an account");
            app.click("My plan isn't linked");
            app.type(employer + " retirement plan", employer + " 401(k)");
            app.click("Select file");
            ShadowActivity.IntentForResult picker = shadowOf(app.current).getNextStartedActivityForResult();
            shadowOf(app.current).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        app.click("menu_next");
        app.click("Done");
        app.current = main;
        app.settle(4);
        assertTrue(app.texts(), app.texts().contains("Account details") && app.texts().contains("Northside Clinic 401(k)"));
        MilestoneManager.getInstance().fetchMilestones(false);
        app.settle(2);
        assertTrue(MilestoneManager.getInstance().getMilestonesInfo().topicsList.stream().anyMatch(m -> m.id.equals("201") && m.isInProgress()));
    }

    // J84: the retirement planner shows the plan's projection for the household; J87 its assumptions in whole
    // percents, J86 a goal's form, J85 the profile's people and a person's form.
    @Test
    public void retirementPlannerShowsTheProjection() throws Exception {
        dashboard();
        String shown = open("Retirement planner");
        assertTrue(shown, shown.contains("Median scenario") && shown.contains("Poor scenario"));
        ListView list = main.findViewById(android.R.id.list);
        tapRow(list, "Edit assumptions");
        shown = app.texts();
        assertTrue(shown, shown.contains("] 20%\n") && shown.contains("] 2.5%\n"));
        app.current = main;
        tapRow(list, "$9,000 per year");
        shown = app.texts();
        assertTrue(shown, shown.contains("Rental income"));
        // J86: the goal's new amount, saved, shows in the planner's list
        Activity edit = app.current;
        field("9000").setText("12000");
        app.click("menu_accept");
        finish(main, edit);
        tapRow(list, "$12,000 per year");
        app.current = main;
        tapRow(list, "Edit profile");
        shown = app.texts();
        assertTrue(shown, shown.contains("Alex Morgan") && shown.contains("Jamie Morgan") && shown.contains("Riley Morgan"));
        app.clickRow("Alex Morgan");
        assertTrue(app.texts(), app.texts().contains("$128000"));
        // J85: the new salary, saved, comes back from the stand-in when the person opens again
        field("128000").setText("$135000");
        app.click("menu_accept");
        app.clickRow("Alex Morgan");
        assertTrue(app.texts(), app.texts().contains("$135000"));
    }

    // J83: a first-time user answers the planner's questions, step by step, and gets the plan.
    @Test
    public void firstUseQuestionsLeadToThePlan() throws Exception {
        int years = LocalDate.now(ZoneId.of("PST8PDT")).getYear() - 2026; // the ages of 2026: the plan falls short in a weak market, so it recommends
        serve("\"firstTimeForecastExperience\": false", "\"firstTimeForecastExperience\": true",
                "\"year\": \"1987\"", "\"year\": \"" + (1987 + years) + "\"", "\"year\": \"1985\"", "\"year\": \"" + (1985 + years) + "\"");
        dashboard();
        app.click("Get started");
        Activity questions = app.current;
        app.click("menu_accept");
        app.click("menu_accept");
        List<EditText> fields = all(app.screen(), EditText.class, new ArrayList<>());
        fields.get(1).setText("30000");
        fields.get(2).setText("3000");
        app.click("menu_accept");
        assertTrue(app.texts(), app.texts().contains("$94000"));
        app.click("menu_accept");
        finish(main, questions);
        // the plan takes the answers: the savings entered is the savings target, and the idle cash is the cash (checking
        // and savings) beyond half a year of the spending entered
        String plan = app.texts();
        assertTrue(plan, plan.contains("Success rate") && plan.contains("Target: $30,000")
                && plan.contains(String.format("Investing $%,.0f of idle cash", 8421.37 + 25350 - 12 * 3000 / 2.0)));
    }

    // J96: a managed-account client's plan change, previewed and saved, shows in the reforecast history.
    @Test
    public void savedAssumptionsShowInTheReforecastHistory() throws Exception {
        serve("\"isClient\": false", "\"isClient\": true, \"maEnrollmentStatus\": \"MTR\"");
        dashboard();
        open("Retirement planner");
        ListView list = main.findViewById(android.R.id.list);
        tapRow(list, "Edit assumptions");
        Activity edit = app.current;
        app.click("Preview");
        finish(main, edit);
        all(main.getWindow().getDecorView(), ForecastPreviewView.class, new ArrayList<>()).get(0).getSaveButton().performClick();
        app.settle(4);
        app.back();
        String shown = open("Reforecast history");
        assertTrue(shown, shown.contains("Plan assumptions updated"));
    }

    // J96: when the history cannot be fetched, the history screen stops its spinner and shows the error.
    @Test
    public void reforecastHistoryThatFailsShowsTheError() throws Exception {
        serve("\"isClient\": false", "\"isClient\": true, \"maEnrollmentStatus\": \"MTR\"");
        PCMTRManager.instance = new PCMTRManager() {
            @Override
            public void getReforecastHistoryWithResult(GetReforecastHistoryListener callback) {
                callback.onGetAccountManagementHistoriesError(500, "History is not available.", null);
            }
        };
        dashboard();
        String shown = open("Reforecast history");
        assertTrue(shown, shown.contains("History is not available."));
        assertEquals(View.GONE, AppDriver.first(app.top().getView(), PCProgressBar.class).getVisibility());
    }

    // J95: a client five years from retirement opens smart withdrawals from the planner's button, then a year's breakdown.
    @Test
    public void smartWithdrawalsOpenAYearsBreakdown() throws Exception {
        serve("\"isClient\": false", "\"isClient\": true", "\"year\": \"1985\"", "\"year\": \"1965\"", "\"annualAmount\": 9000", "\"annualAmount\": 10800");
        dashboard();
        open("Retirement planner");
        tapRow(main.findViewById(android.R.id.list), "View withdrawal plan");
        RecyclerView years = all(app.screen(), RecyclerView.class, new ArrayList<>()).get(0);
        years.getChildAt(1).performClick();
        app.settle(4);
        String shown = app.texts();
        // the year the rental income starts (1965 + 66): it is income, not a spending event
        ListView rows = all(app.screen(), ListView.class, new ArrayList<>()).get(0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown += app.texts(rows.getAdapter().getView(i, null, rows));
        }
        assertTrue(shown, shown.contains("2031 (ages 66 and")
                && shown.contains("Income events\n[DefaultTextView] Rental income\n[DefaultTextView] $10,800\n"));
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
        String shown = open("Education planner");
        assertTrue(shown, shown.contains("$112,000"));
        // J94: the goal opens its edit screen
        Activity planner = app.current;
        List<ListView> lists = all(planner.getWindow().getDecorView(), ListView.class, new ArrayList<>());
        lists.removeIf(list -> list.getId() == app.id("drawerlayout_menu_view"));
        tapRow(lists.get(0), "Riley's college");
        assertEquals(EducationGoalDetailActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("How many years of school\n[DefaultEditText] 4\n"));
        // J94: the older goal gets its student, school start and a fifth year, then its savings and monthly
        // contribution; saved (saveCollegePlanner), the list shows the five years and their cost
        pick("1003");
        pick("DAUGHTER");
        fill("18");
        field("4").setText("5");
        app.click("Next");
        fill("5000");
        app.click("Next");
        Activity edit = app.current;
        field("0").setText("200");
        pick("MONTHLY");
        app.click("Save");
        assertTrue(app.texts(), edit.isFinishing());
        app.current = planner;
        app.settle(4);
        assertTrue(app.texts(), app.texts().contains("For 5 years") && app.texts().contains("In 2034") && app.texts().contains("$140,000"));
    }

    // J92: the employer match step's typed percentage, not a number, is a form error and not a crash
    @Test
    public void aMatchPercentThatIsNoNumberIsReportedAsNotValid() {
        FormField field = new FormField();
        field.label = "Employer match";
        FormFieldPart part = new FormFieldPart();
        part.id = "matchPercentOfContribution";
        part.value = "abc";
        field.parts.add(part);
        List<String> errors = new ArrayList<>();
        SavingsPlannerManager.getInstance().sendUpdateSponsorMatchAPIs(false, 1, 1L, Arrays.asList(field), new RemoteCallListener() {
            public void onRemoteCallComplete(Object data) { }
            public void onRemoteCallError(int code, String message, List<PCError> pcErrors) { errors.add(message); }
        });
        assertEquals(Arrays.asList("Employer match is not valid."), errors);
    }

    // J86: a Social Security goal with the server's estimates by start age shows the estimate for its age, and its
    // goal JSON, sent when the plan is saved, stays JSON.
    @Test
    public void socialSecurityGoalShowsTheEstimateForItsStartAge() throws Exception {
        MyLifeGoal goal = new MyLifeGoal();
        goal.goalCategoryKey = "SOCIAL_SECURITY_INCOME";
        goal.startAge = 67;
        goal.annualAmount = 20000d;
        goal.additionalAttributes = new MyLifeGoalAdditionalAttributes();
        goal.additionalAttributes.ssBenefitByStartAge = "{\"62\":18000,\"67\":26000}";
        assertEquals(26000d, goal.getSocialSecurityGoalPrompts(1001, true).get(0).dashboardValue, 0);
        new com.google.gson.Gson().getAdapter(JsonElement.class).read(new com.google.gson.stream.JsonReader(new java.io.StringReader(goal.getJsonString())));
        // a pension's benefit choices by start age, once read, stay out of the goal JSON too
        goal.additionalAttributes.benefitChoices = "[{\"startAge\":\"65\",\"annualAmount\":\"24000\"}]";
        assertEquals("24000", goal.getBenefitChoices().get(0).annualAmount);
        new com.google.gson.Gson().getAdapter(JsonElement.class).read(new com.google.gson.stream.JsonReader(new java.io.StringReader(goal.getJsonString())));
    }

    // J96: a history answer without its history shows the empty history, not null to the screen's list.
    @Test
    public void reforecastHistoryAnswerWithoutItsHistory() {
        PCMTRManager.instance = new PCMTRManager() {
            @Override
            public void getReforecastHistoryWithResult(GetReforecastHistoryListener callback) {
                callback.onGetAccountManagementHistoriesComplete(new ReforecastHistoryEntity());
            }
        };
        try {
            PCMTRReforecastHistoryViewModel model = new PCMTRReforecastHistoryViewModel();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<>(), model.getReforecastHistoryLiveData().getValue());
        } finally {
            PCMTRManager.instance = null;
        }
    }
}
