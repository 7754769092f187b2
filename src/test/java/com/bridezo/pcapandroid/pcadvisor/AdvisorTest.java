package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient.NonClientHeaderView;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvisorTest extends SignedInLink {
    /**
     * J114: the advisor screen from the drawer's code shows the non-client page with its fee section. J115: the
     * household's user qualified by aggregation (stage D) books the first free time from "Schedule a call", reopens the
     * appointment link to move it to the next free time, then cancels it through the close-appointment prompt.
     */
    @Test
    public void advisorScreenBooksMovesAndCancelsACall() throws Exception {
        follow(null);
        Activity main = app.current;
        ((MainActivity) main).selectNavigationCode(NavigationCode.AppNavigationScreenAdvisor);
        app.settle(3);
        assertTrue(app.texts(), app.texts().contains("Our fees"));

        app.click("Schedule a call");
        String booked = pickTime();
        app.click("Continue");
        app.settle(3);
        assertTrue(app.texts(), app.texts().contains("Your call is booked") && app.texts().contains("@ " + booked));

        reopen(main);
        app.click("Reschedule appointment");
        String moved = pickTime();
        app.click("Continue");
        app.settle(3);
        assertNotEquals(booked, moved);
        assertTrue(app.texts(), app.texts().contains("@ " + moved));

        reopen(main);
        app.click("Cancel appointment");
        assertTrue(app.texts(), app.texts().contains("Keep your appointment?"));
        app.click("Cancel appointment");
        app.settle(3);
        assertTrue(app.texts(), app.texts().contains("Your call with Morgan Lee"));
    }

    /** The non-client header below another view lays its column out from its own top, not from its place in the parent. */
    @Test
    public void nonClientHeaderBelowAnotherViewKeepsItsColumnInside() {
        LinearLayout column = new LinearLayout(RuntimeEnvironment.getApplication());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(column.getContext()), LinearLayout.LayoutParams.MATCH_PARENT, 100);
        NonClientHeaderView header = new NonClientHeaderView(column.getContext());
        header.setContent("Meet with a financial advisor", "Talk with an advisor.", "Schedule a call", "Footer");
        column.addView(header, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        column.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 480, 2000);
        assertEquals(100, header.getTop());
        assertEquals(0, header.weightedLayout.getTop());
        assertEquals(header.getHeight(), header.weightedLayout.getBottom());
    }

    /** Leaves the scheduler, follows the appointment link to the booked call's details and asks to change it. */
    private void reopen(Activity main) throws Exception {
        app.current.finish();
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, Uri.parse("#/appointment"));
        app.settle(4);
        app.click("Change appointment");
    }
}
