/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), which no
 * registry here serves. Sign-in is a plain stand-in: signInAnonymously() succeeds at once, with no
 * server. The app it belongs to is the default FirebaseApp of the real firebase-common; when none has
 * been started (this project has no google-services config), it starts one for the application, as
 * Firebase's init provider would.
 */
package com.google.firebase.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseApp app;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth(defaultApp());
        }
        return instance;
    }

    public FirebaseApp getApp() {
        return app;
    }

    public Task<Void> signInAnonymously() {
        return Tasks.forResult(null);
    }

    private static FirebaseApp defaultApp() {
        try {
            return FirebaseApp.getInstance();
        } catch (IllegalStateException notStarted) {
            Context context;
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw notStarted;
            }
            return FirebaseApp.initializeApp(context, new FirebaseOptions.Builder().setApplicationId(context.getPackageName()).build());
        }
    }
}
