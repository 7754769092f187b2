package com.bridezo.pcapandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.wearable.activity.ConfirmationActivity;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bridezo.pcapandroid.ui.main.NotificationAnimationActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J152 and J153: the watch's side of the data layer. No watch or Play Services under Robolectric: onDataChanged stops at its
 * connect, so the data items the phone puts (WearableManager) are handed to the steps that follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {

    /** A new message (one without an action, as the phone sends it) and a push show on the watch; the push opens its page. */
    @Test
    public void messagesAndPushesShowOnTheWatch() {
        DataLayerListenerService watch = Robolectric.setupService(DataLayerListenerService.class);
        DataMap message = new DataMap();
        message.putLong("notification_id", 8001);
        message.putString("notification_title", "Your accounts are up to date");
        DataMap messages = new DataMap();
        messages.putDataMapArrayList("notifications", new ArrayList<>(Collections.singletonList(message)));
        watch.sendNewAdviceMessageNotifications(messages);
        NotificationManager notifications = watch.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification("8001", 8001);
        assertEquals("Your accounts are up to date", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        // dismissed on the watch, it is marked read (J153)
        assertEquals("8001", shadowOf(shown.deleteIntent).getSavedIntent().getAction());

        DataMap push = new DataMap();
        push.putString("title", "Markets closed higher");
        push.putString("message", "The index rose 1.2%.");
        watch.sendPushNotification(push, new GoogleApiClient.Builder(watch).addApi(Wearable.API).build());
        Notification pushed = shadowOf(notifications).getNotification("/push-notification", 0);
        Intent page = shadowOf(new NotificationCompat.WearableExtender(pushed).getDisplayIntent()).getSavedIntent();
        Activity shownPage = Robolectric.buildActivity(NotificationAnimationActivity.class, page).setup().get();
        assertEquals("Markets closed higher", ((TextView) shownPage.findViewById(R.id.title)).getText().toString());
        assertEquals("The index rose 1.2%.", ((TextView) shownPage.findViewById(R.id.message)).getText().toString());
    }

    /** J153: the phone opened, the watch confirms it on a screen of its manifest (Android starts no other). */
    @Test
    public void openOnPhoneIsConfirmedOnTheWatch() {
        LaunchHandsetService handset = Robolectric.setupService(LaunchHandsetService.class);
        shadowOf(handset.getApplication()).checkActivities(true);
        handset.launchSuccessAnimation();
        Intent confirmation = shadowOf(handset.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
    }
}
