/*
 * Drives the signed-in app with an `AppDriver` against a sample household that has been given
 * extra messages, account states and feature flags. Each test first registers the household, then
 * registers `keepMain` before signing in, so the main screen is captured when it is created. The
 * first test covers the full-screen message after sign-in, the accounts banner, navigation
 * requests and a document download. The second covers the account notice's site visit, the rating
 * prompt, a promotion's consent question and the linking web page. Whenever a test leaves a screen
 * that another screen started, it points `app.current` back at `main`, because later steps act on
 * whatever `app.current` holds.
 */
package com.bridezo.pcapandroid.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.PCFastLinkViewModel;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivity;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.ui.NotificationBaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.helpers.LoginPrefs;

/**
 * J27, J28, J29, J56: the post-login interjection, a screen's message banner and in-app navigation requests (the
 * documents among them); J55, J30, J54,
 * J53: a site visit that clears an account's notice, the rating prompt, a partner promotion and a FastLink link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MainActivityTest {
    /**
     * Created fresh for each test in `driver()`, so no screen state carries over from one test to
     * the next.
     */
    private AppDriver app;
    /**
     * Set by the lifecycle callback that `keepMain` registers; it stays null if no `MainActivity`
     * is created after that registration.
     */
    private Activity main;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        // The driver is stopped first and its session forgotten second, so the next test's sign-in
        // starts without a session.
        app.stop();
        app.forgetSession();
    }

    /**
     * Reads the screen's text once and checks each expected piece as a substring; on failure the
     * message carries the whole screen so the test log shows what was there.
     */
    private void assertShows(String... texts) {
        String screen = app.texts();
        for (String text : texts) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
    }

    /**
     * The template is derived from the id, so 8901 gives "ADVICE_8901"; a null location leaves
     * `displayLocations` out entirely, as the interjection built with it does.
     */
    private static JsonObject message(long id, String category, String title, String location) {
        JsonObject m = new JsonObject();
        m.addProperty("userMessageId", id);
        m.addProperty("template", "ADVICE_" + id);
        m.addProperty("viewTemplate", "NOTIFICATION");
        m.addProperty("category", category);
        m.addProperty("component", "NOTIFICATION");
        m.addProperty("title", title);
        m.addProperty("priority", "HIGH");
        m.addProperty("createdTime", 1718000000000L);
        m.addProperty("updatedTime", 1718000000000L);
        m.addProperty("lastViewedTime", -1);
        if (location != null) {
            JsonArray locations = new JsonArray();
            locations.add(location);
            m.add("displayLocations", locations);
        }
        return m;
    }

    /** The household with a new interjection and a new message for the accounts screen. */
    private static JsonObject householdWithMessages() throws Exception {
        JsonObject household = AppDriver.household();
        household.getAsJsonArray("messages").add(message(8901, "INTERJECTION", "Meet your advisor", null));
        household.getAsJsonArray("messages").add(message(8902, "NOTIFICATION", "Link your student loans", "#/accounts"));
        household.getAsJsonArray("transactions").get(0).getAsJsonObject().addProperty("daysAgo", 0); // a payroll in this month on any day (J27)
        return household;
    }

    /**
     * Every activity creation passes through this callback, but only a `MainActivity` is kept;
     * when several are created, the last one wins.
     */
    private void keepMain() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof MainActivity) {
                    main = activity;
                }
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Runs in a fixed order because each step starts from the screen the previous one left; the
     * accounts banner is checked only after the interjection has been dismissed.
     */
    @Test
    public void interjectionBannerAndNavigationRequests() throws Exception {
        AppDriver.useHousehold("messages", householdWithMessages());
        keepMain();
        app.signIn();
        app.click("No");

        // J29: the new interjection opens full screen after sign-in
        assertEquals(NotificationBaseActivity.class, app.current.getClass());
        // The message that opened the screen is read back from the starting intent's serialized
        // `UserMessage` extra.
        assertEquals("Meet your advisor", ((UserMessage) app.current.getIntent().getSerializableExtra("UserMessage")).title);
        app.back();
        // `back()` finishes the message screen, but `app.current` does not move by itself, so it
        // is reset to the captured main screen.
        app.current = main;
        // As in the home screen test, Up from the screen that opens first leads to the accounts.
        main.onNavigateUp();
        app.settle(2);

        // J28: the accounts screen shows its message as a banner; a tap opens the message and the banner goes
        assertShows("Net worth", "Link your student loans");
        app.click("Link your student loans");
        assertEquals(NotificationBaseActivity.class, app.current.getClass());
        assertEquals(8902, ((UserMessage) app.current.getIntent().getSerializableExtra("UserMessage")).userMessageId);
        app.back();
        app.current = main;
        app.settle(1);
        // Opening the message removes its banner, so its title must no longer be anywhere on the
        // screen.
        assertTrue(app.texts(), !app.texts().contains("Link your student loans"));

        // J27: a request for a section shows it; one for an activity starts it through ScreenRouter
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, "#/cash-flow");
        app.settle(3);
        assertShows("Cash flow", "Cedar Labs Payroll", "$4,925.00");
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, "#/contact-us");
        app.settle(3);
        assertEquals(ContactFormActivity.class, app.current.getClass());

        // J56: a request for the documents lists this year's; a tap downloads one
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, "#/documents");
        app.settle(3);
        assertShows("Documents", "Brokerage statement");
        // Marks external storage as mounted, because the download is written under the app's
        // external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.find(app.screen(), "Brokerage statement").performClick();
        assertEquals("Downloading Brokerage statement", ShadowToast.getTextOfLatestToast());
        Intent viewer = null;
        // Polls for the viewer for at most 100 rounds; each round advances the main looper by 100
        // ms and also sleeps 50 ms of real time, so work running on other threads can finish.
        for (int i = 0; i < 100 && viewer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            viewer = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Finds the downloaded file in the app's external Downloads directory by the last path
        // segment of the URI that the viewer was given.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), viewer.getData().getLastPathSegment());
        // ISO-8859-1 maps every byte to one character, so a binary PDF decodes without errors and
        // its plain-text title can still be matched.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("Brokerage statement"));
    }

    /**
     * The household with no account in error but the one that asks for a site visit, FastLink on, and a partner
     * promotion whose consent question shows where accounts are linked.
     */
    private static JsonObject householdForLinking() throws Exception {
        JsonObject household = AppDriver.household();
        // Only the account named "Travel Card" is changed; setting its next action to NONE takes
        // it out of error, while every other account keeps its sample state.
        for (JsonElement account : household.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("name").getAsString().equals("Travel Card")) {
                account.getAsJsonObject().add("nextAction", JsonParser.parseString("{\"action\":\"NONE\"}"));
            }
        }
        household.getAsJsonObject("uiPreferences").getAsJsonObject("features").addProperty("ANDROID_FASTLINK", true);
        JsonObject promo = message(8950, "PROMO", "Link your car maker's account", null);
        // Replaces the "ADVICE_8950" template that `message()` set, with the question group name
        // that the resources below use.
        promo.addProperty("template", "TESLA_PROMO_CONSENT_2022");
        // Holds one DATA resource whose question group has a single prompt with two button
        // options; the test later taps "Yes, share it" and looks for the prompt label and the
        // footer disclaimer on screen.
        promo.add("resources", JsonParser.parseString("[{\"type\":\"DATA\",\"jsonContent\":{\"footerDisclaimer\":\"Terms apply.\","
                + "\"questionGroup\":{\"questionGroupName\":\"TESLA_PROMO_CONSENT_2022\",\"prompts\":[{\"label\":\"Share your car data?\","
                + "\"parts\":[{\"id\":\"teslaConsent\",\"name\":\"teslaConsent\",\"type\":\"BUTTON_OPTIONS\",\"validIds\":[\"Y\",\"N\"],"
                + "\"validValues\":[\"Yes, share it\",\"No thanks\"],\"validTypes\":[\"PRIMARY\",\"DEFAULT\"]}]}]}}}]"));
        household.getAsJsonArray("messages").add(promo);
        return household;
    }


    /** Posts a form as the web view does; the page. */
    private static String post(String url, String body) throws Exception {
        // Setting `setDoOutput(true)` makes the connection send the body as a POST; the reply is
        // read as UTF-8, and an HTTP error status makes `getInputStream` throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void siteVisitRatingPromotionAndFastLink() throws Exception {
        AppDriver.useHousehold("linking", householdForLinking());
        keepMain();
        app.signIn();
        app.click("No");
        app.current = main;
        main.onNavigateUp();
        app.settle(2);

        // J55: the account's notice offers its institution's site; Next there refreshes the account
        ListView list = main.findViewById(android.R.id.list);
        // Every row is checked and non-`Account` items are skipped; the match is selected so that
        // its row is scrolled into view before it is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Account && ((Account) list.getItemAtPosition(i)).name.equals("Alex 401(k)")) {
                list.setSelection(i);
            }
        }
        app.settle(1);
        app.clickRow("Alex 401(k)");
        assertShows("Sign in at the institution's site to confirm a notice, then refresh.");
        app.click("Visit site");
        assertEquals(AddAccountVisitSiteActivity.class, app.current.getClass());
        assertTrue(shadowOf(AppDriver.first(app.current.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("/pages/site?siteId=703"));
        // J30: a session after the one that last asked (its csrf stored) asks once the accounts, none in error, refresh
        LoginPrefs.putScopedValue(main, "user_app_rated_csrf", "an-earlier-session");
        // `menu_next` finishes the site-visit screen, and the test then waits on the main screen
        // for the refresh to bring up the prompt.
        shadowOf(app.current).clickMenuItem(app.id("menu_next"));
        assertTrue(app.current.isFinishing());
        app.current = main;
        assertTrue(app.texts(), app.waitFor("Send feedback", 30) != null);
        assertEquals(0, AccountManager.getInstance(main).numberOfAccountsInError());
        app.click("Send feedback");
        assertEquals(ContactFormActivity.class, app.current.getClass());
        // Choosing "Send feedback" records an answer whose stored value starts with
        // "APPRATED_NO.".
        assertTrue(LoginPrefs.getScopedString(main, "user_app_rated", "").startsWith("APPRATED_NO."));

        // J54: linking an account first asks the promotion's question; the answer reaches the stand-in, which drops
        // the message, and the institutions follow
        app.current = main;
        shadowOf(main).clickMenuItem(app.id("menu_settings"));
        app.settle(2);
        app.click("Link account");
        assertShows("Link your car maker's account", "Share your car data?", "Terms apply.");
        app.click("Yes, share it");
        assertTrue(app.texts(), app.waitFor("Evergreen Credit Union", 45) != null);

        // J53: with FastLink on, an institution signs in on the FastLink page, whose message links its accounts
        app.clickRow("Evergreen Credit Union");
        app.settle(2);
        WebView web = AppDriver.first(app.current.getWindow().getDecorView(), WebView.class);
        PCFastLinkViewModel fastLink = new ViewModelProvider((ViewModelStoreOwner) app.current).get(PCFastLinkViewModel.class);
        WebRequest request = fastLink.getURLRequest();
        // The first POST returns a form, and the regex captures the value of its hidden `token`
        // input for the submit that follows.
        Matcher token = Pattern.compile("name=\"token\" value=\"([^\"]*)\"").matcher(post(request.url, request.getPostParameters()));
        assertTrue(token.find());
        String linked = post(new URL(new URL(request.url), "fastlink/submit").toString(), "token=" + token.group(1) + "&login=alex&password=secret&balance=1500");
        // Captures the object literal passed to `send`; because the capture stops at the first
        // ')', the literal must not contain one.
        Matcher sent = Pattern.compile("<script>send\\((\\{[^)]*\\})\\);</script>").matcher(linked);
        assertTrue(linked, sent.find());
        // Turns the script's object literal into JSON: single quotes become double quotes and each
        // word before a colon is quoted, so `{type:'x'}` becomes `{"type":"x"}`.
        String data = sent.group(1).replace('\'', '"').replaceAll("(\\w+):", "\"$1\":");
        // Fetches the object the page registered as "YWebViewHandler" and calls its `postMessage`
        // by reflection, since its class is not named here.
        Object bridge = shadowOf(web).getJavascriptInterface("YWebViewHandler");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"type\":\"POST_MESSAGE\",\"data\":" + data + "}");
        // The wait's result is not checked here; the `assertShows` that follows fails if the
        // linked screen never appeared.
        app.waitFor("Accounts linked", 20);
        assertShows("Accounts linked", "Evergreen Credit Union", "Add another account");
    }
}
