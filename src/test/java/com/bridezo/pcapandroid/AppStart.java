package com.bridezo.pcapandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridezo.pcapandroid.ui.otp.ScannerBarcodeActivity;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import detection.DetectionProcessor;

/**
 * The start: does the host's part and no more. Robolectric builds the activity that the manifest names as launcher
 * (or -Dstart.activity=CLASS, with -Dstart.action, -Dstart.data=URI, -Dstart.extras=k=v,k=v), or sends
 * -Dstart.broadcast=ACTION; lets it settle; follows the activities it starts, and back to the opener of one that
 * finishes, as Android would; runs the user's -Dstart.steps ("type:ID_NAME_HINT_OR_TAG=TEXT;type:#N=TEXT;click:TEXT_OR_ID_NAME;
 * wait:SECONDS;tap:TEXT_OR_ID_NAME;pick:FILE;back;row:TEXT;drawer:ROW;biometric;png:FILE;scan:FILE;scroll;tick", as the
 * README tells); and
 * prints the screen: its visible texts, and a PNG (-Dstart.png, default target/screen.png), of a device's screen
 * (-Dstart.qualifiers, e.g. +h1600dp). With -Dstart.serve=true it runs the stand-in server itself;
 * then a first step "signin" signs in to MainActivity, and a step "code" (or "code:USERNAME") types the code that the
 * stand-in last sent to alex.morgan@example.com (or that user).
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
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.isEmpty() && !"signin".equals(step)) {
                step(step.trim());
                returnToOpener();
            }
        }
        System.out.println("=== screen: " + app.current.getClass().getName() + " ===");
        System.out.print(app.texts());
        android.webkit.WebView web = AppDriver.first(app.screen(), android.webkit.WebView.class);
        String page = web == null ? null : org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        if (page != null) {
            // the host's web engine would draw the page that the web view loaded: its text stands for it
            try (java.io.InputStream in = new java.net.URL(page).openStream()) {
                String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                System.out.println("[WebView " + page + "] " + text.replaceAll("(?s)<(head|script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
        }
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
            ShadowActivity.IntentForResult picker = shadowOf(app.current).getNextStartedActivityForResult();
            shadowOf(app.current).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(step.substring(5)))));
            app.settle(2);
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            app.type(kv[0], kv[1]);
        } else if (step.startsWith("code")) {
            app.typeCode(app.server.lastCode(step.startsWith("code:") ? step.substring(5) : AppDriver.EMAIL));
        } else if (step.startsWith("click:")) {
            app.click(step.substring(6));
        } else if (step.startsWith("tap:")) { // a finger on a field (the first under that label), for one that answers touches rather than clicks
            View label = app.await(step.substring(4));
            View field = AppDriver.first(label, EditText.class);
            View view = field != null ? field : label;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            app.settle(2);
        } else if (step.startsWith("wait:")) {
            app.settle(Integer.parseInt(step.substring(5)));
        } else if ("back".equals(step)) {
            app.back();
            if (app.current.isFinishing()) {
                // Robolectric's back only marks the activity finished; Android's calls its finish(), which may set a result
                shadowOf(app.current).resetIsFinishing();
                app.current.finish();
            }
        } else if (step.startsWith("under:")) {
            app.under(step.substring(6));
        } else if (step.startsWith("row:")) {
            app.clickRow(step.substring(4));
        } else if ("biometric".equals(step)) {
            // the device's sensor recognises the user in the biometric prompt that shows
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            app.settle(3);
        } else if (step.startsWith("drawer:")) {
            app.drawer(step.substring(7));
        } else if (step.startsWith("png:")) {
            app.png(step.substring(4));
        } else if (step.startsWith("scan:")) {
            scan(step.substring(5));
        } else if ("scroll".equals(step)) {
            android.widget.AbsListView list = AppDriver.first(app.screen(), android.widget.AbsListView.class);
            list.setSelection(list.getCount() - 1);
            app.settle(1);
        } else if ("tick".equals(step)) {
            tick(app.screen());
            app.settle(1);
        }
    }

    /**
     * The camera and the vision detector (Play services) of the device: the QR code in the picture (a screen written by
     * the step png:FILE) is read and handed to the scanner on screen as its detector hands each detection.
     */
    private void scan(String picture) throws Exception {
        BufferedImage image = ImageIO.read(new File(picture));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        Barcode barcode = new Barcode();
        barcode.rawValue = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        System.out.println("scanned " + barcode.rawValue);
        Field listener = ScannerBarcodeActivity.class.getDeclaredField("mDetectionListener");
        listener.setAccessible(true);
        ((DetectionProcessor.DetectionListener) listener.get(app.current)).onNewDetection(0, barcode);
        app.settle(3);
    }

    /** As Android does: a finished activity gives way to the one below it that still runs, which gets its result. */
    private void returnToOpener() throws Exception {
        int below = app.opened.indexOf(app.current) - 1;
        while (below >= 0 && app.opened.get(below).isFinishing()) {
            below--;
        }
        if (app.current.isFinishing() && below >= 0) {
            Activity done = app.current;
            app.current = app.opened.get(below);
            System.out.println("back to " + app.current.getClass().getName());
            try {
                shadowOf(app.current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started without startActivityForResult: no result to hand back
            }
            app.settle(2);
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
