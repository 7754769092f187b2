/*
 * Provides URI helpers: parsing strings that may start with "#" or "/", checking for http and
 * https URLs, getting file names, and a result contract for the system document picker.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UriUtils {

    public static Uri parseUri(String uriString) {
        // Null or empty input gives an empty Uri instead of null. parseUriOrNull is the variant
        // that returns null.
        if (TextUtils.isEmpty(uriString)) {
            return new Uri.Builder().build();
        }

        // One leading "#" and then one "/" are removed, in that order. For example, "#/a/b"
        // becomes "a/b" and parses as a relative path with the segments a and b.
        if (uriString.startsWith("#")) {
            uriString = uriString.substring(1);
        }

        if (uriString.startsWith("/")) {
            uriString = uriString.substring(1);
        }

        Uri uri = Uri.parse(uriString).buildUpon().build();
        return uri;
    }

    public static Uri parseUriOrNull(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        return parseUri(uriString);
    }

    public static boolean isHttpUrl(String url) {
        // True for strings that start with either an http or an https scheme prefix.
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    public static String getFileName(Uri uri) {
        return UriUtils2.getFileName(uri);
    }

    /**
     * Lets the user pick documents of the given MIME types with the system picker; the result is
     * the picker's intent (its data or clip data holds the URIs), or null when it was cancelled.
     */
    public static class OpenDocumentContract extends ActivityResultContract<String[], Intent> {
        private final boolean allowMultiple;

        public OpenDocumentContract(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
        }

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, String[] mimeTypes) {
            return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        }

        @Nullable
        @Override
        public Intent parseResult(int resultCode, @Nullable Intent intent) {
            // Any result code other than RESULT_OK, such as a cancel, gives null.
            return resultCode == Activity.RESULT_OK ? intent : null;
        }
    }
}
