package com.bridezo.pcapandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part and no more. Robolectric builds the activity that the manifest names as launcher
 * (or -Dstart.activity=CLASS, with -Dstart.action, -Dstart.data=URI, -Dstart.extras=k=v,k=v), or sends
 * -Dstart.broadcast=ACTION; lets it settle; follows the activities it starts, as Android would; runs the user's
 * -Dstart.steps ("type:ID_NAME_OR_HINT=TEXT;click:TEXT_OR_ID_NAME;wait:SECONDS;back"); and prints the screen: its visible
 * texts, and a PNG (-Dstart.png, default target/screen.png). Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private Activity current;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String broadcast = System.getProperty("start.broadcast");
        Intent intent = intent(app, broadcast);
        if (broadcast != null) {
            app.sendBroadcast(intent);
            settle(seconds("start.seconds", 3));
            System.out.println("broadcast sent: " + intent);
            return;
        }
        open(intent);
        settle(seconds("start.seconds", 5));
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            if (!step.isEmpty()) {
                step(step.trim());
            }
        }
        print();
    }

    private Intent intent(Application app, String broadcast) throws ClassNotFoundException {
        Intent intent;
        String activity = System.getProperty("start.activity");
        if (broadcast != null) {
            intent = new Intent(broadcast);
        } else if (activity != null) {
            intent = new Intent(app, Class.forName(activity));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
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

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        System.out.println("started " + cls.getName());
    }

    /** Runs the main looper and lets background work finish; opens each activity that the current one starts. */
    private void settle(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (current != null) {
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                }
            }
        }
    }

    private void step(String step) throws Exception {
        System.out.println("step " + step);
        View root = screen();
        if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) find(root, kv[0])).setText(kv[1]);
        } else if (step.startsWith("click:")) {
            String target = step.substring(6);
            View view = find(root, target);
            if (view == null) {
                throw new IllegalStateException("nothing to click: " + target);
            }
            view.performClick();
        } else if (step.startsWith("wait:")) {
            settle(Integer.parseInt(step.substring(5)));
            return;
        } else if ("back".equals(step)) {
            current.onBackPressed();
        }
        settle(2);
    }

    private int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    private View find(View root, String target) {
        int id = id(target);
        View byId = id != 0 ? root.findViewById(id) : null;
        if (byId != null) {
            return byId;
        }
        if (root instanceof TextView && (target.contentEquals(((TextView) root).getText())
                || (root instanceof EditText && target.contentEquals(String.valueOf(((TextView) root).getHint())))) && root.isShown()) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog on top if one shows, else the current activity's window. */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current.getWindow().getDecorView();
    }

    private void print() throws Exception {
        View root = screen();
        System.out.println("=== screen: " + current.getClass().getName() + " ===");
        texts(root, "");
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " (" + width + "x" + height + ") ===");
    }

    private void texts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String name = view.getId() > 0 ? resourceName(view.getId()) : "";
            if (text.length() > 0 || hint != null) {
                System.out.println(indent + "[" + view.getClass().getSimpleName() + name + "] " + text
                        + (text.length() == 0 && hint != null ? "(hint: " + hint + ")" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String resourceName(int id) {
        try {
            return " #" + current.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static int seconds(String key, int def) {
        return Integer.parseInt(System.getProperty(key, String.valueOf(def)));
    }
}
