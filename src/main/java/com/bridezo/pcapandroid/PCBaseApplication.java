package com.bridezo.pcapandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talrador.pwcore.manager.ActivityBinder;
import com.talrador.pwcore.manager.OneTrustPrivacyManager;

import com.bridezo.pcapandroid.core.manager.UploadDocumentsManager;
import com.bridezo.pcapandroid.manager.AppRouterManager;
import com.bridezo.pcapandroid.manager.SessionManager;

import app.helpers.AppLauncher;
import app.network.factory.ServiceRegistry;
import app.pcb.forms.PcbCashManager;
import app.registration.service.OtsManager;
import portal.BuildFlags;

/**
 * The app's Application: keeps the instance and the activity in front for AppContext and the push handlers, and
 * registers the services that the code looks up and nothing else makes.
 */
public class PCBaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static PCBaseApplication instance;

    private Activity currentActivity;

    public static PCBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // the app's own start: its context, preferences, network client, cookies, analytics session and managers
        AppLauncher.onAppStart(this);
        try {
            // the privacy consent centre that the settings and message screens look up
            ServiceRegistry.INSTANCE.register(ActivityBinder.class, OneTrustPrivacyManager.INSTANCE);
            // the build's flags that the cash enrolment looks up: a build that is not debuggable is a release build
            ServiceRegistry.INSTANCE.register(BuildFlags.class, (BuildFlags) () -> !AppLauncher.isInternalBuild());
            // the account opening and registration flows' requests (OTS), that their view models look up
            ServiceRegistry.INSTANCE.register(OtsManager.class, new OtsManager());
            // the document upload flow's requests, that its view models look up
            ServiceRegistry.INSTANCE.register(UploadDocumentsManager.class, new UploadDocumentsManager());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // the shared navigation (start, main, cash, transfer, documents) that the session timeout, the links and the
        // message centre look up, and the cash enrolment's person-form renderer
        app.registry.ServiceRegistry.getShared().register(AppRouterManager.getInstance());
        app.registry.ServiceRegistry.getShared().register(PcbCashManager.getInstance());
        // the context tips: loaded when a session starts, so made before the first sign-in
        SessionManager.getInstance();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The activity in front, else the application itself. */
    public Context getActiveContext() {
        return currentActivity != null ? currentActivity : getApplicationContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
