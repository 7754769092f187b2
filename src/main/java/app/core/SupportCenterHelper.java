package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.helpers.UrlOpener;

/**
 * Opens the help centre (helpcenter.example, whose links DeepLinkRouter turns into the support
 * centre screen) in the app's web view: its start page, a section, an article, or the new-request
 * form with the signed-in user's email filled in.
 */
public class SupportCenterHelper {

    public static final String HELP_CENTER_URL = "https://helpcenter.example/hc/en-us";

    private static String username;

    /** A new start of the app has no signed-in user yet. */
    public static void init() {
        username = null;
    }

    public static void setUsername(String user) {
        username = user;
    }

    public static void openSupportCenter(Context context) {
        UrlOpener.openWebViewByResource(context, HELP_CENTER_URL, -1, null, false);
    }

    public static void showSupportCenter(Context context) {
        openSupportCenter(context);
    }

    public static void openSection(Context context, long sectionId) {
        UrlOpener.openWebViewByResource(context, HELP_CENTER_URL + "/sections/" + sectionId, -1, null, false);
    }

    public static void openArticle(Context context, long articleId) {
        UrlOpener.openWebViewByResource(context, HELP_CENTER_URL + "/articles/" + articleId, -1, null, false);
    }

    public static void showArticle(Context context, long articleId) {
        openArticle(context, articleId);
    }

    public static void submitSupportRequest(Context context) {
        Uri.Builder form = Uri.parse(HELP_CENTER_URL + "/requests/new").buildUpon();
        if (!TextUtils.isEmpty(username)) {
            form.appendQueryParameter("tf_anonymous_requester_email", username);
        }
        UrlOpener.openWebViewByResource(context, form.build().toString(), -1, null, false);
    }
}
