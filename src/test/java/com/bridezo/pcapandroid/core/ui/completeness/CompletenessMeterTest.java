/*
 * Checks the profile-completeness meter in two ways. The first test drives the whole app through
 * AppDriver: it signs in, answers "No", broadcasts a pending navigation to the completeness-meter
 * path, and expects the meter activity to show the manager's score title. The second test swaps in
 * a refresh channel that records its observers, then attaches, detaches and reattaches a drawer
 * item to count them. After each test the driver is stopped and its session forgotten.
 */
package com.bridezo.pcapandroid.core.ui.completeness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.ui.completeness.MainActivityDrawerListCompletenessMeterViewItem;
import com.bridezo.pcapandroid.util.broadcast.MainBroadcastRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.helpers.DeepLinkRouter;
import events.EventChannel;
import events.EventListener;

/** J103: the profile-completeness meter, opened as the banner opens it (the completeness-meter link). */
@RunWith(RobolectricTestRunner.class)
public class CompletenessMeterTest {
    /**
     * A new driver for each test.
     */
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    @Test
    public void meterScreenShowsTheHouseholdsScore() throws Exception {
        app.signIn();
        app.click("No");
        // Routes through the navigation manager from the current activity, as the banner's link
        // does.
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, DeepLinkRouter.buildPath("completeness-meter"));
        app.settle(4);
        assertEquals(CompletenessMeterActivity.class, app.current.getClass());
        String shown = app.texts();
        // Prints the collected texts, which also serve as the failure message below.
        System.out.println(shown);
        assertTrue(shown, shown.contains(CompletenessMeterManager.getInstance().getMeterInfo().scoreTitle));
    }

    // A drawer item dropped with its screen (recreation) leaves no refresh observer behind; shown again, it observes.
    @Test
    public void drawerItemObservesRefreshesOnlyWhileShown() {
        List<EventListener<Object>> observers = new ArrayList<>();
        // Registered before the item is built, so the item finds this recording channel. Each
        // observeForever and removeObserver is both recorded and passed on to the real channel.
        MainBroadcastRegistry.getInstance().channels.put("COMPLETENESS_METER_REFRESH", new EventChannel<Object>() {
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
        // setup() drives the activity to resumed, so the views added to it attach to a window.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout drawer = new FrameLayout(activity);
        activity.setContentView(drawer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = new MainActivityDrawerListCompletenessMeterViewItem(activity);
        drawer.addView(item);
        // Detaching must remove the observer. Reattaching must add exactly one back, not two.
        drawer.removeView(item);
        assertEquals(0, observers.size());
        drawer.addView(item);
        assertEquals(1, observers.size());
    }
}
