package app.analytics2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.core.AppContext;

public class LocaleResources {

    public static Resources resources;

    /**
     * Built once from an English copy of the app configuration, so keys do not depend on the
     * device language. Making a copy leaves the app's own configuration unchanged. Later
     * configuration changes are not picked up.
     */
    public static Resources getResources() {
        if (resources == null) {
            Configuration config = AppContext.getAppContext().getResources().getConfiguration();
            Configuration enConfig = new Configuration(config);
            enConfig.setLocale(Locale.ENGLISH);
            Context enLocalizedContext = AppContext.getAppContext().createConfigurationContext(enConfig);
            resources = enLocalizedContext.getResources();
        }
        return resources;
    }

    /*
    Lowercases the text after turning spaces into underscores and dropping
    '!' and the trademark sign.
     */

    public static String toResourceKey(String st) {
        st = st.replaceAll(" ", "_");   // spaces
        st = st.replaceAll("!", "");  // '!' character
        st = st.replaceAll("\u2122", "");  // trademark symbol
        // Example: "Hello World!" becomes "hello_world". A null argument throws
        // NullPointerException.
        return st.toLowerCase();
    }

    public static String getString(int resourceId) {
        return getResources().getString(resourceId);
    }

    public static String getResourceKey(int resourceId) {
        return toResourceKey(getString(resourceId));
    }

    // The English text of a string, as the analytics labels use it.
    public static String get(int resourceId) {
        return getString(resourceId);
    }
}
