package com.bridezo.pcapandroid.ui.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.totp.TotpManager;
import otpauth.TotpAuthUri;

/** J15-J18: the authenticator hub from Settings, signed in as a user who has no authenticator yet. */
@RunWith(RobolectricTestRunner.class)
public class TotpTest {
    private AppDriver app;
    private Activity settings;

    @Before
    public void driver() throws Exception {
        app = new AppDriver();
        app.signIn();
        app.click("No");
        shadowOf(app.current).clickMenuItem(R.id.menu_settings);
        app.settle(2);
        settings = app.current;
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    /** Settings' authenticator row, after the password check, opens the hub's first page (J15). */
    private void openHub() throws Exception {
        app.click("Authenticator app");
        app.type("Password", AppDriver.PASSWORD);
        app.click("Continue");
        assertEquals(TOTPActivity.class, app.current.getClass());
        assertNotNull(app.texts(), app.waitFor("Use an authenticator app to make sign-in codes.", 10));
    }

    /** "Show QR code": the key the stand-in issued, read from the QR code on screen. */
    private String showQrCode() throws Exception {
        app.click("Show QR code");
        Bitmap bitmap = null;
        for (int i = 0; i < 20 && (bitmap = image(app.screen())) == null; i++) {
            app.settle(0.5);
        }
        assertNotNull(app.texts(), bitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static Bitmap image(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Bitmap found = image(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * J15, J17: the hub shows a QR code of a new key; once another device of the user registers with it (the same
     * registration call, TotpManager.authorizeTotpUri), the stand-in's server change turns the page into the recovery
     * codes the stand-in holds.
     */
    @Test
    public void anotherAuthenticatorRegistersWithTheQrCodeAndTheRecoveryCodesShow() throws Exception {
        openHub();
        String uri = showQrCode();
        assertTrue(uri, uri.startsWith("otpauth://totp/"));
        final String[] outcome = new String[1];
        TotpManager.authorizeTotpUri(uri, new RemoteCallListener() {
            @Override
            public void onRemoteCallComplete(Object data) {
                outcome[0] = "registered";
            }

            @Override
            public void onRemoteCallError(int result, String message, List<PCError> errors) {
                outcome[0] = message;
            }
        });
        assertNotNull(app.texts(), app.waitFor("Device registered", 30));
        assertEquals("registered", outcome[0]);
        app.settle(2);
        assertTrue(app.texts(), app.texts().matches("(?s).*Your authenticator now makes sign-in codes for BrideZo. Keep these recovery codes somewhere safe.\n\n([A-Z2-7]{4}-){2}[A-Z2-7]{4}\n.*"));
    }

    /**
     * J16, J18: "Register this device" opens the QR scanner; the scanned key (the camera's detection handed to
     * onBarcodeDetected) is accepted by the stand-in, and the hub opened again shows this device's current code.
     */
    @Test
    public void thisDeviceRegistersByScanningAndShowsItsCode() throws Exception {
        openHub();
        String uri = showQrCode();
        app.back();
        Activity hub = app.current;
        app.click("Register this device");
        app.click("Scan QR code");
        assertEquals(TOTPRegisterActivity.class, app.current.getClass());
        Barcode scanned = new Barcode();
        scanned.rawValue = uri;
        ((TOTPRegisterActivity) app.current).onBarcodeDetected(scanned);
        app.settle(3);
        assertTrue(app.current.isFinishing());
        shadowOf(hub).receiveResult(new Intent(hub, TOTPRegisterActivity.class), shadowOf(app.current).getResultCode(), new Intent());
        app.current = hub;
        assertNotNull(app.texts(), app.waitFor("This device now makes sign-in codes for BrideZo.", 10));

        app.back();
        app.current = settings;
        app.click("Authenticator app");
        assertEquals(TOTPActivity.class, app.current.getClass());
        TotpAuthUri key = TotpAuthUri.parse(uri);
        long now = System.currentTimeMillis();
        String texts = app.texts();
        assertTrue(texts, texts.contains("] " + key.generateCode(now) + "\n") || texts.contains("] " + key.generateCode(now - 5000) + "\n"));
    }
}
