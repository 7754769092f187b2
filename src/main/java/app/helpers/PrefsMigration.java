/*
 * Copies token values in an encrypted preference group from keys built with the false flag to keys
 * built with the true flag. migrateAllTokens opens the group once and runs migrateToken for four
 * fixed key names. For each key, an existing value under the new key wins; otherwise the old value
 * is written through LoginPrefs and the old key is removed.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;

import app.core.AppContext;

public class PrefsMigration {

    /**
     * Does nothing unless prefs is an EncryptedSharedPreferences instance.
     */
    public static void migrateToken(SharedPreferences prefs, String preferenceGroup, String key) {
        if (!(prefs instanceof EncryptedSharedPreferences)) {
            return;
        }

        Context context = AppContext.getAppContext();

        String currentPrefKey = EncryptedPrefs.buildPrefKey(preferenceGroup, key, true);
        String oldPrefKey = EncryptedPrefs.buildPrefKey(preferenceGroup, key, false);
        String currentValue = prefs.getString(currentPrefKey, "");
        // A non-empty value under the new key is never overwritten, so the migration is skipped
        // for that key.
        if (!TextUtils.isEmpty(currentValue)) {
            return;
        }
        String oldValue = LoginPrefs.getString(context, oldPrefKey, "");

        // The old key is removed only when it held a non-empty value that was just copied.
        if (!TextUtils.isEmpty(oldValue)) {
            SharedPreferences.Editor editor = prefs.edit();
            LoginPrefs.putIfChanged(context, editor, currentPrefKey, oldValue);
            LoginPrefs.removePref(context, oldPrefKey);
        }
    }

    /**
     * Returns false if the group is not encrypted or anything throws; an exception partway leaves
     * earlier keys already migrated. Returns true once all four calls finish.
     */
    public static boolean migrateAllTokens(String preferenceGroupName) {
        try {
            SharedPreferences sharedPreferences = EncryptedPrefs.getEncryptedPrefs(preferenceGroupName, true);
            if (!(sharedPreferences instanceof EncryptedSharedPreferences)) {
                return false;
            }

            migrateToken(sharedPreferences, preferenceGroupName, "TOTP_AUTH_TOKEN");
            migrateToken(sharedPreferences, preferenceGroupName, "SECURE_DEVICE_TOKEN");
            migrateToken(sharedPreferences, preferenceGroupName, "uuid");
            migrateToken(sharedPreferences, preferenceGroupName, "face_id_uuid");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
