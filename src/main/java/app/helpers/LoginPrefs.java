package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core.AppContext;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.PCFirebaseConfig;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers over the private "login" SharedPreferences file. Keys are either global, scoped
 * to the server environment, or scoped to environment plus the stored user guid.
 */
public final class LoginPrefs {
    public static final String CLOSED_PCC_NETWORTH_KEY = "CLOSED_PCC_NETWORTH";
    public static final String CONFIRM_WELCOMEIG_ASSETS_PROMPT_KEY = "CONFIRM_WELCOMEIG_INVESTABLEASSETS";
    public static final String DATABASE_COUNTER_KEY = "database_counter";
    public static final String ENVIRONMENT_NAME = "ENVIRONMENT_NAME";
    /**
     * Used twice by buildEnvironmentKey. With environment name env and guid g, the key K becomes
     * "K_env_g".
     */
    public static final String GENERAL_KEY_ENVIRONMENT = "%s_%s";
    /**
     * Used alone by buildUserKey. K becomes "K_env", so despite the name this scope holds the
     * environment only.
     */
    public static final String GENERAL_KEY_USER = "%s_%s";
    public static final String INVESTMENT_CHECKUP_PROMPT_KEY = "INVESTMENT_CHECKUP_CONTEXT_PROMPT";
    public static final String LOGINS_AFTER_CLOSED_PCC_NETWORTH_KEY = "LOGINS_AFTER_CLOSED_PCC_NETWORTH";
    public static final String PCB_ONBOARDING_SKIP_KEY = "PCB_ONBOARDING_SKIP";
    public static final String POST_LOGIN_STATE_KEY = "POST_LOGIN_STATE";
    public static final String PREF_NAME = "login";
    public static final String PUSH_NOTIFICATIONS_STATUS = "PUSH_NOTIFICATIONS_STATUS";
    public static final String REFERRAL_PROMPT_KEY = "REFERRAL_CONTEXT_PROMPT";
    public static final String TIME_CLOSED_COMPLETENESS_METER_BANNER_KEY = "TIME_CLOSED_COMPLETENESS_METER_BANNER_KEY";
    public static final String USER_GUID_KEY = "user_guid";
    public static final String USER_ID_KEY = "user_id";
    public static final String USER_STAGE_KEY = "userStage";
    public static final String WELCOMEIG_PROMPT_KEY = "WELCOMEIG_CONTEXT_PROMPT";

    /**
     * A null date removes the stored time. With no user guid nothing is written or removed.
     */
    public static void setBannerClosedTime(Date date) {
        Context ctx = AppContext.getAppContext();
        String userSpecifickey = getScopedKey(TIME_CLOSED_COMPLETENESS_METER_BANNER_KEY);
        if (!TextUtils.isEmpty(userSpecifickey)) {
            if (date != null) {
                putValue(ctx, userSpecifickey, date.getTime());
            } else {
                removePref(ctx, userSpecifickey);
            }
        }
    }

    /**
     * A missing entry reads as 0 and so returns the epoch date, not null. Null comes only from a
     * missing user guid or a negative stored value.
     */
    public static Date getBannerClosedTime() {
        Context ctx = AppContext.getAppContext();
        String userSpecifickey = getScopedKey(TIME_CLOSED_COMPLETENESS_METER_BANNER_KEY);
        if (TextUtils.isEmpty(userSpecifickey)) {
            return null;
        }
        long timeInMilliseconds = getLong(ctx, userSpecifickey, 0);
        if (timeInMilliseconds >= 0) {
            return new Date(timeInMilliseconds);
        }
        return null;
    }

    /**
     * The read and the write are not synchronized, so concurrent calls can lose an increment. With
     * no user guid this does nothing.
     */
    public static void incrementClosedNetworthCount() {
        Context ctx = AppContext.getAppContext();
        String userGuid = getUserGuid(ctx);
        if (!TextUtils.isEmpty(userGuid)) {
            String key = buildUserScopedKey(CLOSED_PCC_NETWORTH_KEY);
            int count = getClosedNetworthCount();
            putValue(ctx, key, ++count);
        }
    }

    /**
     * With no user guid this returns 2, while a known user with nothing stored gets 0.
     */
    public static int getClosedNetworthCount() {
        Context ctx = AppContext.getAppContext();
        String userGuid = getUserGuid(ctx);
        if (!TextUtils.isEmpty(userGuid)) {
            String userSpecifickey = buildUserScopedKey(CLOSED_PCC_NETWORTH_KEY);
            return getInt(ctx, userSpecifickey, 0);
        }
        return 2;
    }

    /**
     * Same scoping and no-user rule as incrementClosedNetworthCount, except the no-user read
     * returns 0.
     */
    public static void incrementLoginsAfterClosedNetworth() {
        Context ctx = AppContext.getAppContext();
        String userGuid = getUserGuid(ctx);
        if (!TextUtils.isEmpty(userGuid)) {
            String key = buildUserScopedKey(LOGINS_AFTER_CLOSED_PCC_NETWORTH_KEY);
            int count = getLoginsAfterClosedNetworth();
            putValue(ctx, key, ++count);
        }
    }

    public static int getLoginsAfterClosedNetworth() {
        Context ctx = AppContext.getAppContext();
        String userGuid = getUserGuid(ctx);
        if (!TextUtils.isEmpty(userGuid)) {
            String userSpecifickey = buildUserScopedKey(LOGINS_AFTER_CLOSED_PCC_NETWORTH_KEY);
            return getInt(ctx, userSpecifickey, 0);
        }
        return 0;
    }

    /**
     * Stored under the global key, so it is neither environment- nor user-scoped. It is the one
     * key still written and removed in demo mode.
     */
    public static String getUserStage(Context ctx) {
        return getString(ctx, USER_STAGE_KEY, "");
    }

    /**
     * Returns true only after setReferralPromptShown ran for the current user and environment.
     * With no user guid it returns false.
     */
    public static boolean shouldShowReferralPrompt() {
        return getScopedBoolean(AppContext.getAppContext(), REFERRAL_PROMPT_KEY, false);
    }

    public static void setReferralPromptShown() {
        putScopedValue(AppContext.getAppContext(), REFERRAL_PROMPT_KEY, true);
    }

    public static boolean shouldShowWelcomeIgPrompt() {
        return getScopedBoolean(AppContext.getAppContext(), WELCOMEIG_PROMPT_KEY, false);
    }

    public static void setWelcomeIgPromptShown() {
        putScopedValue(AppContext.getAppContext(), WELCOMEIG_PROMPT_KEY, true);
    }

    public static void setPushNotificationsStatus(boolean enabled) {
        putValue(AppContext.getAppContext(), PUSH_NOTIFICATIONS_STATUS, enabled);
    }

    /**
     * Defaults to true when the status was never saved or the stored value is not a boolean.
     */
    public static boolean isPushNotificationsEnabled() {
        return getSafeBoolean(AppContext.getAppContext(), PUSH_NOTIFICATIONS_STATUS, true);
    }

    /**
     * Goes through putStringMap, which applies asynchronously and skips the demo-mode check that
     * putValue makes.
     */
    public static void saveFirebaseConfig(PCFirebaseConfig firebaseConfig, String key) {
        putStringMap(AppContext.getAppContext(), key, firebaseConfig.dictionary());
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be read.
     */
    @Nullable
    public static PCFirebaseConfig loadFirebaseConfig(String key) {
        HashMap<String, String> dictionary = getStringMap(AppContext.getAppContext(), key);
        if (!dictionary.isEmpty()) {
            PCFirebaseConfig firebaseConfig = new PCFirebaseConfig();
            firebaseConfig.updateValuesWithDictionary(dictionary);
            return firebaseConfig;
        }
        return null;
    }

    public static boolean shouldShowZenvoNorPrompt() {
        return getScopedBoolean(AppContext.getAppContext(), INVESTMENT_CHECKUP_PROMPT_KEY, false);
    }

    public static void setZenvoNorPromptShown() {
        putScopedValue(AppContext.getAppContext(), INVESTMENT_CHECKUP_PROMPT_KEY, true);
    }

    public static boolean isConfirmWelcomeIgInvestableAssets() {
        return getScopedBoolean(AppContext.getAppContext(), CONFIRM_WELCOMEIG_ASSETS_PROMPT_KEY, false);
    }

    public static void setConfirmWelcomeIgInvestableAssets() {
        putScopedValue(AppContext.getAppContext(), CONFIRM_WELCOMEIG_ASSETS_PROMPT_KEY, true);
    }

    public static boolean isPcbOnboardingSkipped() {
        return getScopedBoolean(AppContext.getAppContext(), PCB_ONBOARDING_SKIP_KEY, false);
    }

    public static void setPcbOnboardingSkipped() {
        putScopedValue(AppContext.getAppContext(), PCB_ONBOARDING_SKIP_KEY, true);
    }

    /**
     * These counter methods synchronize on the class, so each read-modify-write is atomic among
     * them. Other writers of the key are not covered.
     */
    public static synchronized boolean hasDatabaseCounter(Context ctx) {
        int dbCounter = getInt(ctx, DATABASE_COUNTER_KEY, 0);
        return dbCounter > 0;
    }

    public static synchronized void incrementDatabaseCounter(Context ctx) {
        int dbCounter = getInt(ctx, DATABASE_COUNTER_KEY, 0);
        ++dbCounter;
        putValue(ctx, DATABASE_COUNTER_KEY, dbCounter);
    }

    /**
     * Clamped at zero: decrementing from 0 stores 0, never -1.
     */
    public static synchronized void decrementDatabaseCounter(Context ctx) {
        int dbCounter = getInt(ctx, DATABASE_COUNTER_KEY, 0);
        --dbCounter;
        if (dbCounter <= 0) {
            putValue(ctx, DATABASE_COUNTER_KEY, 0);
        } else {
            putValue(ctx, DATABASE_COUNTER_KEY, dbCounter);
        }
    }

    public static synchronized void resetDatabaseCounter(Context ctx) {
        putValue(ctx, DATABASE_COUNTER_KEY, 0);
    }

    /**
     * Returns null when no guid is saved. A null guid makes every user-scoped key null, so scoped
     * reads fall back to their defaults.
     */
    public static String getUserGuid(Context ctx) {
        return LoginPrefs.getString(ctx, LoginPrefs.buildUserKey(LoginPrefs.USER_GUID_KEY), null);
    }

    public static String getUserId(Context ctx) {
        return LoginPrefs.getString(ctx, LoginPrefs.buildUserKey(LoginPrefs.USER_ID_KEY), "");
    }

    /**
     * An empty id or guid removes the entry. In demo mode both the removal and the write are
     * skipped.
     */
    public static void saveUserIds(Context ctx, String userId, String userGuid) {
        String key = LoginPrefs.buildUserKey(LoginPrefs.USER_ID_KEY);
        if (TextUtils.isEmpty(userId)) {
            LoginPrefs.removePref(ctx, key);
        } else {
            LoginPrefs.putValue(ctx, key, userId);
        }
        key = LoginPrefs.buildUserKey(LoginPrefs.USER_GUID_KEY);
        if (TextUtils.isEmpty(userGuid)) {
            LoginPrefs.removePref(ctx, key);
        } else {
            LoginPrefs.putValue(ctx, key, userGuid);
        }
    }

    /**
     * Defaults to "prod". buildUserKey takes the environment from PCServerEnvironmentUtils, not
     * from this value.
     */
    public static String getEnvironmentName(Context ctx) {
        return LoginPrefs.getString(ctx, LoginPrefs.ENVIRONMENT_NAME, "prod");
    }

    public static void setEnvironmentName(Context ctx, String environmentName) {
        LoginPrefs.putValue(ctx, LoginPrefs.ENVIRONMENT_NAME, environmentName);
    }

    /**
     * Returns null for a null or empty guid. Example: key "K", environment env and guid g give
     * "K_env_g".
     */
    public static String buildEnvironmentKey(String userGuid, String key) {
        Context ctx = AppContext.getAppContext();
        String keyWithUserGuid = null;
        if (!TextUtils.isEmpty(userGuid)) {
            keyWithUserGuid = String.format(Locale.US, LoginPrefs.GENERAL_KEY_USER, String.format(Locale.US, LoginPrefs.GENERAL_KEY_ENVIRONMENT, key, PCServerEnvironmentUtils.environmentName(ctx)), userGuid);
        }
        return keyWithUserGuid;
    }

    /**
     * @param key The base key
     * @return The key suffixed with the current server environment name
     */
    public static String buildUserKey(String key) {
        Context ctx = AppContext.getAppContext();
        return String.format(Locale.US, LoginPrefs.GENERAL_KEY_USER, key, PCServerEnvironmentUtils.environmentName(ctx));
    }

    /**
     * @param key User specifc key
     * @return the userspecific key
     */
    public static String getScopedKey(String key) {
        return buildUserScopedKey(key);
    }

    /**
     * @param key The key to scope to the current user and environment
     * @return The key to use to store, or null when no user is known
     */
    public static String buildUserScopedKey(String key) {
        return buildEnvironmentKey(getUserGuid(AppContext.getAppContext()), key);
    }

    /**
     * Removing pref
     *
     * @param ctx The context to be use to remove the pref
     * @param key The key to remove
     */
    public static void removePref(Context ctx, String key) {
        SharedPreferences.Editor e = getLoginPrefs(ctx).edit();
        removeFromEditor(e, key);
    }

    public static void removeAppPref(String key) {
        removePref(AppContext.getAppContext(), key);
    }

    /**
     * Removes the key unless demo mode is active; the user stage is always removed
     *
     * @param editor :  Generic editor
     * @param key    :  String key
     */
    public static void removeFromEditor(SharedPreferences.Editor editor, String key) {
        if (DemoMode.Companion.isDemoModeEnabled() && !"userStage".equals(key)) {
            return;
        }

        editor.remove(key).commit();
    }

    /**
     * Writes the value when it differs from the stored one; booleans are always written
     *
     * @param ctx    The context to be use to save the pref
     * @param editor The editor to write with
     * @param key    The key to store the value with
     * @param value  The Boolean, String, Integer, Float or Long to be stored for that specified key
     * @return Whether the write was committed
     */
    public static boolean putIfChanged(Context ctx, SharedPreferences.Editor editor, String key, Object value) {
        if (DemoMode.Companion.isDemoModeEnabled() && !USER_STAGE_KEY.equals(key)) {
            return true;
        }

        boolean result = false;

        if (value instanceof Boolean) {
            Boolean bVal = (Boolean) value;
            // Booleans skip the stored-value comparison and always commit.
            editor.putBoolean(key, bVal);
            result = editor.commit();
        } else if (value instanceof String) {
            String s = (String) value;
            // Comparing first avoids a synchronous disk commit when the value is unchanged.
            if (!getString(ctx, key, "").equals(s)) {
                editor.putString(key, s);
                result = editor.commit();
            }
        } else if (value instanceof Integer) {
            Integer iVal = (Integer) value;
            // The Integer is unboxed, so this compares values, not references. The same applies to
            // the Float and Long branches.
            if (getInt(ctx, key, Integer.MIN_VALUE) != iVal) {
                editor.putInt(key, iVal);
                result = editor.commit();
            }
        } else if (value instanceof Float) {
            Float fVal = (Float) value;
            // A NaN never equals the stored value, so NaN is always committed.
            if (getFloat(ctx, key, Float.MIN_VALUE) != fVal) {
                editor.putFloat(key, fVal);
                result = editor.commit();
            }
        } else if (value instanceof Long) {
            Long lVal = (Long) value;
            if (getLong(ctx, key, Long.MIN_VALUE) != lVal) {
                editor.putLong(key, lVal);
                result = editor.commit();
            }
        }

        return result;
    }

    public static boolean putValue(Context ctx, String key, Object value) {
        SharedPreferences.Editor e = getLoginPrefs(ctx).edit();
        return putIfChanged(ctx, e, key, value);
    }

    public static boolean putScopedValue(Context ctx, String key, Object value) {
        return putValue(ctx, getScopedKey(key), value);
    }

    /**
     * @param ctx The context to be use to save the pref
     * @param key The key to store the map with, as JSON
     */
    public static void putStringMap(Context ctx, String key, HashMap<String, String> map) {
        SharedPreferences.Editor e = getLoginPrefs(ctx).edit();
        // Stored as a JSON string because SharedPreferences has no map type.
        String value_01 = new Gson().toJson(map);
        e.putString(key, value_01);
        e.apply();
    }

    /**
     * @param ctx The context to be use to read the pref
     * @param key The key the map was stored with
     * @return The map stored for that specified key, or an empty map
     */
    public static HashMap<String, String> getStringMap(Context ctx, String key) {
        // Any read or parse failure is swallowed and the empty map is returned.
        HashMap<String, String> emptyMap = new HashMap<>();
        if (!TextUtils.isEmpty(key)) {
            try {
                SharedPreferences prefs = getLoginPrefs(ctx);
                Gson gson = new Gson();
                String jsonDict = prefs.getString(key, "");
                if (!TextUtils.isEmpty(jsonDict)) {
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    emptyMap = gson.fromJson(jsonDict, type);
                }
            } catch (Exception ignored) {
            }
        }
        return emptyMap;
    }

    /**
     * @param ctx          The context
     * @param key          The string identifier
     * @param defaultValue The default value to return if an error occurred
     * @return The boolean of the key stored in the SharedPreferences. Else returns the default value
     */
    public static boolean getSafeBoolean(Context ctx, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                value = getLoginPrefs(ctx).getBoolean(key, defaultValue);
            } catch (Exception ignored) {
            }
        }
        return value;
    }

    public static boolean getScopedBoolean(Context ctx, String key, boolean defaultValue) {
        return getSafeBoolean(ctx, getScopedKey(key), defaultValue);
    }

    /**
     * @param ctx          The context to be use to read the pref
     * @param key          The key to retrieve the string
     * @param defaultValue - Pass null in case there needs to be a way to check for the existence of a key
     * @return The string that had been saved
     */
    public static String getString(Context ctx, String key, String defaultValue) {
        String value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                value = getLoginPrefs(ctx).getString(key, defaultValue);
            } catch (Exception exc) {
            }
        }
        return value;
    }

    public static String getScopedString(Context ctx, String key, String defaultValue) {
        return getString(ctx, getScopedKey(key), defaultValue);
    }

    /**
     * @param ctx          The context
     * @param key          The string identifier
     * @param defaultValue The default value to return if an error occurred
     * @return The int of the key stored in the SharedPreferences. Else returns the default value
     */
    public static int getInt(Context ctx, String key, int defaultValue) {
        int value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                value = getLoginPrefs(ctx).getInt(key, defaultValue);
            } catch (Exception exc) {
            }
        }
        return value;
    }

    public static int getScopedInt(Context ctx, String key, int defaultValue) {
        return getInt(ctx, getScopedKey(key), defaultValue);
    }


    /**
     * @param ctx          The context
     * @param key          The string identifier
     * @param defaultValue The default value to return if an error occurred
     * @return The float of the key stored in the SharedPreferences. Else returns the default value
     */
    public static float getFloat(Context ctx, String key, float defaultValue) {
        float value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                value = getLoginPrefs(ctx).getFloat(key, defaultValue);
            } catch (Exception exc) {
            }
        }
        return value;
    }

    /**
     * An empty key or a value stored under another type yields the default.
     */
    public static long getLong(Context ctx, String key, long defaultValue) {
        long value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            try {
                value = getLoginPrefs(ctx).getLong(key, defaultValue);
            } catch (Exception ignored) {
            }
        }
        return value;
    }

    public static long getScopedLong(Context ctx, String key, long defaultValue) {
        return getLong(ctx, getScopedKey(key), defaultValue);
    }

    /**
     * Looked up on every call. Android returns the same cached instance for the same name within a
     * process.
     */
    public static SharedPreferences getLoginPrefs(Context ctx) {
        SharedPreferences prefs;
        prefs = ctx.getSharedPreferences(PREF_NAME, android.content.Context.MODE_PRIVATE);
        return prefs;
    }

    // The names that callers use for the members above.
    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return getSafeBoolean(ctx, key, defaultValue);
    }

    public static void removeScopedKey(String key) {
        removeAppPref(getScopedKey(key));
    }

    public static void suppressPcbOnboarding() {
        setPcbOnboardingSkipped();
    }

    public static int getPostLoginState() {
        return getInt(AppContext.getAppContext(), POST_LOGIN_STATE_KEY, 0);
    }

    public static void resetPostLoginState() {
        removeAppPref(POST_LOGIN_STATE_KEY);
    }
}
