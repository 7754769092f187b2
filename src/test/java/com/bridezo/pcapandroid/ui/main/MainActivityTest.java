package com.bridezo.pcapandroid.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivity;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.ui.NotificationBaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** J27, J28, J29: the post-login interjection, a screen's message banner and in-app navigation requests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MainActivityTest {
    private AppDriver app;
    private Activity main;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
        System.clearProperty("stubserver.data");
    }

    private void assertShows(String... texts) {
        String screen = app.texts();
        for (String text : texts) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
    }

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
    private static Path householdWithMessages() throws Exception {
        JsonObject household = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/household.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        household.getAsJsonArray("messages").add(message(8901, "INTERJECTION", "Meet your advisor", null));
        household.getAsJsonArray("messages").add(message(8902, "NOTIFICATION", "Link your student loans", "#/accounts"));
        Path data = Files.createDirectories(Paths.get("target/test-data")).resolve("household-messages.json");
        Files.write(data, household.toString().getBytes(StandardCharsets.UTF_8));
        return data;
    }

    @Test
    public void interjectionBannerAndNavigationRequests() throws Exception {
        System.setProperty("stubserver.data", householdWithMessages().toString());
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
        app.signIn();
        app.click("No");

        // J29: the new interjection opens full screen after sign-in
        assertEquals(NotificationBaseActivity.class, app.current.getClass());
        assertEquals("Meet your advisor", ((UserMessage) app.current.getIntent().getSerializableExtra("UserMessage")).title);
        app.back();
        app.current = main;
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
        assertTrue(app.texts(), !app.texts().contains("Link your student loans"));

        // J27: a request for a section shows it; one for an activity starts it through ScreenRouter
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, "#/cash-flow");
        app.settle(3);
        assertShows("Cash flow", "Cedar Labs Payroll", "$4,925.00");
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, "#/contact-us");
        app.settle(3);
        assertEquals(ContactFormActivity.class, app.current.getClass());
    }
}
