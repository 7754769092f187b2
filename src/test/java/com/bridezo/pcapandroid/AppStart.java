package com.bridezo.pcapandroid;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: does the host's part and no more. Robolectric builds the activity that the manifest names as launcher
 * (or -Dstart.activity=CLASS, with -Dstart.action, -Dstart.data=URI, -Dstart.extras=k=v,k=v), or sends
 * -Dstart.broadcast=ACTION; lets it settle; follows the activities it starts, as Android would; runs the user's
 * -Dstart.steps ("type:ID_NAME_HINT_OR_TAG=TEXT;click:TEXT_OR_ID_NAME;wait:SECONDS;back;scroll;tick", scroll: the screen's list to
 * its end, as a swipe does; tick: a tap on the screen's first checkbox); and prints the screen: its visible
 * texts, and a PNG (-Dstart.png, default target/screen.png). With -Dstart.serve=true it runs the stand-in server itself;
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
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.isEmpty() && !"signin".equals(step)) {
                step(step.trim());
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
        if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            if (!app.typeTagged(kv[0], kv[1])) {
                app.type(kv[0], kv[1]);
            }
        } else if (step.startsWith("code")) {
            app.typeCode(app.server.lastCode(AppDriver.EMAIL));
        } else if (step.startsWith("click:")) {
            app.click(step.substring(6));
        } else if (step.startsWith("wait:")) {
            app.settle(Integer.parseInt(step.substring(5)));
        } else if ("back".equals(step)) {
            app.back();
        } else if ("scroll".equals(step)) {
            android.widget.AbsListView list = AppDriver.first(app.screen(), android.widget.AbsListView.class);
            list.setSelection(list.getCount() - 1);
            app.settle(1);
        } else if ("tick".equals(step)) {
            tick(app.screen());
            app.settle(1);
        }
    }

    /** Taps the first checkbox that shows under view; true once tapped. */
    private static boolean tick(android.view.View view) {
        if (view instanceof android.widget.CompoundButton && view.isShown()) {
            view.performClick();
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (tick(((android.view.ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static int seconds(String key, int def) {
        return Integer.parseInt(System.getProperty(key, String.valueOf(def)));
    }
}
