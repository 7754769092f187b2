/*
 * Starts actions in other apps through intents: dialing, composing email, opening send-to and
 * dialer URIs, and building a store-listing intent. Each method that launches something first
 * checks with canHandleIntent that some activity resolves the intent. It then calls
 * BaseProfileManager's onTempDisableLockImmediately and starts the activity; when nothing
 * resolves, it shows the action-cannot-complete dialog instead. buildEmailIntent and
 * getMarketIntent only build intents, and the email helpers pass theirs to launchIntent, which
 * holds that shared check-and-start path.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;

import java.util.List;

import app.core.ShareIntents;
import app.resources7.StringResources;

public class IntentHelper {
    /**
     * Does nothing for a null or empty number. The dialer opens only when the device reports the
     * telephony feature and an activity resolves the tel: intent; otherwise the user gets the
     * cannot-complete dialog.
     */
    public static void dialNumber(final Context context, final String number) {
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            if (hasTelephony( context) && canHandleIntent(context, intent)) {
                // NEW_DOCUMENT opens the dialer as its own entry in recents rather than inside
                // this app's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Called just before startActivity, as in every method of this class that starts
                // an activity.
                BaseProfileManager.getInstance().onTempDisableLockImmediately();
                context.startActivity(intent);
            } else {
                DialogHelper.showSignOutDialogRes(context, TextFormatter.resolveStringRes(StringResources.dialog_message_action_cannot_complete), false);
            }
        }
    }

    /**
     * Returns true when at least one activity matches the intent; flags 0 adds no extra match
     * filtering. An empty list gives false, which callers turn into the cannot-complete dialog
     * instead of calling startActivity.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * Opens an email composer addressed to one recipient with an empty body, through the same
     * resolve check as the other launchers.
     */
    public static void composeEmail(Context context, String to, String subject) {
        launchIntent(context, buildEmailIntent( to, subject, "" ));
    }

    public static void composeSupportEmail(Context context) {
        // The body lists user id, device maker and model, OS release with the API level in
        // parentheses, and app version, one per line; the OS line reads like "OS: 14 (34)".
        String bodyText ="User: " + LoginPrefs.getUserId(context)+"\n";
        bodyText += "Device: " + android.os.Build.MANUFACTURER +" "+android.os.Build.MODEL+"\n";
        bodyText += "OS: " + android.os.Build.VERSION.RELEASE+ " ("+ android.os.Build.VERSION.SDK_INT+")\n";
        bodyText += "App Version: " + ShareIntents.getVersionName(context);
        // Two leading newlines put the device details below two empty lines, leaving room above
        // them for the user's own text.
        launchIntent(context, buildEmailIntent( getSupportEmail(), TextFormatter.getString( StringResources.contact_support_subject), "\n\n"+bodyText));
    }

    public static String getSupportEmail(){
        return "support@app.example";
    }

    /**
     * Strips a trailing ".dev" (four characters) so a development build points at the release
     * package: "com.example.app.dev" becomes "com.example.app". Any other name is returned
     * unchanged.
     */
    public static String getAppPackageName(Context context) {
        String packageName = context.getPackageName();
        if (packageName.endsWith(".dev")) {
            return packageName.substring(0, packageName.length() - 4);
        }

        return packageName;
    }

    /**
     * Chooses the store by the app_market string resource. Each of the two recognised values
     * yields an ACTION_VIEW intent on that store's URI scheme followed by the package name from
     * getAppPackageName. Any other value returns null, so callers must check before starting it.
     * NEW_TASK lets the intent be started from a non-activity context. No resolve check is made
     * here.
     */
    public static Intent getMarketIntent( Context context) {
        String market = TextFormatter.getString( StringResources.app_market);
        if ("amazon".equals(market)) {
            String amazonUri = "amzn://apps/android?p=";

            String packageName = getAppPackageName( context);
            String query = amazonUri + packageName;

            Uri uri = Uri.parse(query);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);


            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            return marketIntent;
        } else if ("google".equals(market)) {
            String googleUri = "market://details?id=";

            String packageName = getAppPackageName( context);

            Uri uri = Uri.parse(googleUri + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            return marketIntent;
        }

        return null;
    }

    /**
     * Builds but does not start the intent. The message/rfc822 type limits the chooser to apps
     * that handle email messages, and EXTRA_EMAIL takes a String array even for one address.
     * NEW_DOCUMENT exists only from Lollipop, so older releases get the clear-when-task-reset flag
     * instead.
     */
    public static Intent buildEmailIntent( String emailAddress, String subject, String bodyText){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ emailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, bodyText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        return intent;
    }

    /**
     * Asks the package manager for the telephony feature; a device without it, such as a tablet
     * with no cellular radio, reports false.
     */
    public static boolean hasTelephony( Context context) {
        boolean telephonySupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        return telephonySupported;
    }

    /**
     * The caller supplies the whole URI, scheme included, such as a mailto: or smsto: address; it
     * is parsed as given.
     */
    public static void openSendTo(final Context context, final String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (canHandleIntent(context, intent)) {
            BaseProfileManager.getInstance().onTempDisableLockImmediately();
            context.startActivity(intent);
        } else {
            DialogHelper.showSignOutDialogRes(context, TextFormatter.resolveStringRes(StringResources.dialog_message_action_cannot_complete), false);
        }
    }

    /**
     * Like dialNumber but takes a complete URI, tel: scheme included, and skips both the empty
     * check and the telephony feature check, relying only on canHandleIntent.
     */
    public static void openDialer(final Context context, final String url) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (canHandleIntent(context, intent)) {
            BaseProfileManager.getInstance().onTempDisableLockImmediately();
            context.startActivity(intent);
        } else {
            DialogHelper.showSignOutDialogRes(context, TextFormatter.resolveStringRes(StringResources.dialog_message_action_cannot_complete), false);
        }
    }

    /**
     * Shared path for prepared intents such as the email ones: resolve check, profile-manager
     * call, then start; the dialog replaces the start when no activity matches.
     */
    public static void launchIntent(Context context, Intent intent) {
        if (canHandleIntent(context, intent)) {
            BaseProfileManager.getInstance().onTempDisableLockImmediately();
            context.startActivity(intent);
        } else {
            DialogHelper.showSignOutDialogRes(context, TextFormatter.resolveStringRes(StringResources.dialog_message_action_cannot_complete), false);
        }
    }
}
