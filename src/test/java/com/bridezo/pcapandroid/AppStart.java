package com.bridezo.pcapandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: does the host's part and no more. Robolectric builds the activity that the manifest names as launcher
 * (or -Dstart.activity=CLASS, with -Dstart.action, -Dstart.data=URI, -Dstart.extras=k=v,k=v), or sends
 * -Dstart.broadcast=ACTION; lets it settle; follows the activities it starts and comes back from those that finish, as
 * Android would; runs the user's -Dstart.steps ("type:ID_NAME_OR_HINT=TEXT;type:#N=TEXT (the Nth field);
 * click:TEXT_OR_ID_NAME;pick:FILE (in the document picker);wait:SECONDS;back"); and prints the screen: its visible
 * texts, and a PNG (-Dstart.png, default target/screen.png), of a device's screen (-Dstart.qualifiers, e.g. +h1600dp).
 * With -Dstart.serve=true it runs the stand-in server itself;
 * then a first step "signin" signs in to MainActivity, and a step "code" types the code that the stand-in last sent.
 * Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private AppDriver app;

    @Before
    public void driver() throws Exception {
        app = new AppDriver();
    }

    @Test
    public void start() throws Exception {
        if (System.getProperty("start.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
        Application application = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.serve")) {
            app.serve();
        }
        String broadcast = System.getProperty("start.broadcast");
        Intent intent = intent(application, broadcast);
        if (broadcast != null) {
            application.sendBroadcast(intent);
            app.settle(seconds("start.seconds", 3));
            System.out.println("broadcast sent: " + intent);
            return;
        }
        if ("signin".equals(System.getProperty("start.steps", "").split(";")[0])) {
            app.signIn();
        } else {
            app.open(intent);
            app.settle(seconds("start.seconds", 5));
        }
        Deque<Activity> below = new ArrayDeque<>();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.isEmpty() && !"signin".equals(step)) {
                Activity before = app.current;
                step(step.trim());
                if (app.current != before) {
                    below.push(before);
                }
                // a finished activity: Android shows the one below it again, with the result if it asked for one
                while (app.current.isFinishing() && !below.isEmpty()) {
                    Activity top = app.current;
                    app.current = below.pop();
                    try {
                        Shadows.shadowOf(app.current).receiveResult(top.getIntent(), Shadows.shadowOf(top).getResultCode(), Shadows.shadowOf(top).getResultIntent());
                    } catch (RuntimeException startedWithoutResult) {
                        // nothing to hand back
                    }
                    app.settle(2);
                }
            }
        }
        System.out.println("=== screen: " + app.current.getClass().getName() + " ===");
        System.out.print(app.texts());
        File png = app.png(System.getProperty("start.png", "target/screen.png"));
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }

    private Intent intent(Application application, String broadcast) {
        Intent intent;
        String activity = System.getProperty("start.activity");
        if (broadcast != null) {
            intent = new Intent(broadcast);
        } else if (activity != null) {
            intent = new Intent().setClassName(application, activity);
        } else {
            intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        }
        String action = System.getProperty("start.action");
        if (action != null) {
            intent.setAction(action);
        }
        String data = System.getProperty("start.data");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    private void step(String step) throws Exception {
        System.out.println("step " + step);
        if (step.startsWith("type:#")) {
            // a field with neither hint nor id name: the Nth field that shows (from 1)
            String[] kv = step.substring(6).split("=", 2);
            List<View> fields = new ArrayList<>();
            AppDriver.editors(app.screen(), fields);
            ((TextView) fields.get(Integer.parseInt(kv[0]) - 1)).setText(kv[1]);
            app.settle(0.5);
        } else if (step.startsWith("pick:")) {
            // the device's document picker: it hands back the file the user picks
            ShadowActivity.IntentForResult picker = Shadows.shadowOf(app.current).getNextStartedActivityForResult();
            Shadows.shadowOf(app.current).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(step.substring(5)))));
            app.settle(2);
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            app.type(kv[0], kv[1]);
        } else if (step.startsWith("code")) {
            app.typeCode(app.server.lastCode(AppDriver.EMAIL));
        } else if (step.startsWith("click:")) {
            app.click(step.substring(6));
        } else if (step.startsWith("wait:")) {
            app.settle(Integer.parseInt(step.substring(5)));
        } else if ("back".equals(step)) {
            app.back();
        }
    }

    private static int seconds(String key, int def) {
        return Integer.parseInt(System.getProperty(key, String.valueOf(def)));
    }
}
