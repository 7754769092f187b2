package com.bridezo.pcapandroid.core.ui.completeness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** J103: the profile-completeness meter, signed in against the stand-in server, and skipping a tip. */
@RunWith(RobolectricTestRunner.class)
public class CompletenessMeterTest {
    private static final String USER = "alex.morgan@example.com";
    private StubServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        PCServerEnvironmentUtils.setRootUrl("http://127.0.0.1:" + server.port() + "/");
        PCServerEnvironmentUtils.rootUrlHost = null;
        call("api/login/identifyUser", "username", USER);
        call("api/credential/challengeEmail", "challengeReason", "DEVICE_AUTH", "challengeMethod", "OP");
        call("api/credential/authenticateEmailByCode", "code", server.lastCode(USER), "challengeReason", "DEVICE_AUTH");
        call("api/credential/authenticatePassword", "username", USER, "passwd", "Sunrise#2024", "bindDevice", "false");
        AtomicBoolean loaded = new AtomicBoolean();
        BaseProfileManager.getInstance().getUIPreferences(new BaseProfileManager.UIPreferenceRequestListener() {
            @Override public void onUIPreferenceRequestComplete() { loaded.set(true); }

            @Override public void onUIPreferenceRequestError(int code, String message, List<PCError> errors) { loaded.set(true); }
        });
        await(loaded::get);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void call(String path, String... params) {
        WebRequest request = new WebRequest(ServerTaskId.AVAILABLE.ordinal(), path, BaseWebEntity.class);
        for (int i = 0; i < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        AtomicBoolean done = new AtomicBoolean();
        new WebServiceTask(context, new RemoteCallListener() {
            @Override public void onRemoteCallComplete(Object response) { done.set(true); }

            @Override public void onRemoteCallError(int code, String message, List<PCError> errors) { done.set(true); }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        await(done::get);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private CompletenessMeterInfo query() {
        CompletenessMeterManager.getInstance().resetState();
        CompletenessMeterManager.getInstance().queryCompletenessMeter();
        await(() -> CompletenessMeterManager.getInstance().getMeterInfo() != null);
        return CompletenessMeterManager.getInstance().getMeterInfo();
    }

    @Test
    public void meterScreenShowsTheHouseholdsScore() {
        CompletenessMeterInfo info = query();
        CompletenessMeterActivity activity = Robolectric.buildActivity(CompletenessMeterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Profile completeness"));
        assertTrue(shown.toString(), shown.contains(info.scoreTitle));
    }

    @Test
    public void skippedTipIsMarkedSkipped() {
        CompletenessMeterInfo info = query();
        String key = null;
        for (CompletenessMeterInfo.CompletenessMeterStep step : info.steps) {
            if (!CompletenessMeterInfo.STATUS_COMPLETED.equals(step.status)) {
                key = step.tips.get(0).key;
                break;
            }
        }
        final String skipped = key;
        CompletenessMeterManager.getInstance().updateCompletenessMeter("SKIP_TIP", skipped);
        await(() -> {
            for (CompletenessMeterInfo.CompletenessMeterStep step : CompletenessMeterManager.getInstance().getMeterInfo().steps) {
                if (step.tips.get(0).key.equals(skipped)) {
                    return CompletenessMeterInfo.STATUS_SKIPPED.equals(step.tips.get(0).status);
                }
            }
            return false;
        });
        assertEquals(info.steps.size(), CompletenessMeterManager.getInstance().getMeterInfo().steps.size());
    }
}
