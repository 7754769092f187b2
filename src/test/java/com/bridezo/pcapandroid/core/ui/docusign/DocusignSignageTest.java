/*
 * Drives the signing activity the way a transfer review launches it. The review fragment's
 * contract builds the intent from a bundle that holds the page address, and Robolectric sets up
 * the activity. The test checks that the web view loaded exactly that address, then hands the web
 * view client the URL that the page's Sign or Decline link resolves to. It checks that the
 * activity finishes with the matching result code. The link helper fetches the served page over
 * HTTP, so app.serve() must run before it.
 */
package com.bridezo.pcapandroid.core.ui.docusign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferReviewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J58: the signing page that a transfer's review opens, with the extra its contract passes. */
@RunWith(RobolectricTestRunner.class)
public class DocusignSignageTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }


    /** The page's link with that id, as the web view would follow it (resolved against the page). */
    private static String link(String page, String id) throws Exception {
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Both patterns depend on exact markup: double quotes, and a link written as id="..."
        // directly followed by href="...". Otherwise the assertion below fails and prints the
        // whole page as its message.
        Matcher base = Pattern.compile("<base href=\"([^\"]*)\"").matcher(html);
        Matcher href = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, base.find() && href.find());
        return new URL(new URL(new URL(page), base.group(1)), href.group(1).replace("&amp;", "&")).toString();
    }

    /** Sign ends the screen with OK; Decline, on a second page, with the failure code the review reads. */
    @Test
    public void signingPageEndsWithTheSignersChoice() throws Exception {
        app.serve();
        // The same string is both the extra and the expected last-loaded URL, so the activity must
        // load it unchanged.
        String page = "http://127.0.0.1:" + app.server.port() + "/pages/docusign?document=Transfer%20form";
        Bundle extras = new Bundle();
        extras.putString("docusignUrl", page);
        String[] choices = {"sign", "decline"};
        // results[i] is the code expected after choices[i]; the two arrays must keep the same
        // length and order.
        int[] results = {Activity.RESULT_OK, DocusignSignageActivity.RESULT_DOCUSIGN_SIGNAGE_FAIL};
        for (int i = 0; i < choices.length; i++) {
            // A fresh activity is built for each choice, since each one finishes after its choice.
            Activity activity = Robolectric.buildActivity(DocusignSignageActivity.class,
                    new TransferReviewFragment.DocusignContract().createIntent(RuntimeEnvironment.getApplication(), extras)).setup().get();
            WebView webView = AppDriver.first(activity.getWindow().getDecorView(), WebView.class);
            assertEquals(page, shadowOf(webView).getLastLoadedUrl());
            // Only the client's URL callback runs, so the result comes from how the client handles
            // the link's URL and not from a real navigation.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(page, choices[i]));
            ShadowActivity shadow = shadowOf(activity);
            // The choice is the assertion message, so a failure names the link that went wrong.
            assertTrue(choices[i], activity.isFinishing());
            assertEquals(choices[i], results[i], shadow.getResultCode());
        }
    }
}
