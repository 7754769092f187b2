/*
 * Sends fixed-label analytics events for taps on the investment checkup screens through the shared
 * AnalyticsTracker singleton, using the application context from AppContext; the complete-profile
 * tap is also reported as a button select to EventTracker.
 */
package app.analytics;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.core.AppContext;

public class ZenvoNorTracker {
    public static void trackCompleteProfileClick() {
        AnalyticsTracker.getInstance().trackEventSimple(AppContext.getAppContext(),
                "Click on Complete Profile",
                "Investment Checkup First Use",
                null, null);
        EventTracker.getInstance().trackButtonSelect("ic_complete_profile", null);
    }

    /**
     * The event name embeds fromScreen, so each source screen appears as its own event name.
     */
    public static void trackCheckupClick(String fromScreen) {
        AnalyticsTracker.getInstance().trackEventSimple(AppContext.getAppContext(),
                "Click on Investment Checkup: " + fromScreen,
                "Investment Checkup",
                "Investment Checkup Allocation",
                null);
    }

    public static void trackToggleClick(String toggleType, String fromScreen) {
        AnalyticsTracker.getInstance().trackEventSimple(AppContext.getAppContext(),
                "Click on " + toggleType + " Toggle",
                "Investment Checkup",
                fromScreen,
                null);
    }
}
