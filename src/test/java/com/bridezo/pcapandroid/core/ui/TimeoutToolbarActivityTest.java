/*
 * Checks TimeoutToolbarActivity as a host for any fragment class passed to displayFragment. It
 * covers three cases: the caller's extras and soft-input mode reach the hosted fragment, a
 * signed-in session that goes idle is ended, and a signed-out user is turned away. Each test goes
 * through launch, which has displayFragment build the intent and then starts the activity from it.
 * The login singleton's flags set the user's state and are cleared after each test.
 */
package com.bridezo.pcapandroid.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The session-guarded host: any fragment named in its launch intent, and the idle timeout that sends
 * a signed-in user back to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeoutToolbarActivityTest {

    /**
     * Shows "hosted " plus the "who" argument, so the text can only match if the launch extras
     * became the fragment's arguments. requireArguments throws when there are no arguments, which
     * is why the other tests pass an empty Bundle rather than null.
     */
    public static class Shown extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("hosted " + requireArguments().getString("who"));
            return text;
        }
    }

    /**
     * Runs displayFragment from a throwaway activity and then sets up the host from the recorded
     * intent, so the host's full startup runs on exactly what displayFragment produced.
     */
    private static ActivityController<TimeoutToolbarActivity> launch(Bundle extras) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TimeoutToolbarActivity.displayFragment(from, Shown.class, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, extras);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(TimeoutToolbarActivity.class, started).setup();
    }

    private static void signIn() {
        BaseLoginManager.getInstance().setAuthLevel("SESSION_AUTHENTICATED");
        BaseLoginManager.getInstance().setSessionAuthenticatedSignInFinished(true);
    }

    @After
    public void signOut() {
        BaseLoginManager.getInstance().setAuthLevel("");
        BaseLoginManager.getInstance().setSessionAuthenticatedSignInFinished(false);
    }

    @Test
    public void displayFragmentHostsTheNamedFragmentWithTheCallersExtras() {
        signIn();
        Bundle extras = new Bundle();
        extras.putString("who", "here");
        TimeoutToolbarActivity activity = launch(extras).get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(Shown.class.getSimpleName());
        assertTrue(fragment instanceof Shown);
        assertTrue(fragment.isVisible());
        assertEquals("hosted here", ((TextView) fragment.getView()).getText().toString());
        // The mode passed to displayFragment is expected on the host's window, not on the
        // fragment.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, activity.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void idleSessionTimesOutToTheStartScreenAndAnActiveOneStays() {
        signIn();
        TimeoutToolbarActivity active = launch(new Bundle()).get();
        // Interactions come at minutes 0 through 7, and the clock ends at minute 8. The host must
        // still be open 8 minutes after launch and 1 minute after the last touch.
        for (int minute = 0; minute < 8; minute++) {
            active.onUserInteraction();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        assertFalse(active.isFinishing());
        assertNull(shadowOf(active).getNextStartedActivity());

        // With no further interaction the clock reaches minute 14, which is 7 minutes after the
        // last touch. By then the timeout must have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        Intent next = shadowOf(active).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The start screen receives this action, which separates a session end from an ordinary
        // launch.
        assertEquals("USER_SESSION_DID_END", next.getAction());
        assertTrue(active.isFinishing());
    }

    @Test
    public void signedOutUserIsSentToStartInsteadOfTheFragment() {
        // signIn is not called, and the @After reset leaves both flags cleared, so the host sends
        // the user away during setup instead of showing Shown.
        TimeoutToolbarActivity activity = launch(new Bundle()).get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
