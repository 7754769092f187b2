package app.core;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class UriUtils {

    /**
     * Strips one leading "#" and then one leading "/", so "#/a/b" parses as "a/b". Empty input
     * gives an empty Uri, never null.
     */
    public static Uri parseUri(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return new Uri.Builder().build();
        }

        if (uriString.startsWith("#")) {
            uriString = uriString.substring(1);
        }

        if (uriString.startsWith("/")) {
            uriString = uriString.substring(1);
        }

        Uri uri = Uri.parse(uriString).buildUpon().build();
        return uri;
    }

    /**
     * Returns null, instead of an empty Uri, for empty input.
     */
    public static Uri parseUriOrNull(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        return parseUri(uriString);
    }

    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    public static String getFileName(Uri uri) {
        return UriUtils2.getFileName(uri);
    }
}
