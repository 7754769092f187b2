package app.roadmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory.FPEducationGoalFragment;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestonesInfo;
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPieChartListFragment;
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory.FPPlanningHistoryDetailActivity;
import com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker.FPTopicRankerAdapter;
import com.bridezo.pcapandroid.ui.financialroadmap.MainActivityDrawerFinancialRoadmapContainerListItem;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.util.broadcast.MainBroadcastRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.helpers.DeepLinkRouter;
import events.EventChannel;
import events.EventListener;

/**
 * The roadmap jobs (J99 roadmap, J101 planning history, J102 topic ranking), signed in against the stand-in and
 * reached as the app reaches them (drawer row, deep links), then their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadmapTest {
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

    private void signIn() throws Exception {
        app.signIn();
        app.click("No");
        main = (MainActivity) app.current;
        Dialog notifications = ShadowDialog.getLatestDialog();
        if (notifications != null && notifications.isShowing()) {
            notifications.dismiss();
        }
    }

    /** The roadmap is the advisory clients' (their milestones load at sign-in): the household as a client's. */
    private void asClient() throws Exception {
        AppDriver.useHousehold("client", JsonParser.parseString(Files.readString(Paths.get("stubs/server/household.json"))
                .replaceFirst("\"isClient\": false", "\"isClient\": true")).getAsJsonObject());
    }

    /** What a deep link (a banner, a message, a milestone action) does: the main screen routes it. */
    private String link(String path) throws Exception {
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, DeepLinkRouter.buildPath(path));
        app.settle(4);
        String shown = app.texts();
        System.out.println(path + " -> " + app.current.getClass().getSimpleName() + ":\n" + shown);
        return shown;
    }

    // J99: the drawer's roadmap row opens the roadmap of a client, with the suggested next step; once it is followed
    // the milestones show, and (J100) a request for advice sent from one reaches the advisor and closes.
    @Test
    public void roadmapFromTheDrawerShowsTheSuggestedStep() throws Exception {
        asClient();
        signIn();
        AppDriver.first(main.getWindow().getDecorView(), MainActivityDrawerFinancialRoadmapContainerListItem.class).performClick();
        app.settle(4);
        // J125: the roadmap screen brings up its context tip (ContextPromptList.json, loaded at session start)
        assertTrue(app.texts(), app.texts().contains("Your Financial Roadmap"));
        app.click("Got it");
        String roadmap = app.texts();
        assertTrue(roadmap, roadmap.contains("Rank your planning topics") && roadmap.contains("Rank topics"));
        app.click("Rank topics");
        app.current = main;
        app.settle(2);
        roadmap = app.texts();
        assertTrue(roadmap, roadmap.contains("Retirement planning") && roadmap.contains("Request advice"));
        app.click("Request advice");
        Activity advice = app.current;
        AppDriver.first(advice.getWindow().getDecorView(), EditText.class).setText("Should we raise our 401(k) savings?");
        app.click("menu_accept");
        app.settle(2);
        assertTrue(app.texts(), advice.isFinishing());
    }

    // J99: a client whose milestones are all done and reviewed, with no suggestion left, still gets the roadmap.
    @Test
    public void roadmapWithEveryMilestoneDoneShows() throws Exception {
        AppDriver.useHousehold("done", JsonParser.parseString(Files.readString(Paths.get("stubs/server/household.json"))
                .replaceFirst("\"isClient\": false", "\"isClient\": true")
                .replace("\"milestoneStatus\": \"OPEN\"", "\"milestoneStatus\": \"DONE\"")
                .replace("\"milestoneStatus\": \"IN_PROGRESS\"", "\"milestoneStatus\": \"DONE\"")
                .replace("\"workflowType\": \"ADVISOR\"", "\"workflowType\": \"USER\"")
                .replace("\"lastViewedTime\": -1, \"displayLocations\"", "\"lastViewedTime\": 1717200000000, \"displayLocations\"")).getAsJsonObject());
        signIn();
        AppDriver.first(main.getWindow().getDecorView(), MainActivityDrawerFinancialRoadmapContainerListItem.class).performClick();
        app.settle(4);
        app.click("Got it");
        String roadmap = app.texts();
        assertTrue(roadmap, roadmap.contains("Your progress this year") && roadmap.contains("Planning history"));
    }

    // J101: the history lists past reviews; a review opens its snapshot.
    @Test
    public void planningHistoryOpensASnapshot() throws Exception {
        signIn();
        assertTrue(link("planning-history").contains("Investment strategy review"));
        app.click("Cash cushion review");
        assertEquals(FPPlanningHistoryDetailActivity.class, app.current.getClass());
        String shown = app.texts();
        System.out.println("snapshot:\n" + shown);
        assertTrue(shown, shown.contains("Your cash covers about four months of spending."));
        // J98: the emergency fund snapshot of the planner, with the target range of that day
        assertTrue(shown, shown.contains("$10,500 - $21,000"));
    }

    // J98: an education goal of a snapshot, open when the app is put away and its process ended, is built again on return.
    @Test
    public void educationGoalOpenWhenTheAppComesBack() {
        CollegePlannerProfile input = new Gson().fromJson("{\"collegeGoals\": [{\"collegeGoal\": {\"mylifeGoalId\": 7, \"mylifeGoalDescription\": \"Riley's college\"}, \"accountSummary\": {}}]}", CollegePlannerProfile.class);
        CollegePlannerResult result = new Gson().fromJson("{\"stateRecommendation\": \"\", \"resultComputations\": {}, \"collegeCostDetails\": {}, \"accountProjections\": {}, \"accountTaxableProjections\": {}}", CollegePlannerResult.class);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FPEducationGoalFragment(new Date(), input.collegeGoals.get(0), result)).commitNow();
        Bundle saved = new Bundle();
        screen.pause().saveInstanceState(saved).stop();
        FragmentActivity back = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = app.texts(back.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Riley's college"));
    }

    // J98: an employer plan's fund chart of a snapshot, open when the app is put away and its process ended, is built again on return.
    @Test
    public void fundChartOpenWhenTheAppComesBack() throws Exception {
        ArrayList<PCChickletListItemData> funds = new ArrayList<>();
        funds.add(new PCChickletListItemData(0xff0066cc, "FXAIX", "70.0%", "500 Index", 70.0));
        app.current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((FragmentActivity) app.current).getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FPPieChartListFragment(new Date(), "Jordan's employer plan", funds)).commitNow();
        app.comeBack();
        String shown = app.texts();
        assertTrue(shown, shown.contains("Jordan's employer plan"));
    }

    // J102: a topic dragged to the top and saved comes back first.
    @Test
    public void rankedTopicsKeepTheirOrder() throws Exception {
        signIn();
        String before = link("topic-ranker");
        assertTrue(before, before.indexOf("Retirement planning") < before.indexOf("Emergency fund"));
        RecyclerView priorities = app.current.findViewById(app.id("topic_ranker_user_topic_recycler_view"));
        ((FPTopicRankerAdapter) priorities.getAdapter()).onRowMoved(1, 0);
        app.click("menu_accept");
        app.click("OK");
        String after = link("topic-ranker");
        assertTrue(after, after.indexOf("Emergency fund") < after.indexOf("Retirement planning"));
    }

    // Rules

    @Test
    public void prerequisitesArePendingBelowAHundredPercent() {
        UserMilestonesInfo info = new UserMilestonesInfo();
        info.percentPreReqsDone = 99.9f;
        assertTrue(MilestoneManager.hasPendingPrerequisites(info));
        info.percentPreReqsDone = 100f;
        assertFalse(MilestoneManager.hasPendingPrerequisites(info));
        assertFalse(MilestoneManager.hasPendingPrerequisites(null));
    }

    @Test
    public void onlyUnviewedAdvisorWorkIsReadyForReview() {
        UserMilestone m = new UserMilestone();
        m.milestoneStatus = "done";
        m.workflowType = "ADVISOR";
        assertTrue(m.isReadyForReview());
        m.additionalInfo = "{\"recommendationViewed\":\"2024-01-22\"}";
        m.parsedAdditionalInfo = null;
        assertFalse(m.isReadyForReview());
        m.additionalInfo = null;
        m.workflowType = "USER";
        assertFalse(m.isReadyForReview());
    }

    // A drawer row dropped with its screen (recreation) leaves no refresh observer behind; shown again, it observes.
    @Test
    public void drawerRowObservesRefreshesOnlyWhileShown() {
        List<EventListener<Object>> observers = new ArrayList<>();
        MainBroadcastRegistry.getInstance().channels.put("REFRESH_MILESTONES", new EventChannel<Object>() {
            @Override
            public void observeForever(EventListener<Object> listener) {
                observers.add(listener);
                super.observeForever(listener);
            }

            @Override
            public void removeObserver(EventListener<Object> listener) {
                observers.remove(listener);
                super.removeObserver(listener);
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout drawer = new FrameLayout(activity);
        activity.setContentView(drawer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = new MainActivityDrawerFinancialRoadmapContainerListItem(activity);
        drawer.addView(row);
        drawer.removeView(row);
        assertEquals(0, observers.size());
        drawer.addView(row);
        assertEquals(1, observers.size());
    }
}
