/*
 * Handles push messages that ask the signed-in user to approve or deny a time-based
 * one-time-password sign-in. handleTotpPush reads the uid from JSON embedded in the data map. It
 * then either broadcasts the uid under the fragment's class name, opens the approval screen
 * directly, or posts a heads-up notification whose approve and deny actions broadcast back.
 * handleTotpAction receives those actions, marks the message viewed and clicked, calls
 * sendTotpResponse and cancels the notification. sendTotpResponse sends the answer to the server
 * with the stored secure device token, with a code generated from the stored TOTP URI when
 * approving and an empty code when denying.
 */
package app.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.messaging.PCMessagingJobIntentService;
import com.bridezo.pcapandroid.messaging.TOTPNotificationActionReceiver;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.ui.loginregistration.TOTPAuthFragment;
import com.bridezo.pcapandroid.ui.otp.TOTPActivity;
import com.bridezo.pcapandroid.ui.otp.TOTPActivityDialog;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.ShareIntents;

import app.analytics2.AnalyticsTracker;

import app.helpers.EncryptedPrefs;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;

import app.totp.TotpManager;

import otpauth.TotpAuthUri;

import org.json.JSONException;
import org.json.JSONObject;

public class TotpPushHandler {

    /**
     * Nothing is sent when the uid, the user guid or the stored secure device token is empty; each
     * check silently skips the request.
     */
    public static void sendTotpResponse(String totpUid, boolean approved) {
        if (!TextUtils.isEmpty(totpUid)) {
            String userGuid = LoginPrefs.getUserGuid(AppContext.getAppContext());
            if (!TextUtils.isEmpty(userGuid)) {
                String secureDeviceToken = EncryptedPrefs.readSecret(userGuid, "SECURE_DEVICE_TOKEN", false);
                if (!TextUtils.isEmpty(secureDeviceToken)) {
                    WebRequest request =
                            new WebRequest(ServerTaskId.AUTHENTICATE_TOTP.ordinal(), "api/securedpublic/authenticateTotpCode", BaseWebEntity.class);
                    request.setParameter("challengeMethod", "TP");
                    request.setParameter("uid", totpUid);
                    request.setParameter("secureDeviceToken", secureDeviceToken);

                    // On approval the code is generated from the stored TOTP URI. If no URI is
                    // stored, the request goes out with no totpCode parameter at all, whereas a
                    // denial sends an empty one.
                    if (approved) {
                        TotpAuthUri totpAuthUri = TotpManager.getStoredTotpUri(userGuid);
                        if (totpAuthUri != null) {
                            request.setParameter("totpCode", totpAuthUri.generateCode());
                        }
                        AnalyticsTracker.getInstance().trackEvent(AppContext.getAppContext(), TextFormatter.getString(R.string.totp_push_approve), null, "TOTP_PUSH", null);
                    } else {
                        request.setParameter("totpCode", "");
                        AnalyticsTracker.getInstance().trackEvent(AppContext.getAppContext(), TextFormatter.getString(R.string.totp_push_deny), null, "TOTP_PUSH", null);
                    }
                    new WebServiceTask(AppContext.getAppContext(), null).execute(request);
                }
            }
        }
    }

    /**
     * The label becomes part of the intent action, so "Approve" gives totp.intent.action.APPROVE,
     * which handleTotpAction later matches. Locale.US keeps the upper-casing the same whatever the
     * device locale is.
     */
    public static NotificationCompat.Action createTotpAction(Context context, String actionName, String totpUID, String userMessageId) {
        Intent intent = new Intent(context, TOTPNotificationActionReceiver.class);
        intent.setAction("totp.intent.action." + actionName.toUpperCase(Locale.US));
        if (!TextUtils.isEmpty(totpUID)) {
            intent.putExtra("pc-uid", totpUID);
        }
        if (!TextUtils.isEmpty(userMessageId)) intent.putExtra("pc-userMessageId", userMessageId);

        // Both actions use request code 0 and are kept apart only by their different intent
        // actions, since PendingIntent matching ignores extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, ShareIntents.getPendingIntentFlags());
        return new NotificationCompat.Action.Builder(0, actionName, pendingIntent).build();
    }

    public static PendingIntent createTotpIntent(Context context, String totpUID) {
        // create the pending intent to launch the totp activity
        Intent totpIntent = new Intent(context, DeviceUtils.isTablet(context) ? TOTPActivityDialog.class : TOTPActivity.class);
        totpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        totpIntent.putExtra("pc-uid", totpUID);
        totpIntent.putExtra("bridezo.extra.DISABLE_TIMEOUT", true);

        // Same time-based request code as the main content intent, so each push gets its own
        // PendingIntent carrying its own uid.
        int requestCode = (int) (System.currentTimeMillis() & 0x0FFFFFFF);
        return PendingIntent.getActivity(context, requestCode, totpIntent, ShareIntents.getPendingIntentFlags());
    }

    /**
     * Runs when an approve or deny action fires. The message id must be numeric, because it is
     * parsed both for the message update and to cancel the notification that showNotification
     * posted under that id.
     */
    public static void handleTotpAction(Intent intent) {
        // update message to add "clicked" and "viewed"
        String userMessageId = intent.getStringExtra("pc-userMessageId");
        if (!TextUtils.isEmpty(userMessageId)) {
            MessageManager msgMgr = MessageManager.getInstance(AppContext.getAppContext());
            msgMgr.updateUserMessageId(Long.parseLong(userMessageId), Arrays.asList(new String[]{"markViewed", "markClicked"}), "PUSH_NOTIFICATION", null);
        }

        // approve or deny depending on the action
        String action = intent.getAction();
        String totpUid = intent.getStringExtra("pc-uid");

        // Matching is a substring check against the same upper-cased label that createTotpAction
        // put into the action. An action that matches neither label sends nothing, but the
        // notification is still cancelled.
        if (action.contains(TextFormatter.getString(R.string.totp_push_approve).toUpperCase(Locale.US))) {
            sendTotpResponse(totpUid, true);
        } else if (action.contains(TextFormatter.getString(R.string.totp_push_deny).toUpperCase(Locale.US))) {
            sendTotpResponse(totpUid, false);
        }

        // remove the notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppContext.getAppContext());
        notificationManager.cancel(Integer.parseInt(userMessageId));
    }

    /**
     * Returns true when the push carried a TOTP uid and was handled here, and false for any other
     * push.
     */
    public static boolean handleTotpPush(Context context, Map dataMap) {
        String totpUID = null;

        String type = (String) dataMap.get("pc-type");
        // Only type TOTP_AUTH_ADVICE is examined, and its uid sits inside a JSON string under
        // pc-dataExtension. Malformed JSON or a missing pc-uid key leaves totpUID null, so the
        // method returns false; a non-String pc-uid throws ClassCastException.
        if (!TextUtils.isEmpty(type) && type.equals("TOTP_AUTH_ADVICE")) {
            Object element = dataMap.get("pc-dataExtension");
            if (element != null && element instanceof String) {
                JSONObject rsp = null;
                try {
                    rsp = new JSONObject((String) element);
                    totpUID = (String) rsp.get("pc-uid");
                } catch (JSONException ignored) {}
            }
        }

        // totp auth push message received
        if (!TextUtils.isEmpty(totpUID)) {
            // when the flag is set, hand the uid to the totp fragment by broadcast
            // instead of launching the totp activity
            if (PCMessagingJobIntentService.scheduled) {
                // Clearing the flag means only the first TOTP push after it is set goes to the
                // broadcast; later pushes take the launch or notification path.
                PCMessagingJobIntentService.scheduled = false;
                Intent totpIntent = new Intent(TOTPAuthFragment.class.getName());
                totpIntent.putExtra("pc-uid", totpUID);
                BroadcastManager.broadcastIntent(totpIntent);
                return true;
            }

            String userMessageId = (String) dataMap.get("pc-userMessageId");
            PendingIntent totpIntent = createTotpIntent(context, totpUID);
            // launch the totp screen directly when possible
            if (TotpManager.isTotpAuthRequired(LoginManager.getInstance().getUserGUID()) && AppContext.getBaseApplication().getCurrentActivity() != null) {
                try {
                    // update message to add "clicked" and "viewed"
                    MessageManager msgMgr = MessageManager.getInstance(AppContext.getAppContext());
                    if (!TextUtils.isEmpty(userMessageId)) {
                        msgMgr.updateUserMessageId(Long.parseLong(userMessageId), Arrays.asList(new String[]{"markViewed", "markClicked"}), "PUSH_NOTIFICATION", null);
                    }
                    totpIntent.send();
                    return true;
                } catch (Exception ignored) {
                    // fall back to showing a notification below
                }
            }

            // otherwise create and show a totp notification.
            NotificationCompat.Builder builder = NotificationHelper.buildNotificationFromMap(context, dataMap, true);
            // tapping the notification opens the totp screen
            builder.setContentIntent(totpIntent);

            // add the approve action
            builder.addAction(createTotpAction(context, TextFormatter.getString(R.string.totp_push_approve), totpUID, userMessageId));
            // add the deny action
            builder.addAction(createTotpAction(context, TextFormatter.getString(R.string.totp_push_deny), totpUID, userMessageId));

            // show the notification
            NotificationHelper.showNotification(context, builder, userMessageId, null, null, true, true);
            // Reached after the heads-up notification is posted. Tapping it opens the TOTP screen
            // instead of the main activity, and it is silent because sound is null. If the message
            // id is empty, showNotification posts nothing, but true is still returned.
            return true;
        }
        // this was not a totp auth advice push notification
        return false;
    }

}
