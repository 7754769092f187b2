/*
 * Receives Wearable data-layer events, acknowledges each data item back to the node that sent it,
 * and turns two kinds of changed data items into local notifications. onDataChanged freezes the
 * event batch, opens one GoogleApiClient with blocking calls, and dispatches by URI path.
 * User-message items fan out into one notification per nested DataMap. Push-notification items
 * build a notification whose display intent opens an animation activity, carrying the title, the
 * message and the image data fetched as assets. The asset loaders connect and then disconnect the
 * same client they are passed, so the event loop reconnects before each acknowledgement.
 */
package com.bridezo.pcapandroid;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.bridezo.pcapandroid.messaging.NotificationUtils;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.ui.main.NotificationAnimationActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds no state between callbacks: each onDataChanged call creates its own GoogleApiClient and
 * passes it down to the helpers that need it.
 */
public class DataLayerListenerService extends WearableListenerService {

    private static final String TAG = "DataListenerService";

    /* Path of data items carrying new user messages. */
    private static final String GET_USER_MESSAGES_PATH = "/get-user-messages";

    /*
     * Sent back to the sending node to acknowledge a received data item.
     */
    private static final String DATA_ITEM_RECEIVED_PATH = "/data-item-received";

    /**
     * Shared by every user-message notification so that they stack as one group.
     */
    private static final String NEW_USER_MESSAGE_NOTIFICATION_GROUP = "new_user_notification_group";

    /**
     * Key of the DataMap list inside a user-message item; the keys below are read from each
     * element of that list.
     */
    private static final String NOTIFICATIONS = "notifications";
    private static final String NOTIFICATION_ACTION_NAVIGATIONCODE = "notification_action_navigationcode";
    private static final String NOTIFICATION_ACTION_PATH = "notification_action_path";
    private static final String NOTIFICATION_ACTION_TEXT = "notification_action_text";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String NOTIFICATION_TITLE = "notification_title";

    /**
     * Matched case-insensitively against the item path, and also used as the tag of every push
     * notification.
     */
    protected static final String PUSH_NOTIFICATION_PATH = "/push-notification";

    /**
     * These keys name fields in the received DataMap and are reused as extra names on the
     * animation intent, so the receiving activity must read the same names.
     */
    public static final String PUSH_NOTIFICATION_TITLE = "title";
    public static final String PUSH_NOTIFICATION_MESSAGE = "message";
    public static final String PUSH_NOTIFICATION_ACTION_PATH = "actionUrl";
    public static final String PUSH_NOTIFICATION_FRAMES= "frames";
    public static final String PUSH_NOTIFICATION_DURATION = "duration";
    public static final String PUSH_NOTIFICATION_REPEAT = "repeat";
    public static final String PUSH_NOTIFICATION_IMAGE_ASSET = "static_image_asset";
    /**
     * Used as a prefix for animated frames: frame 3 is read and forwarded under
     * "animated_image_asset03".
     */
    public static final String PUSH_NOTIFICATION_ANIMATED_IMAGE_ASSET = "animated_image_asset";

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onDataChanged");
        }

        // Freezing copies the events out of the buffer, so they stay usable for the whole loop,
        // including the blocking calls in it.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEventBuffer);

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        // Blocks for up to 30 seconds; if the connection fails, the whole batch is dropped and
        // nothing is acknowledged.
        ConnectionResult connectionResult =
                googleApiClient.blockingConnect(30, TimeUnit.SECONDS);

        if (!connectionResult.isSuccess()) {
            Log.e(TAG, "Failed to connect to GoogleApiClient.");
            return;
        }

        for (DataEvent event : events) {

            // Round-trips through PutDataMapRequest only to obtain the item's DataMap.
            DataMap dataMap = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(event.getDataItem())).getDataMap();

            // Let the sending node know that the data item was received.
            Uri uri = event.getDataItem().getUri();
            // The host part of a data item URI is the node id of the node that created the item,
            // so the acknowledgement goes back to the sender.
            String nodeId = uri.getHost();
            // The payload is the full item URI, encoded with the platform default charset.
            byte[] payload = uri.toString().getBytes();
            // The result is awaited so a later disconnect cannot cancel it. The acknowledgement is
            // sent for every event before the type check, so deletions and unknown paths are
            // acknowledged too.
            if (!googleApiClient.isConnected()) {
                // The push path's asset loaders disconnect the shared client, so a later event in
                // the same batch would otherwise send on a disconnected client.
                googleApiClient.blockingConnect(30, TimeUnit.SECONDS);
            }
            Wearable.MessageApi.sendMessage(googleApiClient, nodeId, DATA_ITEM_RECEIVED_PATH, payload)
                    .await(15, TimeUnit.SECONDS);

            String path = uri.getPath();

            // Deleted events stop here after being acknowledged, and changed items on other paths
            // are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                if (path.equalsIgnoreCase(GET_USER_MESSAGES_PATH)) {
                    sendNewAdviceMessageNotifications(dataMap);
                } else if (path.equalsIgnoreCase(PUSH_NOTIFICATION_PATH)) {
                    sendPushNotification(dataMap, googleApiClient);
                }
            }
        }
        googleApiClient.disconnect();
    }

    /**
     * Logs a close failure instead of throwing it, so a call from a finally block cannot replace
     * the result being returned.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            Log.w(TAG, "Failed to close asset stream.", e);
        }
    }

    protected void sendNewAdviceMessageNotifications(DataMap dataMap) {
        // Each list element becomes its own notification, with its own tag and id.
        ArrayList<DataMap> notifications =  dataMap.getDataMapArrayList(NOTIFICATIONS);

        for (DataMap notification : notifications) {
            sendNewAdviceMessageNotification(notification);
        }
    }

    private void sendNewAdviceMessageNotification(DataMap dataMap) {

        Resources resources = getResources();
        // getLong yields 0 when the key is absent, so items without an id all share id 0.
        long notificationId = dataMap.getLong(NOTIFICATION_ID);
        String actionPath = dataMap.getString(NOTIFICATION_ACTION_PATH, "");
        String actionText = dataMap.getString(NOTIFICATION_ACTION_TEXT, "");
        int navigationCode = dataMap.getInt(NOTIFICATION_ACTION_NAVIGATIONCODE);

        Intent deleteIntent = new Intent(this, MarkUserMessageReadService.class);
        // The id is used as the intent action because intents that differ only in extras compare
        // equal; with request code 0, every delete intent would otherwise resolve to the same
        // PendingIntent.
        deleteIntent.setAction(Long.toString(notificationId));
        PendingIntent deletePendingIntent = PendingIntent.getService(this, 0, deleteIntent, NotificationUtils.pendingIntentFlagNone());

        Intent mainActiviytIntent = new Intent( this, MainActivity.class );
        mainActiviytIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only attached when navigationCode is positive.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainActiviytIntent, NotificationUtils.pendingIntentFlagNone());

        // Build the notification.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setGroup(NEW_USER_MESSAGE_NOTIFICATION_GROUP)
                        .setLocalOnly(true)
                        .setDeleteIntent(deletePendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Wearable specific stuff.
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setContentIntentAvailableOffline(false);
        // The background bitmap is decoded from resources again for every notification.
        Bitmap backgroundImage = BitmapFactory.decodeResource(resources, R.drawable.notification_background_advice);
        wearableExtender.setBackground(backgroundImage);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The title is shown only as big text; no content title is set for these notifications.
        String title =  dataMap.getString(NOTIFICATION_TITLE);
        bigTextStyle.bigText(title);
        builder.setStyle(bigTextStyle);

        // Only the sign of the navigation code is checked: any positive value adds the same launch
        // action.
        if (navigationCode > 0) {
            String pageIndices = resources.getString(R.string.market_indices);
            NotificationCompat.Action launchPageAction = new NotificationCompat.Action.Builder(
                    R.drawable.ic_action_logo, pageIndices, mainPendingIntent).build();
            wearableExtender.addAction(launchPageAction);
        }

        // Both fields default to "" when absent, so the open-on-handset action appears only when
        // the sender supplied both.
        if (!actionText.isEmpty() && !actionPath.isEmpty()) {
            // The sender's action path becomes the intent action that LaunchHandsetService
            // receives.
            Intent openOnPhoneIntent = new Intent(actionPath, null, this,
                    LaunchHandsetService.class);

            PendingIntent openOnPhonePendingIntent = PendingIntent.getService(this, 0,
                    openOnPhoneIntent, NotificationUtils.pendingIntentFlagNone());

            String openOnHandset = resources.getString(R.string.open_on_handset);
            NotificationCompat.Action openOnPhoneAction = new NotificationCompat.Action.Builder(
                    R.drawable.open_on_phone, openOnHandset, openOnPhonePendingIntent).build();
            wearableExtender.addAction(openOnPhoneAction);
        }

        builder.extend(wearableExtender);

        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Use the notificationId to make it independent from all other messages.
        String tag = Long.toString(notificationId);
        // The tag and id together identify the notification. The cast keeps only the low 32 bits
        // (4294967297 becomes 1), but the tag still holds the full value, so such ids stay
        // distinct.
        notificationManager.notify(tag, (int) notificationId, notification);
    }

    /**
     * Blocks on asset downloads before posting, because the frames or the static image must
     * already be in the animation intent when its PendingIntent is created.
     */
    protected void sendPushNotification(DataMap dataMap, GoogleApiClient googleApiClient) {

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainActivityIntent, NotificationUtils.pendingIntentFlagNone());

        // Build the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setLocalOnly(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent animationIntent = new Intent(this, NotificationAnimationActivity.class);

        String title = dataMap.getString(PUSH_NOTIFICATION_TITLE);
        // A push without a title falls back to the application name, so the title extra is always
        // set.
        if (title == null) {
            title = getString(R.string.app_name);
        }
        animationIntent.putExtra(PUSH_NOTIFICATION_TITLE, title);
        builder.setContentTitle(title);
        String message = dataMap.getString(PUSH_NOTIFICATION_MESSAGE);
        if (message != null) {
            builder.setContentText(message);
            animationIntent.putExtra(PUSH_NOTIFICATION_MESSAGE, message);
        }
        // A missing frames key reads as 0, which selects the single static image branch.
        int frames = dataMap.getInt(PUSH_NOTIFICATION_FRAMES);
        if (frames > 0) {
            float duration = dataMap.getFloat(PUSH_NOTIFICATION_DURATION);
            int repeat = dataMap.getInt(PUSH_NOTIFICATION_REPEAT);

            for (int ii=0;ii<frames;ii++) {
                // Zero-padded to two digits: 0 gives "00" and 12 gives "12", while 100 or more
                // gives three digits.
                String eye_string = String.format("%02d", ii);
                Asset assetImage = dataMap.getAsset(PUSH_NOTIFICATION_ANIMATED_IMAGE_ASSET + eye_string);
                // A missing asset or a failed fetch yields null, and that null is still stored
                // under the frame's key.
                byte[] bytes = loadByteArrayFromAsset(assetImage, googleApiClient);
                animationIntent.putExtra(PUSH_NOTIFICATION_ANIMATED_IMAGE_ASSET + eye_string, bytes);
            }
            animationIntent.putExtra(PUSH_NOTIFICATION_DURATION, duration);
            animationIntent.putExtra(PUSH_NOTIFICATION_FRAMES, frames);
            animationIntent.putExtra(PUSH_NOTIFICATION_REPEAT, repeat);
        } else {
            Asset assetImage = dataMap.getAsset(PUSH_NOTIFICATION_IMAGE_ASSET);
            Bitmap bitmap = loadBitmapFromAsset(assetImage, googleApiClient);
            if (bitmap != null) {
                // Bitmap is Parcelable, so the decoded image travels inside the intent extras; it
                // is omitted when loading fails.
                animationIntent.putExtra(PUSH_NOTIFICATION_IMAGE_ASSET, bitmap);
            }
        }

        // Wearable specific stuff.
        String actionPath = dataMap.getString(PUSH_NOTIFICATION_ACTION_PATH);

        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        Resources resources = getResources();

        // Unlike user messages, push notifications always get the launch action.
        String pageIndices = resources.getString(R.string.market_indices);
        NotificationCompat.Action launchPageAction = new NotificationCompat.Action.Builder(
                R.drawable.ic_action_logo, pageIndices, mainPendingIntent).build();
        wearableExtender.addAction(launchPageAction);

        // An absent or empty actionUrl leaves out the open-on-handset action.
        if (actionPath != null && !actionPath.isEmpty()) {
            Intent openOnPhoneIntent = new Intent(actionPath, null, this, LaunchHandsetService.class);

            PendingIntent openOnPhonePendingIntent = PendingIntent.getService(this, 0,
                    openOnPhoneIntent, NotificationUtils.pendingIntentFlagNone());

            String openOnHandset = resources.getString(R.string.open_on_handset);
            NotificationCompat.Action openOnPhoneAction = new NotificationCompat.Action.Builder(
                    R.drawable.open_on_phone, openOnHandset, openOnPhonePendingIntent).build();
            wearableExtender.addAction(openOnPhoneAction);
        }

        Bitmap backgroundImage = BitmapFactory.decodeResource(resources, R.drawable.notification_background_advice);
        wearableExtender.setBackground(backgroundImage);
        // Sets the height of the custom display area, which is filled by the display intent set
        // below.
        wearableExtender.setCustomContentHeight(300);

        // Use the static_image_asset or animated_image_asset that were added above.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) dataMap.getLong(NOTIFICATION_ID), animationIntent, NotificationUtils.pendingIntentFlagUpdateCurrent());
        // The request code comes from the notification id, so pushes with different ids keep
        // separate PendingIntents instead of sharing one whose extras differ.
        wearableExtender.setDisplayIntent(pendingIntent);

        builder.extend(wearableExtender);

        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Use the notificationId to make it independent from all other messages.
        String tag = PUSH_NOTIFICATION_PATH;
        long notificationId = dataMap.getLong(NOTIFICATION_ID);
        // Because the tag is the same constant for every push, a new push with an id already in
        // use replaces the earlier one.
        notificationManager.notify(tag, (int) notificationId, notification);
    }

    /**
     * Returns null when the asset is absent, the connection fails, or the asset cannot be
     * resolved. The await has no timeout, and the caller's client is left disconnected afterwards.
     */
    public Bitmap loadBitmapFromAsset(Asset asset, GoogleApiClient googleApiClient) {
        if (asset == null) {
            return null;
        }

        // blockingConnect also succeeds when the client is already connected, as it is when called
        // from the event loop.
        ConnectionResult result = googleApiClient.blockingConnect(10000, TimeUnit.MILLISECONDS);
        if (!result.isSuccess()) {
            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        DataApi.GetFdForAssetResult assetResult =
                Wearable.DataApi.getFdForAsset(googleApiClient, asset).await();
        InputStream bytes = assetResult.getInputStream();
        // The passed-in client is disconnected here, before the stream is read.
        googleApiClient.disconnect();

        if (bytes == null) {
            // request failed, or the asset doesn't exist
            Log.w(TAG, "Requested an unknown Asset.");
            return null;
        }
        // decode the stream into a bitmap
        try {
            // decodeStream returns null when the bytes are not a decodable image, so callers must
            // handle null in this case too.
            return BitmapFactory.decodeStream(bytes);
        } finally {
            closeQuietly(bytes);
        }
    }

    /**
     * Returns the asset's raw bytes rather than a Bitmap, leaving decoding to the activity that
     * receives them. It follows the same connect, fetch and disconnect steps and the same null
     * cases as loadBitmapFromAsset.
     */
    public byte[] loadByteArrayFromAsset(Asset asset, GoogleApiClient googleApiClient) {
        if (asset == null) {
            return null;
        }

        ConnectionResult result = googleApiClient.blockingConnect(10000, TimeUnit.MILLISECONDS);
        if (!result.isSuccess()) {
            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        DataApi.GetFdForAssetResult assetResult = Wearable.DataApi.getFdForAsset(googleApiClient, asset).await();
        InputStream inputStream = assetResult.getInputStream();
        googleApiClient.disconnect();

        if (inputStream == null) {
            // Request failed, or the asset doesn't exist.
            Log.w(TAG, "Requested an unknown Asset.");
            return null;
        }

        // Otherwise, get the data.
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int bytesRead;

        // Read the input Stream into the output Stream
        try {
            // Copies 8 KB chunks until read returns -1; a read error discards the partial data and
            // returns null.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(inputStream);
        }
        // Convert the buffered data into a byte array.
        byte[] bitmapdata = outputStream.toByteArray();
        // Returns an empty array when the asset has no content.
        return bitmapdata;
    }
}
