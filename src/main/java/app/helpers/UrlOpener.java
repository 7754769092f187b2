/*
 * Opens URLs either as file downloads or in the in-app web view, and opens the external browser.
 * openUrlOrDownload is the main path: it resolves scheme-less URLs against the server root and
 * tries startDownloadAuto. That starts a FileDownloadTask when the URL's path ends with a known
 * FileType extension; otherwise WebViewActivity opens. applyWebViewExtras both adds the optional
 * web view extras and starts the activity, so every web view opening here ends in it. Starting a
 * download needs external storage to be mounted.
 */
package app.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.webview.WebView;
import com.bridezo.pcapandroid.core.ui.webview.WebViewActivity;

import java.net.MalformedURLException;
import java.net.URL;

import app.core.DeviceUtils;
import app.resources7.StringResources;

public class UrlOpener {
    /**
     * The context must be an AppCompatActivity, because it is cast before anything else; another
     * Context type throws ClassCastException. With storage unmounted it shows a dialog and returns
     * null. usePwService is set before execute starts the task, which receives url and description
     * as its two parameters.
     */
    public static FileDownloadTask startDownload(Context context, String url, String fileDescription, boolean isPwPage, FileDownloadTask.FileType type) {
        AppCompatActivity activity = ( AppCompatActivity )context;
        if(!DeviceUtils.isExternalStorageMounted()){
            DialogHelper.showSignOutDialogRes( activity, TextFormatter.resolveStringRes(StringResources.dialog_message_external_storage_unavailable), false);
            return null;
        }else{
            // The toast text is the downloading string, a space, then the description, e.g.
            // "Downloading Statement" when that string reads "Downloading".
            Toast.makeText(activity, TextFormatter.getString(StringResources.downloading) + " " + fileDescription, Toast.LENGTH_SHORT).show();
            FileDownloadTask task = new FileDownloadTask(activity, type);
            task.usePwService = isPwPage;
            task.execute(url, fileDescription);
            return task;
        }
    }

    public static FileDownloadTask startDownloadAuto(Context context, String url, String fileDescription, WebView.ExtensionChecker extensionChecker) {
        try {
            // A URL that java.net.URL cannot parse, such as one with no protocol, ends in the
            // catch and returns null.
            String path = new URL(url).getPath();

            if (!TextUtils.isEmpty(path)) {
                // An extension from the checker takes precedence over the path, so a URL whose
                // path has no file extension can still download. The checker is called twice and
                // should give the same answer both times.
                if (extensionChecker != null && extensionChecker.getExtension(url) != null) {
                    /*
                        With this callback we can check file extension by the url.
                     */
                    return startDownloadWithType(context, url, fileDescription, extensionChecker.getExtension(url));
                } else {
                    /*
                        If the extra data wasn't provided we will have to decide which extension to use by the url.
                     */
                    FileDownloadTask.FileType fileType = downloadType(path);
                    if (fileType != null) {
                        return startDownloadWithType(context, url, fileDescription, fileType);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Null means no download started: empty path, no matching type, malformed URL, or the
        // storage dialog from startDownload.
        return null;
    }

    /**
     * Case-insensitive substring test against a fixed list of fragments; a match anywhere in the
     * string, host or path, counts. A null argument throws NullPointerException from toLowerCase.
     */
    public static boolean isSpecialUrl(String searchWord) {
        String url = searchWord.toLowerCase();
        return url.contains("advisorschedule") || url.contains("timetap") || url.contains("timetrade")
                || url.contains("timedriver") || url.contains("investing/build-your-personal-strategy");
        }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for its scheme, as a separate document in
     * recents.
     */
    public static void openInBrowser(final Context context, final String url) {
        BaseProfileManager.getInstance().onTempDisableLockImmediately();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(intent);
    }

    /**
     * Only non-null strings and true flags become extras, so WebViewActivity finds no key at all
     * for every default. The method ends by starting the activity, so the caller must put the data
     * or HTML on the intent beforehand.
     */
    public static void applyWebViewExtras(Context context, Intent intent, String title, String userAgent, boolean disableTimeout, boolean backButtonCloses, boolean queryOnClose, String shareUrl) {
        if (title != null) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (userAgent != null) {
            intent.putExtra("USER_AGENT_STRING", userAgent);
        }

        if (disableTimeout) {
            intent.putExtra("bridezo.extra.DISABLE_TIMEOUT", true);
        }

        if (backButtonCloses) {
            intent.putExtra("com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.BACK_BUTTON_CLOSES", true);
        }

        if (queryOnClose) {
            intent.putExtra("com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.QUERY_SESSION_ON_CLOSE", true);
        }

        if (shareUrl != null) {
            intent.putExtra("com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.EXTRA_SHARE_URL", shareUrl);
        }
        context.startActivity(intent);
    }

    /**
     * The page goes in the HTML text extra with no data URI, whereas openUrlOrDownload sets its
     * URL as the intent data.
     */
    public static void openHtmlInWebView(Context context, String htmlPage, String title, String userAgent, boolean disableTimeout, boolean backButtonCloses, boolean queryOnClose, String shareUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlPage);
        applyWebViewExtras(context, intent, title, userAgent, disableTimeout, backButtonCloses, queryOnClose, shareUrl);
    }

    /**
     * Returns the started download task, or null when the URL went to the web view or nothing
     * opened. The URL is also passed as the share URL.
     */
    public static FileDownloadTask openUrlOrDownload(Context context, String url, String title, String userAgent, boolean disableTimeout, boolean backButtonCloses, boolean queryOnClose ) {
        // A URL without a scheme (a page of the app's own site, such as the terms of use) is on the
        // environment's root, as WebServiceTask resolves a URL without a host.
        if (Uri.parse(url).getScheme() == null) {
            // The two parts are joined with nothing between them: "terms.html" becomes the root
            // URL immediately followed by "terms.html".
            url = PCServerEnvironmentUtils.rootUrl(context) + url;
        }
        FileDownloadTask task = startDownloadDefault( context, url, title);
        // The web view opens when no download started, except when storage is unmounted and the
        // URL has a download extension: startDownload has then already shown the storage dialog,
        // so nothing more opens. On an unmounted device a plain page URL still opens.
        if (task == null && (DeviceUtils.isExternalStorageMounted() || !matchesDownloadType(url))) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.setData(Uri.parse(url));
            applyWebViewExtras(context, intent, title, userAgent, disableTimeout, backButtonCloses, queryOnClose, url );
        }
        return task;
    }

    /**
     * Applies the same path-extension rule as startDownloadAuto without a checker, so
     * openUrlOrDownload can tell which kind of URL produced a null task.
     */
    private static boolean matchesDownloadType(String url) {
        try {
            String path = new URL(url).getPath();
            return !TextUtils.isEmpty(path) && downloadType(path) != null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The first FileType in declaration order whose extension ends the path, or null. getPath()
     * leaves out the query string, so "?x=1" does not block a match.
     */
    private static FileDownloadTask.FileType downloadType(String path) {
        // Because the first match wins, if one extension is a suffix of another, the longer one
        // must be declared first, or the shorter one claims its files.
        for (FileDownloadTask.FileType fileType : FileDownloadTask.FileType.values()) {
            if (path.endsWith(fileType.getExtension())) {
                return fileType;
            }
        }
        return null;
    }

    /**
     * OK opens the browser and then dismisses the dialog; Cancel only dismisses it.
     */
    public static void showLeaveAppDialog(final Context context, final String url) {
        new AlertDialog.Builder(context)
                .setMessage("This will leave the app and go to your browser.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openInBrowser( context, url);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();

    }

    /**
     * This overload and startDownloadWithType both start a download with usePwService false and
     * the given type.
     */
    public static FileDownloadTask startDownload(Context context, String url, String fileDescription, FileDownloadTask.FileType forcedType) {
        return startDownload(context, url, fileDescription, false, forcedType);
    }

    public static FileDownloadTask startDownloadWithType(Context context, String url, String fileDescription, FileDownloadTask.FileType forcedType) {
        return startDownload(context, url, fileDescription, false, forcedType);
    }

    public static FileDownloadTask startDownloadDefault(Context context, String url, String fileDescription) {
        return startDownloadAuto(context, url, fileDescription, null);
    }

    public static void openWebView(Context context, String htmlPage, String title) {
        openHtmlInWebView(context, htmlPage, title, null, false, false, false, null);
    }

    public static void openWebViewWithShare(Context context, String htmlPage, String title, String shareUrl) {
        openHtmlInWebView(context, htmlPage, title, null, false, false, false, shareUrl);
    }

    /**
     * Opens with the back-button-closes and query-on-close options both off.
     */
    public static FileDownloadTask openWebViewLocked(Context context, String url, String title, String userAgent, boolean disableTimeout) {
        return openWebViewOptions(context, url, title, userAgent, disableTimeout, false);
    }

    public static FileDownloadTask openWebViewOptions(Context context, String url, String title, String userAgent, boolean disableTimeout, boolean backButtonCloses) {
        return openUrlOrDownload(context, url, title, userAgent, disableTimeout, backButtonCloses, false);
    }

    /**
     * A titleResId of -1 falls back to the short application name. The task returned by
     * openWebViewOptions is discarded.
     */
    public static void openWebViewByResource(Context context, String url, int titleResId, String userAgent, boolean disableTimeout) {
        if (titleResId == -1){
            titleResId = StringResources.application_name_short;
        }

        openWebViewOptions(context, url, TextFormatter.getString(titleResId), userAgent, disableTimeout, false );
    }
}
