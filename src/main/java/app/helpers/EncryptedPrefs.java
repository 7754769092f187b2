/*
 * Stores and reads per-app secret strings in SharedPreferences. From API 23 the values are
 * encrypted with a Keystore-backed AES key; older devices use the plain login prefs.
 * getEncryptedPrefs chooses the store, and buildPrefKey names keys to match it. Encrypted stores
 * use the key as given, while the shared login prefs go through LoginPrefs.buildEnvironmentKey.
 * readSecret, writeSecret and removeSecret each repeat this pair of calls and catch every
 * exception, returning null or false; migrateKeychain runs token migration once per app and
 * records the level it reached.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.core.AppContext;

import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.UUID;

public class EncryptedPrefs {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /** Returns null when the value is missing or cannot be read. */
    @Nullable
    public static String readSecret(final String appName,
                                    final String plainTextKey,
                                    final boolean isUnlocked) {
        try {
            SharedPreferences encryptedPrefs = getEncryptedPrefs(appName, isUnlocked);
            final boolean isEncrypted = encryptedPrefs instanceof EncryptedSharedPreferences;
            final String prefKey = buildPrefKey(appName, plainTextKey, isEncrypted);
            final String defaultValue = "";
            String value = encryptedPrefs.getString(prefKey, defaultValue);
            // An empty stored value is treated like an absent one, so both read back as null.
            if (! TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            // Any failure, including Keystore or decryption errors while opening the file, ends in
            // null, so callers cannot tell a read error from a missing value.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * The level is kept in the login prefs under the environment-keyed form, not in the encrypted
     * file.
     */
    private static final String KEYCHAIN_MIGRATION_LEVEL = "KEYCHAIN_MIGRATION_LEVEL";

    /**
     * Migrates the stored tokens for the specified appName once and records the reached
     * migration level.
     */
    public static void migrateKeychain(final String appName) {
        final Context context = AppContext.getAppContext();

        final String MIGRATION_KEY = buildPrefKey(appName, KEYCHAIN_MIGRATION_LEVEL, false);
        final int currentLevel = LoginPrefs.getInt(context, MIGRATION_KEY, 0);
        int level = currentLevel;

        // The loop body runs at most once, and only when the stored level is 0. A failed migration
        // leaves the level at 0, so the next call tries again. Adding a step means raising the
        // bound and adding a branch for the new level.
        for (int l = level; l < 1; l++) {
            if (level != 0) {
                break;
            }
            // level 1
            if (PrefsMigration.migrateAllTokens(appName)) {
                ++level;
            } else {
                break;
            }
        }

        // Writes only when a step succeeded, so a failed or already-finished migration leaves the
        // stored value untouched.
        if (level > currentLevel) {
            LoginPrefs.putValue(context, MIGRATION_KEY, level);
        }
    }

    /**
     * Returns false in case of a write error.
     */
    public static boolean removeSecret(final String appName,
                                       final String plainTextKey,
                                       final boolean isUnlocked) {
        boolean success = true;
        try {
            SharedPreferences encryptedPrefs = getEncryptedPrefs(appName, isUnlocked);
            final boolean isEncrypted = encryptedPrefs instanceof EncryptedSharedPreferences;
            // The key form depends on which store getEncryptedPrefs returns for the same appName
            // and isUnlocked, so reads, writes and removals must pass matching arguments.
            final String prefKey = buildPrefKey(appName, plainTextKey, isEncrypted);
            SharedPreferences.Editor editor = encryptedPrefs.edit();
            LoginPrefs.removeFromEditor(editor, prefKey);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /** Returns false in case of a write error. */
    public static boolean writeSecret(final String secret,
                                      final String appName,
                                      final String plainTextKey,
                                      final boolean isUnlocked) {
        boolean success = true;
        try {
            SharedPreferences encryptedPrefs = getEncryptedPrefs(appName, isUnlocked);
            final boolean isEncrypted = encryptedPrefs instanceof EncryptedSharedPreferences;
            final String prefKey = buildPrefKey(appName, plainTextKey, isEncrypted);
            SharedPreferences.Editor editor = encryptedPrefs.edit();
            LoginPrefs.putIfChanged(AppContext.getAppContext(), editor, prefKey, secret);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    // ---------- Prefs Wrapper ---------------

    // On API 23+ the values are kept in EncryptedSharedPreferences with a separate key alias
    // and file for the locked and unlocked variants; older devices use the plain login prefs.
    public static SharedPreferences getEncryptedPrefs(final String appName, final boolean isUnlocked) throws IOException, GeneralSecurityException {
        final Context context = AppContext.getAppContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The alias, and so the Keystore key, depends only on the lock variant and is shared
            // by every appName; the file name keeps the apps apart.
            final String keyAlias = String.format(Locale.US, "secret_key_%s", isUnlocked ? "unlocked" : "locked");

            KeyGenParameterSpec.Builder keyBuilder =
                    new KeyGenParameterSpec.Builder(keyAlias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setKeySize(256);

            // setUnlockedDeviceRequired exists from API 28; on API 23 to 27 the unlocked variant's
            // key has no such restriction.
            if (isUnlocked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                keyBuilder.setUnlockedDeviceRequired(true);
            }

            MasterKey masterKey = new MasterKey.Builder(context, keyAlias)
                    .setKeyGenParameterSpec(keyBuilder.build())
                    .build();

            // AES256-SIV encrypts key names deterministically, so lookups by name still work;
            // values use AES256-GCM. The file name joins appName, the server environment name and
            // the lock variant.
            return EncryptedSharedPreferences
                    .create(
                            context,
                            String.format(Locale.US, "%s_%s_%s", appName, PCServerEnvironmentUtils.environmentName(context), isUnlocked ? "unlocked" : "locked"),
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );

        } else {
            // Below API 23, isUnlocked is ignored and both variants share the login prefs. Callers
            // then build keys through LoginPrefs.buildEnvironmentKey.
            return LoginPrefs.getLoginPrefs(context);
        }
    }

    public static String buildPrefKey(String appName, String plainTextKey, boolean isEncrypted) {
        // isEncrypted comes from an instanceof test on the store actually returned, so key naming
        // follows the store and not the API level directly.
        if (isEncrypted) {
            return plainTextKey;
        }
        return LoginPrefs.buildEnvironmentKey(appName, plainTextKey);
    }

    /** A new secure device token is a random UUID. */
    public static String generateToken() {
        return randomUuid();
    }
}
