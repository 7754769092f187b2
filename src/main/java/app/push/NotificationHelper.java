/*
 * Builds and posts push notifications. buildNotification, or buildNotificationFromMap which pulls
 * the same fields out of a push data map, fills a NotificationCompat builder with the title, text
 * and group, a content intent that opens the main activity, and a delete intent that broadcasts
 * the dismissal. showNotification then sets the sound and large icon, gets the manager (which
 * registers the channel on Android O and later), and posts under the numeric message id. On O and
 * later the heads-up flag picks between an important and a general channel, and the ids used by
 * the builder and by getNotificationManager are the same two strings. showCustomNotification and
 * showImageNotification are wrappers that add a custom expanded view or a large image before
 * handing off to showNotification.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.messaging.PCNotificationDismissReceiver;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import java.util.Collections;
import java.util.Map;

import app.core.AppContext;
import app.core.ShareIntents;
import app.core.UriUtils;

import app.helpers.TextFormatter;

public class NotificationHelper {
    /**
     * Returns the builder without posting it, so callers can still replace the content intent or
     * add actions. A null or empty title falls back to the application name string; a null alert
     * simply leaves the text empty.
     */
    public static NotificationCompat.Builder buildNotification(Context context, String title, String alert, String actionUrl, String userMessageId, String type, boolean shouldActAsHeadsUpNotification) {
        if (TextUtils.isEmpty(title)) {
            title = TextFormatter.getString(R.string.application_name);
        }
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context);
        } else {
            // These two channel ids match the ones getNotificationManager registers, so the
            // heads-up flag selects the same channel in both places.
            mBuilder = new NotificationCompat.Builder(context, shouldActAsHeadsUpNotification ? "RemoteMessagingUtils.NOTIFICATION_CHANNELS_IMPORTANT_NOTIFICATIONS_ID" : "RemoteMessagingUtils.NOTIFICATION_CHANNELS_GENERAL_NOTIFICATIONS_ID");
        }

        // BigTextStyle shows the full alert when the notification is expanded, while
        // setContentText gives the collapsed single line. Every notification built here shares one
        // group key, so the system can bundle them together.
        mBuilder
            .setLocalOnly(true)
            .setAutoCancel(true)
            .setTicker(title)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.ic_logo)
            .setStyle(new NotificationCompat.BigTextStyle()
            .bigText(alert))
            .setContentText(alert)
            .setGroup("com.bridezo.pcapandroid.PCAP_NOTIFICATION");
        // Before O there are no channels, so high priority is what makes the notification pop up;
        // from O on the IMPORTANCE_HIGH channel does that.
        if (shouldActAsHeadsUpNotification) mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setContentIntent(createContentIntent(context, actionUrl, userMessageId, type))
                .setDeleteIntent(createDeleteIntent(context, userMessageId));

        return mBuilder;
    }

    /**
     * Values are read with unchecked String casts, so a non-String value under any of these keys
     * throws ClassCastException. Absent keys give null, which buildNotification accepts.
     */
    public static NotificationCompat.Builder buildNotificationFromMap(Context context, Map map, boolean shouldActAsHeadsUpNotification) {
        String title = (String) map.get("title");
        String alert = (String) map.get("alert");
        String actionUrl = (String) map.get("actionUrl");
        String userMessageId = (String) map.get("pc-userMessageId");
        String type = (String) map.get("pc-type");
        return buildNotification(context, title, alert, actionUrl, userMessageId, type, shouldActAsHeadsUpNotification);
    }

    public static PendingIntent createContentIntent(Context context, String actionUrl, String userMessageId, String type) {
        // intent to open the main activity
        Intent contentIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK drops
        // any existing task so the main activity starts fresh.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (actionUrl != null && !actionUrl.isEmpty()) {
            Uri destinationUri = UriUtils.parseUri(actionUrl);
            // For type "offer" the source is "OFFER--PUSH", and an actionUrl without a query gains
            // ?messageTemplate=offer&source=OFFER--PUSH; with no type the source is just "PUSH"
            // and messageTemplate is left out.
            String source = !TextUtils.isEmpty(type) ? type.toUpperCase()+"--PUSH" : "PUSH";
            Uri.Builder updateUri = destinationUri.buildUpon();
            if(!TextUtils.isEmpty(type)) {
                updateUri.appendQueryParameter("messageTemplate", type);
            }
            updateUri.appendQueryParameter("source", source);
            contentIntent.setData(updateUri.build());
        }
        // pass the message id and type along as extras
        if (userMessageId != null && !userMessageId.isEmpty()) {
            contentIntent.putExtra("pc-userMessageId", userMessageId);
        }
        if (type != null && !type.isEmpty()) {
            contentIntent.putExtra("pc-type", type);
        }

        // create the pending intent to launch the content intent
        int requestCode = (int) (System.currentTimeMillis() & 0x0FFFFFFF);
        // Masking to 0x0FFFFFFF keeps the request code non-negative, and notifications made in
        // different milliseconds get different codes, so each one gets its own PendingIntent
        // instead of reusing an earlier one whose extras differ.
        return PendingIntent.getActivity(context, requestCode, contentIntent, ShareIntents.getPendingIntentFlags());
    }

    public static PendingIntent createDeleteIntent(Context context, String userMessageId) {
        // build the intent
        Intent notificationDismissIntent = new Intent(context, PCNotificationDismissReceiver.class);
        // The receiver gets a fixed ACTION_DELETE action; which message was dismissed travels only
        // in the extra.
        notificationDismissIntent.setAction(Intent.ACTION_DELETE);
        if (userMessageId != null && !userMessageId.isEmpty()) {
            notificationDismissIntent.putExtra("pc-userMessageId", userMessageId);
        }

        // PendingIntent matching ignores extras, so the request code is taken from the message id
        // to give each message its own dismiss intent.
        int requestCode = userMessageId != null ? userMessageId.hashCode() : 0;
        // A null id uses request code 0, so all dismiss intents without an id share one
        // PendingIntent.
        return PendingIntent.getBroadcast(context, requestCode, notificationDismissIntent, ShareIntents.getImmutableIntentFlag());
    }

    /**
     * Creating the channel on every call is harmless for an id that already exists, because the
     * platform keeps the existing channel and its user settings.
     */
    public static NotificationManager getNotificationManager(Context context, boolean shouldActAsHeadsUpNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return notificationManager;

        String channelName = shouldActAsHeadsUpNotification ?
                TextFormatter.getString(R.string.app_setting_notification_channels_important_notification) :
                TextFormatter.getString(R.string.app_setting_notification_channels_general_notification);
        NotificationChannel channel = shouldActAsHeadsUpNotification ?
                new NotificationChannel(
                        "RemoteMessagingUtils.NOTIFICATION_CHANNELS_IMPORTANT_NOTIFICATIONS_ID",
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH) :
                new NotificationChannel(
                        "RemoteMessagingUtils.NOTIFICATION_CHANNELS_GENERAL_NOTIFICATIONS_ID",
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);

        // Badge and light settings take effect only when the channel is first created; later calls
        // with the same id cannot change them.
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);

        notificationManager.createNotificationChannel(channel);
        return notificationManager;
    }

    /**
     * Builds with heads-up off, then fills a custom expanded layout with the title, the alert and
     * the bitmap, and also uses the bitmap as the large icon.
     */
    public static void showCustomNotification(Context context, String title, String alert, String actionUrl, String userMessageId, String type, String sound, Bitmap imageBitmap, boolean shouldActAsHeadsUpNotification) {
        NotificationCompat.Builder builder = NotificationHelper.buildNotification(
                context, title, alert, actionUrl, userMessageId, type, false);

        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.notification_animation_layout);
        view.setTextViewText(androidx.media.R.id.title, title);
        view.setTextViewText(com.talkable.sdk.R.id.message, alert);
        view.setImageViewBitmap(R.id.imageview, imageBitmap);

        builder.setCustomBigContentView(view);
        builder.setLargeIcon(imageBitmap);

        showNotification(context, builder, userMessageId, sound, imageBitmap, shouldActAsHeadsUpNotification, false);
    }

    /**
     * Posting needs a numeric message id: an empty id returns without posting anything, and a
     * non-numeric one makes Integer.parseInt throw NumberFormatException. Posting again with the
     * same id replaces the earlier notification.
     */
    public static void showNotification(Context context, NotificationCompat.Builder builder, String userMessageId, String sound, Bitmap imageBitmap, boolean impression, boolean shouldActAsHeadsUpNotification) {
        // don't show the notification with no message id
        if (TextUtils.isEmpty(userMessageId)) return;

        // "default" turns on the default notification sound and the pattern wait 300 ms, vibrate
        // 200, pause 100, vibrate 500. Null clears both, and any other string leaves the builder's
        // sound and vibration as they were.
        if (sound != null && sound.equals("default")) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVibrate(new long[]{300, 200, 100, 500});
        }
        if (sound == null) {
            builder.setSound(null);
            builder.setVibrate(null);
        }

        if (imageBitmap != null) builder.setLargeIcon(imageBitmap);

        // The channel is created here, before notify, so on O and later the notification never
        // goes to a channel that has not been registered.
        NotificationManager notificationManager = getNotificationManager(context, shouldActAsHeadsUpNotification);
        notificationManager.notify(Integer.parseInt(userMessageId), builder.build());

        // The id is wrapped as a one-element bracketed list, so "42" becomes "[42]", and is
        // reported as impressed with source PUSH_NOTIFICATION.
        if (impression) {
            // mark the message as impressed
            String messages = "[" + userMessageId + "]";
            MessageManager msgMgr = MessageManager.getInstance(AppContext.getAppContext());
            msgMgr.updateUserMessageIds(messages, Collections.singletonList("markImpressed"), "PUSH_NOTIFICATION", null);
        }
    }

    /**
     * Builds without heads-up and always reports an impression; the bitmap becomes the large icon
     * inside showNotification when it is not null.
     */
    public static void showImageNotification(Context context, String title, String alert, String actionUrl, String userMessageId, String type, String sound, Bitmap imageBitmap) {
        NotificationCompat.Builder builder = NotificationHelper.buildNotification(
                context, title, alert, actionUrl, userMessageId, type, false);

        showNotification(context, builder, userMessageId, sound, imageBitmap, true, false);
    }
}
