package com.bridezo.pcapandroid.ui.loginregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.ui.forms.welcomeigform.WelcomeIGActivity;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.core.BiometricHelper;
import app.helpers.DemoMode;
import app.helpers.EncryptedPrefs;
import otpauth.TotpAuthUri;

/** Sign-in paths from the welcome page other than the plain one of SignInTest. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private AppDriver app;

    @Before
    public void driver() throws Exception {
        app = new AppDriver();
        AppDriver.rebindManagers();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
        DemoMode.Companion.setDemoModeEnabled(false);
    }

    private void openStart() throws Exception {
        app.open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        app.waitFor("Sign in", 10);
    }

    /** Welcome page → email → the device check's page of choice (this device is new to the stand-in). */
    private void toVerification(String email, String method) throws Exception {
        app.serve();
        openStart();
        app.click("Sign in");
        // the email page draws each text it shows: no title left at alpha 0
        View title = app.current.findViewById(R.id.login_registration_top_label);
        assertTrue(app.texts(), !title.isShown() || title.getAlpha() == 1);
        app.type("email*", email);
        app.click("Submit");
        assertNotNull(app.texts(), app.waitFor(method, 10));
        app.click(method);
        while (app.waitFor("OK", 2) != null) {
            app.click("OK");
        }
    }

    /** Welcome page → email → emailed code: ends on the password page. */
    private void toPasswordPage() throws Exception {
        toVerification(AppDriver.EMAIL, "Email me a code");
        app.typeCode(app.server.lastCode(AppDriver.EMAIL));
        assertNotNull(app.waitFor("Password", 10));
    }

    /**
     * J3: the password page asks for the password in its words; a wrong one is refused with the server's message and
     * the user stays on the sign-in page; the right one then signs in and registers this device's secure token.
     */
    @Test
    public void aWrongPasswordIsRefusedWithItsMessage() throws Exception {
        toPasswordPage();
        assertNotNull(app.texts(), app.find(app.screen(), app.current.getString(R.string.start_password_prompt)));
        app.type("Password", "Sunset#2024");
        app.click("login_registration_submit_button");
        assertNotNull(app.texts(), app.waitFor("The password you entered is incorrect. Please try again.", 10));
        assertEquals(StartActivity.class, app.current.getClass());
        assertFalse(LoginManager.getInstance().isSessionAuthenticated());
        app.click("OK");
        app.type("Password", AppDriver.PASSWORD);
        app.click("login_registration_submit_button");
        for (int i = 0; i < 20 && app.current.getClass() == StartActivity.class; i++) {
            app.settle(1);
        }
        assertEquals(app.texts(), MainActivity.class, app.current.getClass());
        assertNotNull(EncryptedPrefs.readSecret(LoginManager.getInstance().getUserGUID(), "SECURE_DEVICE_TOKEN", false));
    }

    /** J13: "Demo" opens the home screen on the demo household from the assets (no server), with its portfolio; "Exit Demo" leaves it. */
    @Test
    public void theDemoShowsTheDemoHouseholdUntilExited() throws Exception {
        openStart();
        app.click("Demo");
        app.settle(8);
        assertEquals(MainActivity.class, app.current.getClass());
        assertTrue(DemoMode.Companion.isDemoModeEnabled());
        assertEquals(7, AccountManager.getInstance().accountsByAccountId.size());
        assertNotNull(app.find(app.screen(), "The demo shows sample data that may not be current."));
        app.click("OK");
        // the demo's portfolio, from its answers: on the drawer's row and on the screen it opens
        ListView drawer = app.current.findViewById(app.id("drawerlayout_menu_view"));
        String row = app.texts(drawer.getAdapter().getView(5, null, drawer));
        assertTrue(row, row.contains("Portfolio") && row.contains("$241,146")); // 241,145.75 to the dollar
        app.drawer("Portfolio");
        assertNotNull(app.texts(), app.find(app.screen(), "$241,145.75"));
        app.click("Exit\nDemo");
        app.settle(3);
        assertEquals(StartActivity.class, app.current.getClass());
        assertFalse(DemoMode.Companion.isDemoModeEnabled());
    }

    /** J5: "Forgot password" emails a reset link; the link opens the app, which verifies the user and sets the new password. */
    @Test
    public void aForgottenPasswordIsResetThroughTheEmailedLink() throws Exception {
        toPasswordPage();
        app.click("Forgot password");
        assertNotNull(app.texts(), app.waitFor("We emailed you a link to reset your password.", 10));
        String token = app.server.lastCode(AppDriver.EMAIL);
        app.click("OK");
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("bridezo://ResetPassword?token=" + token),
                RuntimeEnvironment.getApplication(), StartActivity.class));
        assertNotNull(app.texts(), app.waitFor("Email me a code", 10));
        app.click("Email me a code");
        while (app.waitFor("OK", 2) != null) {
            app.click("OK");
        }
        app.typeCode(app.server.lastCode(AppDriver.EMAIL));
        assertNotNull(app.texts(), app.waitFor("Confirm password", 10));
        app.type("New password", "Moonrise#2025");
        app.type("Confirm password", "Moonrise#2025");
        app.click("login_registration_submit_button");
        assertNotNull(app.texts(), app.waitFor("Your password has been reset. Sign in with your new password.", 10));
    }

    /** J10: the device check by phone call polls until the stand-in reports the call answered, then asks for the password. */
    @Test
    public void aPhoneCallVerifiesTheDevice() throws Exception {
        toVerification(AppDriver.EMAIL, "Call me");
        assertNotNull(app.texts(), app.waitFor("Password", 20));
    }

    /** J11: a user with an authenticator verifies this device with its current code. */
    @Test
    public void anAuthenticatorCodeVerifiesTheDevice() throws Exception {
        toVerification("jamie.morgan@example.com", "Authenticator app");
        assertNotNull(app.texts(), app.waitFor("Enter code", 10));
        app.type("Enter code", TotpAuthUri.parse("otpauth://totp/jamie?secret=JBSWY3DPEHPK3PXP").generateCode());
        app.click("Submit");
        assertNotNull(app.texts(), app.waitFor("Password", 10));
    }

    /**
     * J14: after sign-in, "Yes" to the biometric offer registers this device's biometric id with the stand-in; J4: signed
     * out, the next sign-in opens the biometric prompt, and a recognised face (the device's sensor) signs in with that id;
     * J133: turned off in settings.
     */
    @Test
    public void theBiometricOfferAfterSignInRegistersTheDeviceForTheNextSignIn() throws Exception {
        app.signIn();
        app.click("Yes");
        app.settle(3);
        assertEquals(BiometricHelper.FaceIdStatus.FaceIdPromptStatusEnabled,
                BiometricHelper.getFaceIdStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet));

        shadowOf(app.current).clickMenuItem(R.id.menu_settings);
        app.settle(2);
        // the settings row, then the confirmation's button of the same text (sign-out sends the device's push token)
        app.click("Sign out");
        app.click("Sign out");
        app.click("Sign in");
        app.type("email*", AppDriver.EMAIL);
        app.click("Submit");
        // the prompt is up: its button to open it again shows, and the password waits
        assertNotNull(app.texts(), app.waitFor("Sign in with biometrics", 10));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        for (int i = 0; i < 20 && app.current.getClass() == StartActivity.class; i++) {
            app.settle(1);
        }
        assertEquals(app.texts(), MainActivity.class, app.current.getClass());
        assertTrue(LoginManager.getInstance().isUserAuthenticatedLoginSuccess());

        // J133: the settings switch beside its label turns it off
        shadowOf(app.current).clickMenuItem(R.id.menu_settings);
        app.settle(2);
        app.click("Biometric authentication: Enabled");
        app.click("Enable biometric authentication");
        app.click("Save");
        assertTrue(app.texts(), app.texts().contains("Biometric authentication: Disabled"));
    }

    /** J6, J7: "Join now" with a new email: create a password, give a phone number, verify it by SMS, land signed in. */
    @Test
    public void aNewUserJoinsWithPasswordAndPhone() throws Exception {
        app.serve();
        openStart();
        join();
        // the home screen opens a new user's first-use welcome
        assertEquals(app.texts(), WelcomeIGActivity.class, app.current.getClass());
    }

    /** A new user who joins from a link to My Strategy sees it as their empty household gives it: no performance yet. */
    @Test
    public void aNewUserFollowsALinkToMyStrategy() throws Exception {
        app.serve();
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("bridezo://app/#/personal-strategy"), RuntimeEnvironment.getApplication(), StartActivity.class));
        app.waitFor("Sign in", 10);
        join();
        app.click("No");
        assertEquals(app.texts(), "0.00%", ((TextView) app.await("personal_strategy_performance_subtitle")).getText().toString());
    }

    private void join() throws Exception {
        app.click("Join now");
        app.type("email*", "sam.rivera@example.com");
        app.click("Submit");
        assertNotNull(app.texts(), app.waitFor("Choose a password", 10));
        app.type("Choose a password", "Meadow#2025");
        app.click("Submit");
        assertNotNull(app.texts(), app.waitFor("Phone number", 10));
        app.type("Phone number", "4155550142");
        app.click("Continue");
        assertNotNull(app.texts(), app.waitFor("Text me a code", 10));
        app.click("Text me a code");
        while (app.waitFor("OK", 2) != null) {
            app.click("OK");
        }
        app.typeCode(app.server.lastCode("sam.rivera@example.com"));
        app.settle(5);
        assertTrue(LoginManager.getInstance().isUserAuthenticatedLoginSuccess());
    }
}
