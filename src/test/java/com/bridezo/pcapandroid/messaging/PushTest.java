/*
 * Hands push payloads to PCMessagingJobIntentService.onHandleWork as a HashMap extra under the
 * remote-message key, then reads what Robolectric's NotificationManager shadow recorded. The keys
 * alert, title, pc-userMessageId and pc-type shape the notification. The tests check the title and
 * text, the delete intent of each message, and the actions and content intent of a sign-in
 * approval.
 */
package com.bridezo.pcapandroid.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** J118: a pushed message, as the messaging service queues it, posts a notification with its title and text. */
    @Test
    public void pushedMessagePostsANotification() {
        HashMap<String, String> data = new HashMap<>();
        data.put("alert", "Your balance changed");
        data.put("title", "Balance");
        data.put("pc-userMessageId", "11");
        data.put("pc-type", "USER_MESSAGE");
        data.put("actionUrl", "#/notifications");
        Intent work = new Intent().putExtra("com.bridezo.pcapandroid.intent.extra.remotemessage", data);
        // onHandleWork is called directly on a freshly created service instead of being enqueued,
        // so no job scheduling is involved.
        Robolectric.buildService(PCMessagingJobIntentService.class).create().get().onHandleWork(work);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // One payload must give exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Balance", shadowOf(posted).getContentTitle().toString());
        assertEquals("Your balance changed", shadowOf(posted).getContentText().toString());
    }

    /** J118: of two pushed messages, the later one's notification, swiped away, reports its own message id. */
    @Test
    public void dismissingTheLaterMessageReportsItsId() {
        // Ids 11 and 13 are posted in that order; if both notifications shared one delete intent,
        // the later lookup would not report 13.
        for (String id : new String[] {"11", "13"}) {
            HashMap<String, String> data = new HashMap<>();
            data.put("alert", "Your balance changed");
            data.put("title", "Balance");
            data.put("pc-userMessageId", id);
            data.put("pc-type", "USER_MESSAGE");
            Intent work = new Intent().putExtra("com.bridezo.pcapandroid.intent.extra.remotemessage", data);
            Robolectric.buildService(PCMessagingJobIntentService.class).create().get().onHandleWork(work);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup by 13 relies on the notification id being the pc-userMessageId.
        Notification posted = shadowOf(manager).getNotification(13);
        assertEquals("13", shadowOf(posted.deleteIntent).getSavedIntent().getStringExtra("pc-userMessageId"));
    }

    /** J119: a sign-in approval push posts a notification that opens the approval screen and offers approve and deny. */
    @Test
    public void signInApprovalPushOffersApproveAndDeny() {
        HashMap<String, String> data = new HashMap<>();
        data.put("alert", "Approve sign-in?");
        data.put("title", "Sign-in request");
        data.put("pc-userMessageId", "12");
        data.put("pc-type", "TOTP_AUTH_ADVICE");
        // The JSON string's pc-uid, "uid-42", is expected to come out as the pc-uid extra of the
        // content intent.
        data.put("pc-dataExtension", "{\"pc-uid\":\"uid-42\"}");
        Intent work = new Intent().putExtra("com.bridezo.pcapandroid.intent.extra.remotemessage", data);
        Robolectric.buildService(PCMessagingJobIntentService.class).create().get().onHandleWork(work);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(12);
        // Two actions, for approve and for deny.
        assertEquals(2, posted.actions.length);
        assertEquals("uid-42", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("pc-uid"));
    }
}
