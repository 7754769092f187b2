package com.bridezo.pcapandroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J151: the phone's sign-in state and new messages as they reach the watch; J153: the watch's messages as the phone's WearableManager takes them (no watch under Robolectric: the event is handed in). */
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

    /** Signed in, the phone tells the watch; once the watch's app says it is there, the phone puts the new messages for it. */
    @Test
    public void thePhoneMirrorsSignInAndMessagesToTheWatch() throws Exception {
        AppDriver app = new AppDriver();
        try {
            // no Play services under Robolectric (its client's connect fails, its calls wait for ever): played here
            PlayServices playServices = new PlayServices();
            WearableManager.getInstance(RuntimeEnvironment.getApplication()).apiClient = playServices;
            app.signIn();
            app.click("No");
            WearableManager.getInstance(app.current).onMessageReceived(message("/wearable-app-connected-path"));
            app.settle(2);
            assertTrue(playServices.sent(String.class).contains("/user-signed-in-path"));
            PutDataRequest put = playServices.sent(PutDataRequest.class).get(0);
            assertEquals("/get-user-messages", put.getUri().getPath());
            List<DataMap> messages = DataMap.fromByteArray(put.getData()).getDataMapArrayList("notifications");
            assertEquals(1, messages.size());
            assertEquals(8001, messages.get(0).getLong("notification_id"));
            assertEquals("Your accounts are up to date", messages.get(0).getString("notification_title"));
        } finally {
            app.stop();
            app.forgetSession();
        }
    }

    /** Play services' client with one watch connected: every call succeeds at once, and is kept to read what it carried. */
    private static class PlayServices extends GoogleApiClient implements NodeApi.GetConnectedNodesResult,
            MessageApi.SendMessageResult, DataApi.DataItemResult, DataApi.DeleteDataItemsResult, Node {
        final List<Object> calls = new CopyOnWriteArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            calls.add(call);
            call.setResult((R) this);
            return call;
        }

        /** The values of the given type that the calls carried (the call's request, path, node). */
        <T> List<T> sent(Class<T> type) throws IllegalAccessException {
            List<T> values = new ArrayList<>();
            for (Object call : calls) {
                for (Field field : call.getClass().getDeclaredFields()) {
                    if (field.getType() == type) {
                        field.setAccessible(true);
                        values.add(type.cast(field.get(call)));
                    }
                }
            }
            return values;
        }

        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
        @Override public List<Node> getNodes() { return Collections.singletonList(this); }
        @Override public String getId() { return "watch-1"; }
        @Override public String getDisplayName() { return "Watch"; }
        @Override public boolean isNearby() { return true; }
        @Override public int getRequestId() { return 1; }
        @Override public DataItem getDataItem() { return null; }
        @Override public int getNumDeleted() { return 0; }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return true; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return true; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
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
