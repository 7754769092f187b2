package app.core;

import analytics.AnalyticsClient;

public class AnalyticsTracker {

    /**
     * Sets the "environment" key on the shared AnalyticsClient instance.
     */
    public static void setEnvironment(String environment) {
        AnalyticsClient.getInstance().setKey("environment", environment);
    }

    public static void logEvent(String event) {
        AnalyticsClient.getInstance().log(event);
    }

}
