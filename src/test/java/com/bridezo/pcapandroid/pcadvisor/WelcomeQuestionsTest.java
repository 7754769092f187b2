/*
 * The test drives a signed-in app through two question flows: the first-use questions reached by a
 * "#/firstuse" navigation, then the post-appointment questions reached after booking a call from a
 * shared-content link. It steers screens through the inherited AppDriver and sets app.current back
 * to the main activity whenever a child screen finishes. It hands the scheduler's result to main
 * by hand through Robolectric's shadow. The two helpers walk the view tree: tick clicks a labelled
 * checkbox row and collect gathers shown text fields. The checks read the answers back from
 * PersonManager's main person.
 */
package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.ui.widget.PCCompoundButton;
import com.bridezo.pcapandroid.ui.forms.postig.PostIGActivity;
import com.bridezo.pcapandroid.ui.forms.welcomeigform.WelcomeIGActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import app.helpers.DeepLinkRouter;

@RunWith(RobolectricTestRunner.class)
public class WelcomeQuestionsTest extends SignedInLink {
    /**
     * J120: the first-use questions come filled from the household's person; continuing asks the next ones, saved on
     * the person (the stand-in's answer carries the calculated investable assets that the screens read). J121: a
     * call booked from the onboarding offer (the link WelcomeIGActivity builds) brings MainActivity to the
     * post-appointment questions, whose answers reach the stand-in and come back on the person.
     */
    @Test
    public void welcomeAndPostAppointmentQuestions() throws Exception {
        // Passing null signs in and answers "No" but follows no link, so the main activity stays
        // current for the broadcasts below.
        follow(null);
        Activity main = app.current;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, Uri.parse("#/firstuse"));
        app.settle(4);
        assertEquals(WelcomeIGActivity.class, app.current.getClass());
        // The age is derived from the first household person's birthday, counted in Pacific time,
        // so the expected text follows today's date.
        JsonObject born = AppDriver.household().getAsJsonArray("persons").get(0).getAsJsonObject().getAsJsonObject("birthday");
        int age = Period.between(LocalDate.of(born.get("year").getAsInt(), born.get("month").getAsInt(), born.get("day").getAsInt()),
                LocalDate.now(ZoneId.of("PST8PDT"))).getYears(); // 41 on December 17, 2026
        assertTrue(app.texts(), app.texts().contains("Alex") && app.texts().contains(String.valueOf(age)));
        app.click("Continue");
        assertTrue(app.texts(), app.texts().contains("Retirement age"));
        app.type("65", "62");
        app.click("Save");
        assertTrue(app.current.isFinishing());
        // The retirement age typed before Save comes back as 62 on the main person once the screen
        // is finishing.
        assertEquals(62, PersonManager.getInstance().getMainPerson().retirementAge);
        // Save finished the questions screen, so current is pointed back at main before the next
        // link is broadcast to it.
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, DeepLinkRouter.buildSharedContentUri(
                "INTERJECTION_ONBOARD_QQ_MOBILE", "Congrats", "Talk to an advisor", 0, "A free call", "Schedule"));
        app.settle(4);
        Activity scheduler = app.current;
        pickTime();
        app.click("Continue");
        app.settle(3);
        // Robolectric does not deliver activity results on its own, so the scheduler is finished
        // and its result intent is passed to main against the intent main started for result.
        scheduler.finish();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(scheduler).getResultIntent());
        app.current = main;
        app.settle(3);
        assertEquals(PostIGActivity.class, app.current.getClass());
        // The summary view must reach a contrast ratio of at least 4.5.
        assertTrue(app.contrast("message_view_summary_view") >= 4.5);

        app.click("Get started");
        List<View> fields = new ArrayList<>();
        // collect adds shown fields depth-first, so index 1 is the second shown field on the
        // screen.
        collect(app.screen(), fields);
        ((EditText) fields.get(1)).setText("12000");
        // A bare ACTION_UP event at (0,0) is dispatched to the "Select type" view to open its
        // choices.
        app.await("Select type").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        app.settle(2);
        app.clickRow("Some risk");
        shadowOf(app.current).clickMenuItem(R.id.menu_next);
        app.settle(3);
        tick(app.screen(), "Work with an advisor");
        app.settle(1);
        shadowOf(app.current).clickMenuItem(R.id.menu_next);
        app.settle(3);
        assertTrue(app.current.isFinishing());
        assertEquals("[Work with an Advisor]", String.valueOf(PersonManager.getInstance().getMainPerson().notesForAdvisor.igFormInvestmentManagementStyle));
    }

    /** Taps the box of the checkbox row that shows that label. */
    private boolean tick(View root, String label) {
        // The text must hold "] " plus the label plus a newline, so a longer label that starts
        // with the same words does not match.
        if (root instanceof PCCompoundButton && app.texts(root).contains("] " + label + "\n")) {
            // first returns the first shown CompoundButton inside the row, which is the box that
            // gets clicked.
            first(root, CompoundButton.class).performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The search stops at the first matching row, and it returns false without
                // clicking anything when no row shows the label.
                if (tick(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(View root, List<View> fields) {
        if (root instanceof EditText && root.isShown()) {
            fields.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), fields);
            }
        }
    }
}
