/*
 * Drives LoginManager's sign-in steps in order against a StubServer on a free local port: identify
 * by email, request an SMS device challenge, answer it with the code the server last issued, then
 * send the password. Each step reports through a listener into the shared one-slot outcome array,
 * which is cleared before the step and polled by await while the main looper is idled. One test
 * checks that the right password leaves the session authenticated, and the other that a wrong one
 * is refused.
 */
package com.bridezo.pcapandroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.net.entity.ChallengeAuthData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.analytics2.AnalyticsTracker2.LoginAuthType;
import stubserver.StubServer;

/**
 * Pending (moves to src/test/java once LoginManager compiles): J2 identify, J8/J9 device check by SMS code,
 * J3 password, through LoginManager against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerSignInTest {
    private static final String EMAIL = "alex.morgan@example.com";
    private StubServer server;
    private Context context;
    /**
     * One element so the anonymous listeners can write into it; null means the current step has
     * not answered yet.
     */
    private final String[] outcome = new String[1];

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port, and the root URL is built from the port it
        // actually bound, so LoginManager's requests reach it.
        server = StubServer.start(0);
        PCServerEnvironmentUtils.setRootUrl("http://127.0.0.1:" + server.port() + "/");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void await() throws InterruptedException {
        // Polls every 5 ms for up to 10 s and idles the main looper so that callbacks posted there
        // run; on timeout it returns with outcome still null, and the next assertEquals fails
        // instead of the test hanging.
        for (long end = System.currentTimeMillis() + 10000; outcome[0] == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns "signed in" or "refused" from the password step, or null if that step times out; any
     * earlier step that does not succeed fails its assertion first.
     */
    private String signIn(String password) throws InterruptedException {
        LoginManager login = LoginManager.getInstance();
        // Clearing before every step keeps the previous step's answer from ending await early.
        outcome[0] = null;
        login.identifyUser(context, EMAIL, 10000, new LoginManager.IdentifyUserListener() {
            @Override public void onIdentifyUserComplete(LoginEntity entity) { outcome[0] = "identified"; }
            @Override public void onIdentifyUserError(String desc, List<PCError> errors) { outcome[0] = desc; }
        });
        await();
        assertEquals("identified", outcome[0]);
        outcome[0] = null;
        login.requestChallengeCode(LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST, "DEVICE_AUTH", new LoginManager.ChallengeListener() {
            @Override public void onChallengeComplete() { outcome[0] = "sent"; }
            @Override public void onChallengeError(String desc) { outcome[0] = desc; }
        });
        await();
        assertEquals("sent", outcome[0]);
        outcome[0] = null;
        // lastCode reads the code the server issued for the challenge requested just above, so
        // this step must come after it.
        login.authenticateChallengeCode(LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST, "DEVICE_AUTH", server.lastCode(EMAIL), new LoginManager.AuthenticateListener() {
            @Override public void onAuthenticateComplete(ChallengeAuthData.ChallengeAuthResult result, String desc) { outcome[0] = "verified"; }
            @Override public void onAuthenticateError(String desc, List<PCError> errors) { outcome[0] = desc; }
        });
        await();
        assertEquals("verified", outcome[0]);
        outcome[0] = null;
        login.authenticatePassword(context, password, new LoginManager.AuthenticatePasswordListener() {
            @Override public void onAuthenticatePasswordComplete() { outcome[0] = "signed in"; }
            // Any password error becomes "refused", whatever its body, while the earlier steps
            // record the error description.
            @Override public void onAuthenticatePasswordError(String body, List<PCError> errors) { outcome[0] = "refused"; }
        });
        await();
        return outcome[0];
    }

    @Test
    public void aNewDeviceVerifiedBySmsSignsInWithThePassword() throws Exception {
        assertEquals("signed in", signIn("Sunrise#2024"));
        assertTrue(LoginManager.getInstance().isSessionAuthenticated());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertEquals("refused", signIn("Sunset#2024"));
        assertFalse(LoginManager.getInstance().isSessionAuthenticated());
    }
}
