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
 * -Dstart.steps ("type:ID_NAME_OR_HINT=TEXT;click:TEXT_OR_ID_NAME;wait:SECONDS;back;scroll;tick:CHECKBOX_LABEL;
 * row:TEXT_OF_A_LIST_ROW;tap:TEXT_OR_ID_NAME"); returns to the activity under one that finishes, with its result; and prints the screen: its
 * visible texts, and a PNG (-Dstart.png, default target/screen.png). With -Dstart.serve=true it runs the stand-in server
 * itself; then a first step "signin" signs in to MainActivity, and a step "code" types the code that the stand-in last
 * sent.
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
                returnToCaller();
            }
        }
        System.out.println("=== screen: " + app.current.getClass().getName() + (app.current.isFinishing() ? " (finished)" : "") + " ===");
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
            app.type(kv[0], kv[1]);
        } else if (step.startsWith("code")) {
            app.typeCode(app.server.lastCode(AppDriver.EMAIL));
        } else if (step.startsWith("click:")) {
            app.click(step.substring(6));
        } else if (step.startsWith("wait:")) {
            app.settle(Integer.parseInt(step.substring(5)));
        } else if ("back".equals(step)) {
            app.back();
            if (app.current.isFinishing()) {
                // Robolectric's back only marks the activity finished; Android's calls its finish(), which may set a result
                org.robolectric.Shadows.shadowOf(app.current).resetIsFinishing();
                app.current.finish();
            }
        } else if (step.startsWith("tap:")) {
            android.view.View view = app.await(step.substring(4));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            app.settle(2);
        } else if (step.startsWith("row:")) {
            app.clickRow(step.substring(4));
        } else if (step.startsWith("tick:")) {
            app.tick(step.substring(5));
        } else if ("scroll".equals(step)) {
            scroll(app.screen());
            app.settle(1);
        }
    }

    /** As Android does: when the shown activity finishes, the one under it shows again and gets the result it set. */
    private void returnToCaller() throws Exception {
        while (app.current.isFinishing() && app.opened.remove(app.current)) {
            android.app.Activity done = app.current;
            for (android.app.Activity a : app.opened) {
                app.current = a.isFinishing() ? app.current : a;
            }
            if (app.current == done) {
                return;
            }
            try {
                org.robolectric.Shadows.shadowOf(app.current).receiveResult(done.getIntent(),
                        org.robolectric.Shadows.shadowOf(done).getResultCode(), org.robolectric.Shadows.shadowOf(done).getResultIntent());
            } catch (RuntimeException e) {
                // started without asking for a result
            }
            System.out.println("back to " + app.current.getClass().getName());
            app.settle(2);
        }
    }

    /** Scrolls each list and scroll view of the screen to its end, as the user's swipe does. */
    private static void scroll(android.view.View view) {
        if (view instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) view).setSelection(((android.widget.AbsListView) view).getCount() - 1);
        } else if (view instanceof android.widget.ScrollView) {
            ((android.widget.ScrollView) view).fullScroll(android.view.View.FOCUS_DOWN);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                scroll(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static int seconds(String key, int def) {
        return Integer.parseInt(System.getProperty(key, String.valueOf(def)));
    }
}

