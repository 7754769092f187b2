/*
 * Sends app events to the Singular SDK. The singleton's constructor subscribes observers to
 * BroadcastManager for the life of the process, and each observer turns an Intent into a
 * Singular.event carrying the user_guid extra, sometimes with a source or qualification details.
 * Static methods initialize the SDK with environment-dependent credentials, log launch, login,
 * registration and appointment starts, and forward the push token. Every event path first checks
 * isTrackingAllowed and does nothing when it returns false.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.SPDataChangeDetails;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.talrador.pwcore.manager.ActivityBinder;
import com.singular.sdk.DeferredDeepLinkHandler;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import app.network.factory.ServiceRegistry;
import app.push.BadgeManager;

public class SingularAnalytics {
    /**
     * init copies either the production pair or the other pair into singularKey and
     * singularSecret, chosen by PCServerEnvironmentUtils.isProduction.
     */
    public static String prodSingularKey = "YOUR_SINGULAR_PROD_KEY";
    public static String devSingularKey = "YOUR_SINGULAR_DEV_KEY";
    public static String prodSingularSecret = "YOUR_SINGULAR_PROD_SECRET";
    public static String devSingularSecret = "YOUR_SINGULAR_DEV_SECRET";
    /**
     * Null until init runs; once set they are not chosen again, so a later init keeps the first
     * values even if the environment changed.
     */
    public static String singularKey;
    public static String singularSecret;

    public static SingularAnalytics instance = null;

    /**
     * Creates the instance on first call, which is when the broadcast observers get registered;
     * until then no broadcast-driven events are sent.
     */
    public static SingularAnalytics getInstance() {
        if (SingularAnalytics.instance == null) {
            SingularAnalytics.instance = new SingularAnalytics();
        }
        return SingularAnalytics.instance;
    }

    /**
     * Instance field initializers run before this body, so every listener passed here is already
     * assigned. The 135K IAV and QQ broadcasts share one listener and produce the same 135k event.
     */
    public SingularAnalytics() {

        BroadcastManager.observeForever("USER_AGGREGATED_FIRST_ACCOUNT", firstAggregationListener);
        BroadcastManager.observeForever("USER_AGGREGATED_100K_UBER", hundredKListener);
        BroadcastManager.observeForever("USER_135K_IAV_ACHIEVED", oneThirtyFiveKListener);
        BroadcastManager.observeForever("USER_135K_QQ_ACHIEVED", oneThirtyFiveKListener);
        BroadcastManager.observeForever("USER_150K_PAV_ACHIEVED", oneFiftyKListener);
        BroadcastManager.observeForever("USER_25K_PAV_ACHIEVED", twentyFiveKListener);

        BroadcastManager.observeForever("USER_QUALIFIED", userQualifiedListener);
        BroadcastManager.observeForever("FIRST_USER_MEETING_SET", firstMeetingListener);
        BroadcastManager.observeForever("APSALAR_ADD_APPOINTMENT", appointmentListener);
        BroadcastManager.observeForever("APSALAR_ADD_QQ_APPOINTMENT", qqAppointmentListener);
    }

    /**
     * Listeners pass the user_guid string extra as user_id; a missing extra yields a null value.
     */
    public BroadcastObserver<Intent> firstAggregationListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            Singular.event("first_aggregation", "user_id", e.getStringExtra("user_guid"));
        }
    };

    public BroadcastObserver<Intent> hundredKListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            Singular.event("100k", "user_id", e.getStringExtra("user_guid"));
        }
    };

    public BroadcastObserver<Intent> oneFiftyKListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            Singular.event("150k", "user_id", e.getStringExtra("user_guid"));
        }
    };

    public BroadcastObserver<Intent> twentyFiveKListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            Singular.event("25k", "user_id", e.getStringExtra("user_guid"));
        }
    };
    public BroadcastObserver<Intent> oneThirtyFiveKListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            Singular.event("135k", "user_id", e.getStringExtra("user_guid"));
        }
    };
    /**
     * Reads SPDataChangeDetails stored under its simple class name and sends its type,
     * highWaterMarkRange and qualifiedThreshold alongside user_id.
     */
    public BroadcastObserver<Intent> userQualifiedListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            String userGuid = e.getStringExtra("user_guid");
            SPDataChangeDetails details = (SPDataChangeDetails)e.getSerializableExtra(SPDataChangeDetails.class.getSimpleName());
            Singular.event("userQualified", "user_id", userGuid, "type", details.type,
                    "highWaterMarkRange", details.highWaterMarkRange, "qualifiedThreshold", details.qualifiedThreshold);
        }
    };

    public BroadcastObserver<Intent> firstMeetingListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            Singular.event("first_user_meeting_set", "user_id", e.getStringExtra("user_guid"));
        }
    };

    /**
     * Adds the source attribute only when the source extra is non-empty, so the event carries one
     * or two attribute pairs.
     */
    public BroadcastObserver<Intent> appointmentListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            String userGuid = e.getStringExtra("user_guid");
            String source = e.getStringExtra("source");
            if (!TextUtils.isEmpty(source)) Singular.event("add_appointment", "user_id", userGuid, "source", source);
            else Singular.event("add_appointment", "user_id", userGuid);
        }
    };

    /**
     * Same shape as appointmentListener, reporting add_qq_appointment.
     */
    public BroadcastObserver<Intent> qqAppointmentListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent e) {
            if (!SingularAnalytics.isTrackingAllowed()) return;
            String userGuid = e.getStringExtra("user_guid");
            String source = e.getStringExtra("source");
            if (!TextUtils.isEmpty(source)) Singular.event("add_qq_appointment", "user_id", userGuid, "source", source);
            else Singular.event("add_qq_appointment", "user_id", userGuid);
        }
    };

    /**
     * uri is handed to withOpenURI. After the SDK starts, tracking is resumed or stopped according
     * to isTrackingAllowed at that moment.
     */
    public static void init(Uri uri) {

        Context context = AppContext.getAppContext();
        if (singularKey == null) {
            singularKey = (PCServerEnvironmentUtils.isProduction(context)) ? prodSingularKey : devSingularKey;
        }
        if (singularSecret == null) {
            singularSecret = (PCServerEnvironmentUtils.isProduction(context)) ? prodSingularSecret : devSingularSecret;
        }

        Singular.init(context, new SingularConfig(singularKey, singularSecret).withOpenURI(uri)
                .withFacebookAppId("YOUR_FACEBOOK_APP_ID")
                .withDDLHandler(new DeferredDeepLinkHandler() {
                    @Override
                    public void handleLink(String s) {
                    }
                }));
        // Applies the current permission to the SDK as a whole, in addition to the per-event
        // checks.
        setTrackingEnabled(isTrackingAllowed());
    }

    /**
     * Returns true when no ActivityBinder is registered in ServiceRegistry, otherwise the binder's
     * isBusy result.
     */
    public static boolean isTrackingAllowed() {
        ActivityBinder base = ServiceRegistry.INSTANCE.findService(ActivityBinder.class);
        return (base == null || base.isBusy());
    }

    public static void trackLaunch() {
        if (!isTrackingAllowed()) return;
        Singular.event("launch");
    }

    public static void trackLogin(String userGuid) {
        if (!isTrackingAllowed()) return;
        Singular.event("login", "user_id", userGuid);
        // After the event is sent, BadgeManager is asked for the push token, which is passed to
        // Singular when the listener is called.
        BadgeManager.TokenListener tokenListener = new BadgeManager.TokenListener() {
            @Override
            public void onToken(String token) {
                Singular.setGCMDeviceToken(token);
            }
        };
        BadgeManager.getInstance().requestToken(tokenListener);
    }

    /**
     * Same flow as trackLogin, with a registration event.
     */
    public static void trackRegistration(String userGuid) {
        if (!isTrackingAllowed()) return;
        Singular.event("registration", "user_id", userGuid);
        BadgeManager.TokenListener tokenListener = new BadgeManager.TokenListener() {
            @Override
            public void onToken(String token) {
                Singular.setGCMDeviceToken(token);
            }
        };
        BadgeManager.getInstance().requestToken(tokenListener);
    }

    /**
     * Acts on the whole SDK, unlike the per-event isTrackingAllowed checks.
     */
    public static void setTrackingEnabled(boolean bTrack) {
        if (bTrack) {
            Singular.resumeAllTracking();
        } else {
            Singular.stopAllTracking();
        }
    }

    /**
     * Sends start_qq_appointment with source only when it is non-empty, mirroring the add event in
     * qqAppointmentListener.
     */
    public static void trackQqAppointmentStart(String userGuid, String source) {
        if (!isTrackingAllowed()) return;
        if (!TextUtils.isEmpty(source)) {
            Singular.event("start_qq_appointment", "user_id", userGuid, "source", source);
        } else {
            Singular.event("start_qq_appointment", "user_id", userGuid);
        }
    }

}
