/*
 * Builds and launches a share chooser for plain text that lists a few preferred apps first, then
 * every other app able to receive ACTION_SEND text. shareText queries the matching activities once
 * and hands a modifiable copy to createPackageIntent for each preferred app or app group; each
 * match is removed, so the later pass over the remaining activities does not list it twice. Email
 * apps receive subject and msgBody, others msg. It also caches the app's version name and code and
 * picks PendingIntent flags by API level.
 */
package app.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.bridezo.pcapandroid.R;

public class ShareIntents
{

    /**
     * Null until the first successful lookup; a failed lookup leaves them null so the next call
     * tries again.
     */
    public static String cachedVersionName = null;
    public static String cachedVersionCode = null;
    /**
     * Compared with activityInfo.packageName; the email and messaging names are grouped by
     * getEmailPackages and getMessagingPackages, and the last three are each looked up alone.
     */
    public static String samsungMessagingPackage = "com.samsung.android.messaging";
    public static String samsungEmailPackage = "com.samsung.android.email.provider";
    public static String googleMessagesPackage = "com.google.android.apps.messaging";
    public static String gmailPackage = "com.google.android.gm";
    public static String googleDocsPackage = "com.google.android.apps.docs";
    public static String telegramPackage = "org.telegram.messenger";
    public static String whatsappPackage = "com.whatsapp";
    public static String groupmePackage = "com.groupme.android";
    public static String facebookMessengerPackage = "com.facebook.orca";
    public static String slackPackage = "com.Slack";
    public static String textraPackage = "com.textra";
    public static String outlookPackage = "com.microsoft.office.outlook";
    public static String yahooMailPackage = "com.yahoo.mobile.client.android.mail";
    public static String twitterPackage = "com.twitter.android";
    public static String facebookPackage = "com.facebook.katana";
    public static String linkedinPackage = "com.linkedin.android";

    /**
     * The context must be able to start an activity. When activityClass is given, a broadcast
     * PendingIntent to it carries every shareSource entry as a string extra and becomes the
     * chooser's callback.
     */
    public static void shareText(Context context, String msg, String subject, String msgBody, Class<?> activityClass, HashMap<String, String> shareSource)
    {
        PendingIntent selectedIntent = null;
        if (activityClass != null)
        {
            Intent intent = new Intent(context, activityClass);
            if (shareSource != null)
            {
                for (String key : shareSource.keySet())
                {
                    intent.putExtra(key, shareSource.get(key));
                }
            }

            // PendingIntents are matched without comparing extras, so with request code 0 and
            // FLAG_UPDATE_CURRENT a later call for the same activityClass updates the extras of
            // the earlier one.
            selectedIntent = PendingIntent.getBroadcast(context, 0, intent, getPendingIntentFlags());
        }

        Intent sharingIntent;
        PackageManager pm = context.getPackageManager();
        sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        List<Intent> targetedShareIntents = new ArrayList<>();
        List<ResolveInfo> availableActivities = new ArrayList<>();
        // Copied into a new list because createPackageIntent removes matched entries from it.
        availableActivities.addAll(pm.queryIntentActivities(sharingIntent, 0));

        List<String> packagesToInclude = new ArrayList<>();
        List<String> emailPackages;
        List<String> messagingPackages;
        Intent twitterShareIntent;
        Intent linkedInShareIntent;
        Intent facebookShareIntent;
        Intent emailShareIntent;
        Intent messagingShareIntent;

        // Add twitter share
        packagesToInclude.add(twitterPackage);
        // The three single-package lookups reuse one list; createPackageIntent removes a matched
        // name, and clear() empties the list either way before the next name.
        twitterShareIntent = createPackageIntent(availableActivities, packagesToInclude, null, msg);
        if (twitterShareIntent != null)
        {
            targetedShareIntents.add(twitterShareIntent);
        }

        // Add LinkedIn share
        packagesToInclude.clear();
        packagesToInclude.add(linkedinPackage);
        linkedInShareIntent = createPackageIntent(availableActivities, packagesToInclude, null, msg);
        if (linkedInShareIntent != null)
        {
            targetedShareIntents.add(linkedInShareIntent);
        }

        // Add Facebook share
        packagesToInclude.clear();
        packagesToInclude.add(facebookPackage);
        facebookShareIntent = createPackageIntent(availableActivities, packagesToInclude, null, msg);
        if (facebookShareIntent != null)
        {
            targetedShareIntents.add(facebookShareIntent);
        }

        // Add email share
        emailPackages = new ArrayList<>();
        // Copied into an ArrayList because Arrays.asList is fixed-size, while createPackageIntent
        // and the loop below remove names.
        emailPackages.addAll(getEmailPackages());
        // Names are tried in list order, so the earliest one with a matching activity wins; the
        // rest stay in emailPackages for the loop below.
        emailShareIntent = createPackageIntent(availableActivities, emailPackages, subject, msgBody);
        if (emailShareIntent != null)
        {
            targetedShareIntents.add(emailShareIntent);
        }


        // Add messaging package share
        messagingPackages = new ArrayList<>();
        messagingPackages.addAll(getMessagingPackages());
        messagingShareIntent = createPackageIntent(availableActivities, messagingPackages, null, msg);
        if (messagingShareIntent != null)
        {
            targetedShareIntents.add(messagingShareIntent);
        }


        // Every activity not taken by a preferred entry is added here; one from a remaining email
        // or messaging package goes to the front when its group's preferred intent is null, and is
        // appended otherwise.
        for (ResolveInfo resolveInfo : availableActivities)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent shareCustom = new Intent();

            shareCustom.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            shareCustom.setPackage(packageName);
            shareCustom.setAction(Intent.ACTION_SEND);
            shareCustom.setType("text/plain");

            if (emailPackages.contains(packageName))
            {
                shareCustom.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareCustom.putExtra(Intent.EXTRA_TEXT, msgBody);

                // With the name removed, a second activity from the same package falls to the else
                // branch and gets msg instead of the email text.
                emailPackages.remove(packageName);
                if (emailShareIntent == null)
                {
                    targetedShareIntents.add(0, shareCustom);
                }
                else
                {
                    targetedShareIntents.add(shareCustom);
                }
            }
            // Non-email packages get the plain message text
            else
            {
                shareCustom.putExtra(Intent.EXTRA_TEXT, msg);

                if (messagingPackages.contains(packageName))
                {
                    messagingPackages.remove(packageName);

                    if (messagingShareIntent == null)
                    {
                        targetedShareIntents.add(0, shareCustom);
                    }
                    else
                    {
                        targetedShareIntents.add(shareCustom);
                    }
                }
                else
                {
                    targetedShareIntents.add(shareCustom);
                }
            }
        }

        // The base intent, holding the email-style subject and body, is what the chooser resolves
        // for its own list; the prepared intents are supplied separately as initial intents.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msgBody);

        Intent chooserIntent;
        // The three-argument createChooser with an IntentSender needs API 22, hence the strict
        // comparison with LOLLIPOP; on older devices, or without activityClass, no callback is
        // attached.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && selectedIntent != null)
        {
            chooserIntent = Intent.createChooser(sharingIntent, context.getString(R.string.share), selectedIntent.getIntentSender());
        }
        else
        {
            chooserIntent = Intent.createChooser(sharingIntent, context.getString(R.string.share));
        }

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        context.startActivity(chooserIntent);
    }

    /**
     * Returns an ACTION_SEND text intent aimed at the exact activity of the first listed name that
     * matches a package ignoring case, or null when none match. It mutates both lists, so callers
     * must pass modifiable ones.
     */
    public static Intent createPackageIntent(List<ResolveInfo> availableActivities, List<String> packagesToInclude, String subject, String msgBody)
    {
        Intent shareIntent = null;
        for (String packageToCheck : packagesToInclude)
        {
            for (ResolveInfo resolveInfo : availableActivities)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName.equalsIgnoreCase(packageToCheck))
                {
                    shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    shareIntent.setPackage(packageName);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    if (!TextUtils.isEmpty(subject))
                    {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, msgBody);

                    // Removing during for-each iteration works here only because both loops exit
                    // at once afterwards, so neither iterator advances again.
                    packagesToInclude.remove(packageToCheck);
                    availableActivities.remove(resolveInfo);
                    break;
                }
            }

            if (shareIntent != null)
                break;
        }

        return shareIntent;
    }

    public static List<String> getEmailPackages()
    {
        // Returns a fixed-size list; callers that remove entries copy it first, as shareText does.
        return Arrays.asList(gmailPackage, outlookPackage, samsungEmailPackage, yahooMailPackage);
    }

    public static List<String> getMessagingPackages()
    {
        return Arrays.asList(googleMessagesPackage, samsungMessagingPackage, telegramPackage, whatsappPackage, groupmePackage, facebookMessengerPackage, slackPackage, textraPackage);
    }

    /**
     * Returns versionCode as a decimal string, for example 42 becomes "42"; null when the package
     * is not found.
     */
    public static String getVersionCode(Context context)
    {
        if (cachedVersionCode == null)
        {
            PackageInfo pInfo = null;
            try
            {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionCode = Integer.valueOf(pInfo.versionCode).toString();
            }
            catch (PackageManager.NameNotFoundException e1)
            {
                e1.printStackTrace();
            }
        }

        return cachedVersionCode;
    }

    /**
     * A null versionName is not cached and is looked up again on the next call.
     */
    public static String getVersionName(Context context)
    {
        if (cachedVersionName == null)
        {
            PackageInfo pInfo = null;
            try
            {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = pInfo.versionName;

            }
            catch (PackageManager.NameNotFoundException e1)
            {
                e1.printStackTrace();
            }
        }

        return cachedVersionName;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * FLAG_IMMUTABLE exists from API 23; below that the result is 0.
     */
    public static int getImmutableIntentFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    public static int getPendingIntentFlags() {
        // On API 23 and up both bits are set; on API 22 only FLAG_UPDATE_CURRENT.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
