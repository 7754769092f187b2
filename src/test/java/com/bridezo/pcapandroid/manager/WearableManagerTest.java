package com.bridezo.pcapandroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J153: the watch's messages as the phone's WearableManager takes them (no watch under Robolectric: the event is handed in). */
@RunWith(RobolectricTestRunner.class)
public class WearableManagerTest {

    /** "Open on phone" from the watch starts the app at its start screen; a link from it, at the start screen with the link. */
    @Test
    public void theWatchOpensTheAppAndItsLinks() {
        Application app = RuntimeEnvironment.getApplication();
        WearableManager.getInstance(app).onMessageReceived(message("/start-app-path"));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        WearableManager.getInstance(app).onMessageReceived(message("bridezo://settings/widget"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("bridezo://settings/widget", link.getDataString());
    }

    /** "Mark read" from the watch: the path MarkUserMessageReadService sends for an unread message marks it read on the server. */
    @Test
    public void theWatchMarksAMessageRead() throws Exception {
        AppDriver app = new AppDriver();
        try {
            app.signIn();
            app.click("No");
            MessageManager messages = MessageManager.getInstance(app.current);
            assertTrue(messages.getUserMessage(8001).isNew());
            // the watch's MarkUserMessageReadService sends this path to the phone (no watch node here: handed in)
            WearableManager.getInstance(app.current).onMessageReceived(message("/mark-user-message-read-path/8001"));
            app.settle(2);
            // fetched again from the server
            messages.fetchMessagesWithPLAUserMessageId(-1, null, null);
            app.settle(3);
            assertFalse(messages.getUserMessage(8001).isNew());
        } finally {
            app.stop();
            app.forgetSession();
        }
    }

    private static MessageEvent message(String path) {
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return null;
            }

            @Override
            public String getSourceNodeId() {
                return "watch-1";
            }
        };
    }
}
