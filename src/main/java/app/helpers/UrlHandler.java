/*
 * Decides what the app does with a URL reached inside its web content. Mail, phone and
 * calendar-template links become system intents, and links that map to an app screen become in-app
 * navigation. handleInternalNavigation routes by the part after '#' through DeepLinkRouter, stores
 * a pending navigation on AppNavigationManager and then opens the main activity. handleUrl
 * broadcasts the pending navigation instead. The boolean results tell the caller whether the URL
 * was taken over.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.CookieUtils;
import com.bridezo.pcapandroid.core.net.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import app.analytics2.AnalyticsTracker2;
import app.core.AppContext;
import app.core.UriUtils;
import app.registry.ServiceRegistry;
import app.referral.ReferralNavigator;

public class UrlHandler {

    public static void addCalendarEvent(Context context, String title, String startTime, String endTime, String location, String description) {

        // If either time comes back null, no intent is sent and the method returns quietly.
        Date start = DateUtils2.parseDateWithUtcFlag(startTime, "yyyyMMdd'T'HHmmss", false);
        Date end = DateUtils2.parseDateWithUtcFlag(endTime, "yyyyMMdd'T'HHmmss", false);

        if (start != null && end != null) {

            Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.DESCRIPTION, description);

            context.startActivity(intent);
        }
    }

    public static boolean urlMatchesPath(String testUrl, String comparePath) {
        if (testUrl == null) {
            return false;
        }
        Uri uriTestUrl = Uri.parse(testUrl);
        String lowerTestPath = uriTestUrl.getPath();
        // Opaque URLs have no path to compare
        if (lowerTestPath == null) {
            return false;
        }
        lowerTestPath = lowerTestPath.toLowerCase();

        return comparePath.toLowerCase().contains(lowerTestPath);
    }

    // See if we can handle this external URL internally
    public static boolean handleInternalNavigation(Context context, NavigationCode currentNavigationCode, String previousUrl, String newUrl) {
        if (context == null) {
            return false;
        }
        if (previousUrl != null && previousUrl.equalsIgnoreCase(newUrl)) {
            return false;
        }
        if (UrlOpener.isSpecialUrl(newUrl)) {
            AnalyticsTracker2.trackExternalWebsite(newUrl, previousUrl, "");
            UrlOpener.showLeaveAppDialog(context, newUrl);
            return true;
        }

        // Route by the part after '#'
        String internalUrl = newUrl.substring(newUrl.indexOf("#") + 1, newUrl.length());
        NavigationCode newNavigationCode = DeepLinkRouter.getNavigationCodeForUri(Uri.parse(internalUrl));

        // No navigation code, so sync cookies for this URL
        if (newNavigationCode == NavigationCode.AppNavigationScreenNone) {
            CookieUtils.syncDomainCookies(context, newUrl);

            return false;
        }
        // Don't send another intent for our current navigation destination.
        if (currentNavigationCode == newNavigationCode) {
            return false;
        }
        if (newNavigationCode == NavigationCode.APPOINTMENT_LEGACY) {
            return false;
        }
        Uri navigationUri = UriUtils.parseUri(internalUrl);
        // The pending navigation is stored before the main activity is opened; the method returns
        // true even when no ReferralNavigator is registered.
        AppNavigationManager.getInstance().setPendingNavigation(context, navigationUri, false);
        ReferralNavigator navigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
        if (navigator != null) {
            navigator.goToMainActivity(context);
        }
        return true;
    }

    public static boolean handleUrl(Context context, String previousUrl, String newUrl, boolean urlHandled) {
        if (context == null) {
            return false;
        }
        // A new URL that contains the previous page's path counts as the same page and is not
        // handled.
        if (urlMatchesPath(previousUrl, newUrl)) {
            return false;
        }
        Uri uri = Uri.parse(newUrl);
        String scheme = uri.getScheme();

        if (scheme != null && scheme.equalsIgnoreCase("mailto")) {
            String to = uri.getSchemeSpecificPart();
            if (to != null && to.equalsIgnoreCase(IntentHelper.getSupportEmail())) {
                IntentHelper.composeSupportEmail(context);
            }
            else {
                IntentHelper.openSendTo(context, newUrl);
            }
            urlHandled = true;
        }
        else if (scheme != null && scheme.equalsIgnoreCase("tel")) {
            IntentHelper.openDialer(context, newUrl);
            urlHandled = true;
        }
        else if (newUrl.toLowerCase().contains("calendar/event?action=template")) {
            // This branch drops the caller's flag and sets it to true only once the event intent
            // has been sent.
            urlHandled = false;
            try {
                newUrl = URLDecoder.decode(newUrl, HttpUtils.UTF8());
                String title = TextFormatter.substringBetween(newUrl, "&text=", "&");
                String time = TextFormatter.substringBetween(newUrl, "&dates=", "&");
                // dates holds the start and end separated by '/'; a value without '/' throws
                // ArrayIndexOutOfBoundsException, which is caught below and leaves the result
                // false.
                String startTime = time.split("/")[0];
                String endTime = time.split("/")[1];
                String location = TextFormatter.substringBetween(newUrl, "&location=", "&");
                String[] detailsParts = newUrl.split("&details=");
                // Everything after "&details=" is taken, including any parameters that follow it.
                String description = detailsParts.length > 1 ? detailsParts[1] : null;

                addCalendarEvent(context, title, startTime, endTime, location, description);

                urlHandled = true;

            }
            catch (UnsupportedEncodingException | NullPointerException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        else {
            Uri uriUrl = UriUtils.parseUri(newUrl);
            ActionContext actionContext = DeepLinkRouter.buildActionContext(uriUrl);

            // Only a real screen code counts; otherwise the caller's urlHandled value passes
            // through unchanged.
            if (actionContext != null && actionContext.navigationCode != null && actionContext.navigationCode != NavigationCode.AppNavigationScreenNone) {
                AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), uriUrl);
                urlHandled = true;
            }
        }
        return urlHandled;
    }
}
