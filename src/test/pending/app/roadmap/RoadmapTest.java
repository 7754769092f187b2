package app.roadmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavingsHistory;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistory;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistorySummary;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.RoadmapContent;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneSuggestion;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestonesInfo;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The roadmap jobs (J99 roadmap, J100 request advice, J101 planning history, J102 topic ranking)
 * through MilestoneManager and RoadmapTopicsManager, signed in against the stand-in server, then
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadmapTest {
    private static final String USER = "alex.morgan@example.com";

    private StubServer server;
    private Context context;
    private MilestoneManager milestones;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        PCServerEnvironmentUtils.setRootUrl("http://127.0.0.1:" + server.port() + "/");
        PCServerEnvironmentUtils.rootUrlHost = null;
        call("api/login/identifyUser", "username", USER);
        call("api/credential/challengeEmail", "challengeReason", "DEVICE_AUTH", "challengeMethod", "OP");
        call("api/credential/authenticateEmailByCode", "code", server.lastCode(USER), "challengeReason", "DEVICE_AUTH");
        call("api/credential/authenticatePassword", "username", USER, "passwd", "Sunrise#2024", "bindDevice", "false");
        MilestoneManager.instance = null;
        RoadmapTopicsManager.instance = null;
        milestones = MilestoneManager.getInstance();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object call(String path, String... params) {
        WebRequest request = new WebRequest(ServerTaskId.AVAILABLE.ordinal(), path, BaseWebEntity.class);
        for (int i = 0; i < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        WebServiceTask task = new WebServiceTask(context, new RemoteCallListener() {
            @Override public void onRemoteCallComplete(Object response) { result.set(response); }

            @Override public void onRemoteCallError(int code, String message, List<PCError> errors) { result.set(String.valueOf(message)); }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        await(() -> result.get() != null);
        return result.get();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Loads the milestones and the suggestion as the session start does. */
    private void loadRoadmap() {
        AtomicReference<Integer> refreshes = new AtomicReference<>(0);
        BroadcastObserver<Intent> observer = new BroadcastObserver<Intent>() {
            @Override public void onChanged(Intent value) { refreshes.set(refreshes.get() + 1); }
        };
        BroadcastManager.observeForever("REFRESH_MILESTONES", observer);
        milestones.fetchMilestones(true);
        // one refresh for the milestones, one for the suggestion
        await(() -> refreshes.get() >= 2);
        BroadcastManager.removeObserver("REFRESH_MILESTONES", observer);
    }

    private static List<String> names(List<? extends RoadmapContent> items) {
        List<String> names = new ArrayList<>();
        for (RoadmapContent item : items) {
            names.add(item.getTitle());
        }
        return names;
    }

    private UserMilestone update(String id, String status) {
        AtomicReference<Object> result = new AtomicReference<>();
        milestones.updateMilestoneStatus(id, status, new MilestoneManager.UpdateMilestoneListener() {
            @Override public void onUpdateUserMilestoneListenerComplete(UserMilestone milestone) { result.set(milestone); }

            @Override public void onUpdateUserMilestoneListenerError(List<PCError> errors, String message) { result.set(String.valueOf(message)); }
        });
        await(() -> result.get() != null);
        return result.get() instanceof UserMilestone ? (UserMilestone) result.get() : null;
    }

    // J99: the roadmap shows the suggestion first, then the open topics and what waits for review.
    @Test
    public void roadmapListsSuggestionThenOpenAndReviewableMilestones() {
        loadRoadmap();
        assertEquals(100, milestones.getMilestonePercent());
        List<RoadmapContent> items = milestones.getRoadmapItems(false);
        assertTrue(items.get(0) instanceof UserMilestoneSuggestion);
        assertEquals(Arrays.asList("Rank your planning topics", "Cash cushion review", "Retirement planning", "Emergency fund", "Monthly budget"),
                names(items));
    }

    // J100: the message and the status reach the server; the milestone shows in progress.
    @Test
    public void requestAdviceSendsMessageAndMarksMilestoneInProgress() {
        loadRoadmap();
        AtomicReference<Object> sent = new AtomicReference<>();
        milestones.submitMilestoneMessage("201", "Am I saving enough?", new RemoteCallListener() {
            @Override public void onRemoteCallComplete(Object response) { sent.set(response); }

            @Override public void onRemoteCallError(int code, String message, List<PCError> errors) { sent.set(String.valueOf(message)); }
        });
        await(() -> sent.get() != null);
        assertTrue(sent.get() instanceof BaseWebEntity);
        UserMilestone updated = update("201", "IN_PROGRESS");
        assertNotNull(updated);
        assertTrue(updated.isInProgress());
        assertEquals(UserMilestone.UserMilestoneStatus.IN_PROGRESS, updated.getStatus());
    }

    // J101: the history lists past milestones; an entry's snapshot is read as its type's class.
    @Test
    public void planningHistoryOpensSnapshotAsItsTypesClass() {
        AtomicReference<List<PlanningHistorySummary>> summaries = new AtomicReference<>();
        milestones.fetchHistorySummaries(new MilestoneManager.PlanningHistorySummaryListener() {
            @Override public void onPlanningHistoryRequestSummaryComplete(List<PlanningHistorySummary> list) { summaries.set(list); }

            @Override public void onPlanningHistoryRequestSummaryError(List<PCError> errors, String message) { }
        });
        await(() -> summaries.get() != null);
        assertEquals("Ask about my 401(k)", summaries.get().get(0).name);

        AtomicReference<PlanningHistory> history = new AtomicReference<>();
        milestones.requestPlanningHistory("302", new MilestoneManager.PlanningHistoryListener() {
            @Override public void onPlanningHistoryRequestComplete(PlanningHistory h) { history.set(h); }

            @Override public void onPlanningHistoryRequestError(List<PCError> errors, String message) { }
        });
        await(() -> history.get() != null);
        assertEquals(PlanningHistory.PlanningHistorySnapshotType.EMERGENCY_FUND, history.get().getSnapshotType());
        assertEquals(14800.0, ((EmergencySavingsHistory) history.get().snapshot.result).emergencyFundCurrent, 0.001);
    }

    // J102: the ranked list goes to the server in its order and comes back as the user's topics.
    @Test
    public void rankingTopicsSavesTheirOrder() {
        AtomicReference<List<FPTopic>> targets = new AtomicReference<>();
        RoadmapTopicsManager.getInstance().getTargetTopics(callback(targets));
        await(() -> targets.get() != null);
        FPTopic debt = targets.get().get(2);
        FPTopic retirement = targets.get().get(0);

        AtomicReference<List<FPTopic>> saved = new AtomicReference<>();
        RoadmapTopicsManager.getInstance().updateUserTopics(Arrays.asList(debt, retirement), callback(saved));
        await(() -> saved.get() != null);
        assertEquals("Debt paydown", saved.get().get(0).name);
        assertEquals("Retirement planning", saved.get().get(1).name);
    }

    private static RoadmapTopicsManager.TopicsCallback callback(AtomicReference<List<FPTopic>> into) {
        return new RoadmapTopicsManager.TopicsCallback() {
            @Override public void onTopicsRequestComplete(List<FPTopic> list) { into.set(list); }

            @Override public void onTopicsRequestError(List<PCError> errors, String reason) { }
        };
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
    public void doneMilestoneLeavesRoadmapAndEntersHistory() {
        loadRoadmap();
        update("203", "DONE");
        await(() -> !names(milestones.getRoadmapItems(false)).contains("Monthly budget"));
        AtomicReference<PlanningHistory> history = new AtomicReference<>();
        milestones.requestPlanningHistory("203", new MilestoneManager.PlanningHistoryListener() {
            @Override public void onPlanningHistoryRequestComplete(PlanningHistory h) { history.set(h); }

            @Override public void onPlanningHistoryRequestError(List<PCError> errors, String message) { }
        });
        await(() -> history.get() != null);
        assertEquals(PlanningHistory.PlanningHistorySnapshotType.BUDGETING, history.get().getSnapshotType());
        assertNotNull(history.get().snapshot.result);
    }

    @Test
    public void refusedUpdateReachesListenerAndObservers() {
        AtomicReference<Intent> broadcast = new AtomicReference<>();
        BroadcastManager.observeForever("DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION", new BroadcastObserver<Intent>() {
            @Override public void onChanged(Intent value) { broadcast.set(value); }
        });
        assertNull(update("999", "DONE"));
        await(() -> broadcast.get() != null);
    }

    @Test
    public void cachedHistoryIsServedWithoutTheServerUnlessForced() {
        AtomicReference<PlanningHistory> first = new AtomicReference<>();
        milestones.requestPlanningHistory("301", listener(first));
        await(() -> first.get() != null);
        server.stop();
        AtomicReference<PlanningHistory> cached = new AtomicReference<>();
        milestones.requestPlanningHistory("301", listener(cached));
        assertEquals(first.get(), cached.get());
    }

    private static MilestoneManager.PlanningHistoryListener listener(AtomicReference<PlanningHistory> into) {
        return new MilestoneManager.PlanningHistoryListener() {
            @Override public void onPlanningHistoryRequestComplete(PlanningHistory h) { into.set(h); }

            @Override public void onPlanningHistoryRequestError(List<PCError> errors, String message) { }
        };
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
}
