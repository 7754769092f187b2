/*
 * Decides when to ask for an app rating and records the answer in per-user scoped preferences.
 * shouldShowRatingDialog stops at any stored answer, then needs both shouldRequestRating and no
 * pending MessageManager interjection message. shouldRequestRating compares the current "csrf"
 * value with a remembered copy and updates that copy as a side effect, so each call changes what
 * the next one returns. recordRatingAction stores the answer with the app version and sends an
 * analytics label.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.analytics2.AnalyticsTracker2;
import app.helpers.LoginPrefs;

import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;

import java.util.regex.Pattern;

public class AppRatingHelper {

    public static boolean isRatingEnabled(Context context) {
        // Ignores the context and reports rating as enabled in every case.
        return true;
    }

    public static boolean shouldShowRatingDialog(Context context) {
        // Holds the string recordRatingAction writes, so any recorded answer, LATER included,
        // makes this method return false from then on.
        String appRatedOption = LoginPrefs.getScopedString(context, "user_app_rated", null);

        if (!TextUtils.isEmpty(appRatedOption) && TextUtils.split(appRatedOption, Pattern.quote(".")).length != 0) {
            return false;
        }

        // Runs before the message check, so a changed csrf is used up even when a pending message
        // keeps the dialog from showing.
        boolean shouldRequestRating = shouldRequestRating(context);
        MessageManager messageManager = MessageManager.getInstance(AppContext.getAppContext());
        boolean isPresentingMessage = messageManager.hasInterjectionMessage() ;
        return shouldRequestRating && !isPresentingMessage;
    }

    /**
     * With nothing remembered, the first call only stores the current csrf and returns false.
     * After that, a case-insensitive match returns false, while a different value is stored and
     * returns true once: remembered "abc" with current "ABC" gives false, and current "xyz" gives
     * true, then false on the next call. A null current csrf returns false without storing
     * anything.
     */
    public static boolean shouldRequestRating(Context context) {

        String userApprovedRateAppForCsrn = LoginPrefs.getScopedString(context, "user_app_rated_csrf", null);
        // The current value is read without scoping, while the remembered copy is kept under a
        // scoped key.
        final String userNewCsrn = LoginPrefs.getString(context, "csrf", null);

        if (TextUtils.isEmpty(userApprovedRateAppForCsrn) || userApprovedRateAppForCsrn.isEmpty()) {
            // no csrf stored yet: store the current one without asking for a rating
            if (userNewCsrn != null && !userNewCsrn.isEmpty()) {
                LoginPrefs.putScopedValue(context, "user_app_rated_csrf", userNewCsrn);
            }
        } else {
            // ask again only when the csrf differs from the stored one
            if (userNewCsrn != null) {
                final boolean didUserChooseLaterInEarlierSession = userApprovedRateAppForCsrn.equalsIgnoreCase(userNewCsrn);
                if (didUserChooseLaterInEarlierSession) {
                    return false;
                } else {
                    LoginPrefs.putScopedValue(context, "user_app_rated_csrf", userNewCsrn);
                    return true;
                }
            }
        }

        return false;
    }

    public static void recordRatingAction(Context context, RatingAction action, boolean tracked) {

        // The version follows a dot, so the stored value looks like "APPRATED_YES.<version>".
        String appVersion = ShareIntents.getVersionName(context);

        String appRatingAction = "";
        String trackingLabel = "";

        if (action == RatingAction.COMPLAINT) {
            appRatingAction = "APPRATED_NO." + appVersion;
            if (tracked) {
                trackingLabel = "negative";
            }
        } else if (action == RatingAction.RATE) {
            appRatingAction = "APPRATED_YES." + appVersion;
            if (tracked) {
                trackingLabel = "positive";
            }
        } else {
            // Any other action, a null one included, is recorded as LATER, since the equality
            // checks above do not dereference it.
            appRatingAction = "APPRATED_LATER." + appVersion;
            if (tracked) {
                trackingLabel = "later";
            }
        }

        // When tracked is false the label stays empty and is still passed to the tracker.
        AnalyticsTracker2.trackRateAppShare(trackingLabel);
        LoginPrefs.putScopedValue(context, "user_app_rated", appRatingAction);

    }

    /**
     * RATE, COMPLAINT and LATER map to the stored prefixes APPRATED_YES, APPRATED_NO and
     * APPRATED_LATER.
     */
    public enum RatingAction {
        RATE,
        COMPLAINT,
        LATER
    }

    // The names that callers use for recordRatingAction.
    public static void trackRating(Context context, RatingAction action, boolean tracked) {
        recordRatingAction(context, action, tracked);
    }

    /**
     * Same as trackRating: passes its arguments unchanged to recordRatingAction.
     */
    public static void showRatingPrompt(Context context, RatingAction action, boolean tracked) {
        recordRatingAction(context, action, tracked);
    }
}
