package app.core;

import android.content.Context;
import android.content.res.Configuration;

import com.bridezo.pcapandroid.PCBaseApplication;

public class AppContext {

    /**
     * When set, this takes precedence over the application's own context.
     */
    public static Context appContext = null;
    /**
     * 1 is light and 2 is dark, matching resolveThemeMode.
     */
    public static int themeMode = 1;

    public static PCBaseApplication getBaseApplication() {
        return PCBaseApplication.getInstance();
    }

    public static Context getAppContext() {
        return appContext != null ? appContext : PCBaseApplication.getInstance().getApplicationContext();
    }

    /**
     * Returns the theme mode (dark or light) based on the provided configuration.
     *
     * @param config The configuration object to check for UI mode.
     * @return Returns 1 for light mode or 2 for dark mode.
     */
    public static int resolveThemeMode(Configuration config) {
        // Any night value other than YES, including undefined, resolves to light.
        boolean isNightMode = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return isNightMode
                ? 2
                : 1;
    }

    public static Context getActiveContext() {
        return PCBaseApplication.getInstance().getActiveContext();
    }

    public static int getThemeMode() {
        return themeMode;
    }

    public static boolean isLightMode() {
        // Any value other than 2 counts as light.
        return themeMode != 2;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
    public static void setThemeMode(int themeMode) {
        AppContext.themeMode = themeMode;
    }

    // The names that callers use for getAppContext.
    public static Context get() {
        return getAppContext();
    }

    public static Context getInstance() {
        return getAppContext();
    }

    public static Context getContext() {
        return getAppContext();
    }
}
