/*
 * Runs the consultation questionnaire from a link through to a booking. After sign-in, a
 * navigation to the consultation URL opens InformationGatheringActivity. The test then fetches and
 * posts the questionnaire pages itself, and after each page it tells the fragment which step is
 * showing. Each page fetch is followed by probe and then settle, so the fragment has the current
 * step before its menu button is tapped.
 */
package com.bridezo.pcapandroid.ui.zenvoNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J80: a consultation link opens the questionnaire in InformationGatheringActivity's web view. Robolectric's web view
 * runs no script, so the test posts what the page's buttons post and hands the bridge what the app's DOM probe reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationQuestionnaireTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** The page as the web view gets it (the session's cookie goes along); form posts what a button submits. */
    private static String page(String url, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // A null form means a plain GET; setDoOutput makes HttpURLConnection send the body as a
        // POST.
        if (form != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                // The body is written as given, so callers pass it already URL-encoded, as in
                // "Retire+early".
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the input stream sends the request, and for an error status HttpURLConnection
        // throws an IOException here.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the app's script sends back: $('.container').length and its data-step. */
    private static void probe(InformationGatheringFragment fragment, String html) {
        // The pattern needs the class attribute directly followed by data-step, and only the first
        // match is used.
        Matcher step = Pattern.compile("class=\"container\" data-step=\"(\\d+)\"").matcher(html);
        boolean found = step.find();
        // Only the last two of the seven arguments come from the HTML. For data-step="1" they are
        // "1" and "1", and with no match they are "0" and null.
        fragment.returnedAllocationDOMValues("0", "0", "0", null, "0", found ? "1" : "0", found ? step.group(1) : null);
    }

    @Test
    public void consultationLinkRunsTheQuestionnaireToTheBooking() throws Exception {
        app.signIn();
        app.click("No");
        MainActivity main = (MainActivity) app.current;
        // A dialog may still be showing after sign-in; it is dismissed so later clicks reach the
        // activity.
        Dialog notifications = ShadowDialog.getLatestDialog();
        if (notifications != null && notifications.isShowing()) {
            notifications.dismiss();
        }
        String url = PCServerEnvironmentUtils.rootUrl(null) + "page/login/consultation";
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, Uri.parse(url));
        app.settle(2);
        assertEquals(InformationGatheringActivity.class, app.current.getClass());
        InformationGatheringFragment fragment = ((InformationGatheringActivity) app.current).fragment;
        // The fragment keeps the exact link URL as its root.
        assertEquals(url, fragment.rootUrl);

        String html = page(url, null);
        assertTrue(html, html.contains("About you") && html.contains("id=\"step1\""));
        probe(fragment, html);
        app.settle(1);
        app.await("menu_information_gathering_save_and_next_0").performClick();
        // Tapping the menu item makes the fragment load a javascript: URL that clicks step1's save
        // button, which the shadow records as the last loaded URL.
        assertEquals("javascript:$('#step1').find('button.save').trigger('click');", shadowOf(fragment.webView).getLastLoadedUrl());

        // Steps one to three are posted in order, and the response to the third is the booking
        // page.
        page(url, "save=1&occupation=Teacher&retirementAge=62");
        page(url, "save=2&income=95000&savings=12000");
        html = page(url, "save=3&goal=Retire+early&horizon=20");
        assertTrue(html, html.contains("Book your consultation below") && html.contains("Open times"));
        probe(fragment, html);
        app.settle(1);
        // The first bookable slot's value is taken and posted back as the booking.
        Matcher slot = Pattern.compile("name=\"book\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(html, slot.find());
        assertTrue(page(url, "book=" + slot.group(1)).contains("Booked."));
        app.click("Done");
        // Tapping Done finishes the activity.
        assertTrue(app.current.isFinishing());
    }
}
