package com.bridezo.pcapandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import detection.DetectionProcessor;

/**
 * The start: does the host's part and no more. Robolectric builds the activity that the manifest names as launcher
 * (or -Dstart.activity=CLASS, with -Dstart.action, -Dstart.data=URI, -Dstart.extras=k=v,k=v), or sends
 * -Dstart.broadcast=ACTION; lets it settle; follows the activities it starts, and back to the opener of one that
 * finishes, as Android would; runs the user's -Dstart.steps ("type:ID_NAME_OR_HINT=TEXT;click:TEXT_OR_ID_NAME;wait:SECONDS;
 * back;drawer:ROW;biometric;png:FILE;scan:FILE", as the README tells); and prints the screen: its visible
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

    private static int seconds(String key, int def) {
        return Integer.parseInt(System.getProperty(key, String.valueOf(def)));
    }
}
