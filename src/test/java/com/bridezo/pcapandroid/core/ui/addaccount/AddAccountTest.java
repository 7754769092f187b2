/*
 * Drives the app through AppDriver from sign-in to settings and covers three ways of adding
 * accounts. A searched institution is linked with typed credentials, a cash account is added by
 * hand, and an OAuth institution is linked through its web page and redirect. The steps run in
 * order, and each starts from the confirmation screen left by the one before. The two view walkers
 * find the screen's text fields by their position.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bridezo.pcapandroid.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J50, J51, J52: linking institutions and adding accounts by hand, from settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AddAccountTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Depth-first search that returns the first shown EditText or null. Callers expect a non-null
     * result, so a screen without a visible field fails with a NullPointerException.
     */
    private static EditText firstField(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every shown EditText depth-first, so list positions follow the layout order. It
     * returns the list it was given so the call can be used inline.
     */
    private static java.util.List<EditText> fields(View view, java.util.List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void assertShows(String... texts) {
        String screen = app.texts();
        for (String text : texts) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
    }

    /**
     * J50: settings' Link account lists the popular institutions; a search narrows them; an institution already linked
     * offers to link new accounts, whose credentials link them (createAggregatedAccount). J51: another account, added
     * by hand.
     */
    @Test
    public void linksAnInstitutionAndAddsAManualAccount() throws Exception {
        app.signIn();
        app.click("No");
        app.current.onNavigateUp();
        app.settle(1);
        org.robolectric.Shadows.shadowOf(app.current).clickMenuItem(app.id("menu_settings"));
        app.settle(2);
        app.click("Link account");
        assertShows("Find your institution", "Harbor Bank", "Evergreen Credit Union", "Meridian Brokerage");
        // Typing into the search field filters the list, and the settle gives the filter time to
        // finish before Meridian's absence is checked.
        firstField(app.screen()).setText("Harbor");
        app.settle(3);
        assertTrue(app.texts(), !app.texts().contains("Meridian Brokerage"));
        app.clickRow("Harbor Bank");
        assertShows("Everyday Checking", "High-Yield Savings");
        app.click("Link new accounts");
        // The credential fields are taken by position: index 0 is the user name and index 1 is the
        // password.
        java.util.List<EditText> credentials = fields(app.screen(), new java.util.ArrayList<>());
        credentials.get(0).setText("alex");
        credentials.get(1).setText("secret");
        app.settle(1);
        app.click("Continue");
        assertShows("Your accounts are linked.", "Add another account", "Done");

        // J51: an account added by hand (createAccounts2)
        app.click("Add another account");
        app.click("Add manual account");
        assertShows("Cash", "Manual investment holdings", "Home");
        app.clickRow("Cash");
        java.util.List<EditText> manual = fields(app.screen(), new java.util.ArrayList<>());
        // On the cash form, the first shown field is the account name and the second is the
        // balance.
        manual.get(0).setText("Rainy Day Jar");
        manual.get(1).setText("250");
        app.settle(1);
        app.click("Continue");
        assertShows("Your account is added.");

        // J52: an OAuth institution asks for consent, then shows its own page, whose Allow (as the page's form sends
        // it) ends on the redirect the app waits for; the accounts it shared are then linked
        app.click("Add another account");
        firstField(app.screen()).setText("Evergreen");
        app.settle(3);
        app.clickRow("Evergreen Credit Union");
        assertShows("Share your Evergreen Credit Union data");
        app.click("Continue");
        android.webkit.WebView web = AppDriver.first(app.screen(), android.webkit.WebView.class);
        String page = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        // Builds the page's Allow address by swapping the path and adding a balance of 1200.
        // Redirects are turned off so the Location header stays readable instead of being
        // followed.
        java.net.HttpURLConnection allow = (java.net.HttpURLConnection) new java.net.URL(page.replace("pages/oauth?", "pages/oauth/allow?") + "&balance=1200").openConnection();
        allow.setInstanceFollowRedirects(false);
        // Resolves Location against the page URL, so a relative redirect becomes an absolute URL
        // the client can match.
        String redirect = new java.net.URL(new java.net.URL(page), allow.getHeaderField("Location")).toString();
        // Hands the redirect to the WebView's client as if the page had navigated there, which is
        // how the app learns that consent was given.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // Linking finishes asynchronously, so this waits, for a bounded time, until the
        // confirmation text appears.
        app.waitFor("Your Evergreen Credit Union accounts are linked.", 20);
        assertShows("Accounts linked", "Your Evergreen Credit Union accounts are linked.");
    }

}
