/*
 * Bridges the app and a paired watch through the Google Play services Wearable API. start connects
 * a GoogleApiClient and registers data, message and capability listeners; stop undoes both. The
 * connected flag, set by the connection callbacks, gates the message push and the quotes service.
 * Once connected, and on each MESSAGES_REFRESH broadcast, new notification-center messages are
 * packed oldest first into one data item at /get-user-messages, while setSignedIn sends sign-in
 * state to each connected node. Incoming watch messages are dispatched by path: connect, start the
 * app, update a message by id, or open a deep link.
 */
package com.bridezo.pcapandroid.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.bridezo.pcapandroid.appwidget.GetPublicQuotesService;
import com.bridezo.pcapandroid.appwidget.WidgetHelper;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.DeviceUtils;
import app.core.UriUtils;

import app.helpers.DeepLinkRouter;
import app.helpers.LoginPrefs;

public class WearableManager implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener {
    /**
     * Static and set on each constructor run, but getInstance builds only once, so the context
     * from the first call is the one kept.
     */
    public static Context context;
    public static WearableManager instance;

    /**
     * False on Amazon devices. apiClient is then never built, and start, stop,
     * startPublicQuotesService and setSignedIn return at once.
     */
    public boolean wearableEnabled = false;
    public GoogleApiClient apiClient;

    /**
     * Set true by onConnected, and false by stop, onConnectionSuspended and onConnectionFailed;
     * sendUserMessagesToWearable and startPublicQuotesService do nothing while it is false.
     */
    public boolean connected = false;

    /**
     * Set on the first send attempt and never reset, so onConnected pushes messages only on this
     * instance's first connection; refresh broadcasts still send each time.
     */
    public boolean adviceNotificationSent = false;

    public WearableManager(Context context) {
        WearableManager.context = context;

        wearableEnabled = !DeviceUtils.isAmazonDevice();

        if (wearableEnabled) {
            apiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            // Each MESSAGES_REFRESH broadcast re-sends the new messages; finalize removes this
            // observer again.
            BroadcastManager.observeForever("MESSAGES_REFRESH", messagesRefreshListener);
        }
    }

    public static WearableManager getInstance(Context context) {
        if (instance == null) {
            instance = new WearableManager(context);
        }
        return instance;
    }

    /**
     * Ascending creation time, using Long.compare, which avoids the overflow a subtraction could
     * hit. Example: times 100 and 200 give -1, so the older message comes first.
     */
    public static Comparator<UserMessage> ADVICE_MESSAGE_SORT = new Comparator<UserMessage>() {
        @Override
        public int compare(UserMessage userMessage1, UserMessage userMessage2) {
            return Long.compare(userMessage1.createdTime, userMessage2.createdTime);
        }
    };

    public BroadcastObserver<Intent> messagesRefreshListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            sendUserMessagesToWearable();
        }
    };

    @Override
    public void finalize() {
        if (wearableEnabled) {
            BroadcastManager.removeObserver("MESSAGES_REFRESH", messagesRefreshListener);
        }
        try {
            super.finalize();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void sendUserMessagesToWearable() {
        if (!connected) {
            return;
        }

        if (!shouldSendNewAdviceMessageNotification()) {
            return;
        }

        // Set before the list is read, so even an empty message list counts as sent for
        // onConnected.
        adviceNotificationSent = true;

        List<UserMessage> notificationCenterMessages = MessageManager.getInstance(context).getNotificationCenterMessages(false);
        if (notificationCenterMessages.isEmpty()) {
            return;
        }

        // Sort oldest to newest
        Collections.sort(notificationCenterMessages, ADVICE_MESSAGE_SORT);

        final PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/get-user-messages");
        ArrayList<DataMap> dataMapList = new ArrayList<>();
        // Only messages whose isNew is true are packed, so the sent array may be empty.
        for (UserMessage userMessage : notificationCenterMessages) {
            if (!userMessage.isNew()) {
                continue;
            }

            DataMap dataMap = new DataMap();
            dataMap.putLong("notification_id", userMessage.userMessageId);
            dataMap.putString("notification_title", userMessage.getTitle());
            Uri actionUri = userMessage.getActionUri();

            // Without an action URI, none of the action keys are written. With one, path,
            // navigation code and text are all written.
            if (actionUri != null) {
                ActionContext actionContext = DeepLinkRouter.buildActionContext(actionUri);
                String actionText = "";
                if (actionContext.navigationCode == NavigationCode.AppNavigationScreenNone) {
                    dataMap.putString("notification_action_path", "");
                    dataMap.putInt("notification_action_navigationcode", 0);
                }
                else {
                    String path = userMessage.getAction().url;
                    dataMap.putString("notification_action_path", path);

                    NavigationCode navigationCode = actionContext.navigationCode;

                    if (shouldUserMessageLaunchWearable(navigationCode)) {
                        // Sends the enum ordinal, so the value depends on NavigationCode's
                        // declaration order. Codes not allowed to launch the watch send 0, as does
                        // a message with no screen.
                        dataMap.putInt("notification_action_navigationcode", navigationCode.ordinal());
                    }
                    else {
                        dataMap.putInt("notification_action_navigationcode", 0);
                    }

                    // Codes with no case here keep the empty action text.
                    switch (navigationCode) {
                        case AppNavigationScreenAccounts:
                            actionText = "View networth";
                            break;
                        case AppNavigationScreenAddAccount:
                            actionText = "Add an account";
                            break;
                        case AppNavigationScreenAdvisor:
                            actionText = "Meet your advisor";
                            break;
                        case AppNavigationScreenAllTransactions:
                            actionText = "View transactions";
                            break;
                        case AppNavigationScreenAllocation:
                            actionText = "View allocation";
                            break;
                        case AppNavigationScreenCashFlow:
                            actionText = "View cash flow";
                            break;
                        case AppNavigationScreenHoldings:
                            actionText = "View holdings";
                            break;
                        case AppNavigationScreenInformationGathering:
                            actionText = "Start consultation";
                            break;
                        case AppNavigationScreenZenvoNorAllocation:
                        case AppNavigationScreenZenvoNorCosts:
                        case AppNavigationScreenZenvoNorStocks:
                            actionText = "View investment checkup";
                            break;
                        case AppNavigationScreenInvestmentProfile:
                            actionText = "View investment profile";
                            break;
                        case AppNavigationScreenMarketCommentary:
                            actionText = "View article";
                            break;
                        case AppNavigationScreenNotifications:
                            actionText = "View advice";
                            break;
                        case AppNavigationScreenPortfolio:
                            actionText = "View portfolio";
                            break;
                        case AppNavigationScreenSectors:
                            actionText = "View sectors";
                            break;
                        case AppNavigationScreenSettings:
                            actionText = "View settings";
                            break;
                    }
                }
                dataMap.putString("notification_action_text", actionText);
            }

            dataMapList.add(dataMap);
        }

        putDataMapRequest.getDataMap().putDataMapArrayList("notifications", dataMapList);
        final PutDataRequest request = putDataMapRequest.asPutDataRequest();
        // await blocks and PendingResult.await may not run on the main thread, so the put and the
        // delete run on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataApi client = Wearable.DataApi;

                DataApi.DataItemResult result = client.putDataItem(apiClient, request).await();
                result.getStatus().isSuccess();

                // Runs after the awaited put, so the item is written first and then removed from
                // the data layer under the same URI.
                client.deleteDataItems(apiClient, request.getUri());
            }
        }).start();
    }

    /**
     * Connects the wearable API client and registers the listeners.
     */
    public void start() {
        if (!wearableEnabled) {
            return;
        }

        // Listeners are added only when a connect is started, so calling start while connected or
        // connecting does not register them twice.
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            apiClient.connect();

            Wearable.getDataClient(context).addListener(this);
            Wearable.getMessageClient(context).addListener(this);
            Wearable.getCapabilityClient(context).addListener(this, Uri.parse("wear://"), 1);
        }
    }

    /**
     * Unregisters the listeners and disconnects the wearable API client.
     */
    public void stop() {
        if (!wearableEnabled) {
            return;
        }

        Wearable.getDataClient(context).removeListener(this);
        Wearable.getMessageClient(context).removeListener(this);
        Wearable.getCapabilityClient(context).removeListener(this);
        apiClient.disconnect();
        // Cleared here directly rather than waiting for a connection callback.
        connected = false;
    }

    public void startPublicQuotesService() {
        if (!wearableEnabled) {
            return;
        }

        if (!connected) {
            return;
        }

        // A null or empty username tells the watch the user is signed out. Otherwise the watch is
        // told signed in and the public quotes service is queued.
        String username = WidgetHelper.getUsername(context);
        if (username == null || username.isEmpty()) {
            setSignedIn(false);
        }
        else {
            setSignedIn(true);
            GetPublicQuotesService.enqueue(context);
        }
    }

    public boolean setSendNewAdviceMessageNotification(boolean send) {
        // Stored per scope under one key; the getter below defaults to true when nothing has been
        // stored yet.
        return LoginPrefs.putScopedValue(context, "wearable_notification_advice_messages", send);
    }

    public boolean shouldSendNewAdviceMessageNotification() {
        return LoginPrefs.getScopedBoolean(context, "wearable_notification_advice_messages", true);
    }

    public void setSignedIn(final boolean signedIn) {
        if (!wearableEnabled) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageApi client = Wearable.MessageApi;

                // Sent to each connected node (the watch), not to a node named after the path.
                String path = signedIn ? "/user-signed-in-path" : "/user-signed-out-path";
                // Both awaits block this thread. With no connected nodes nothing is sent, and a
                // failed send does not stop the loop.
                for (Node node : Wearable.NodeApi.getConnectedNodes(apiClient).await().getNodes()) {
                    MessageApi.SendMessageResult result = client.sendMessage(apiClient, node.getId(), path, null).await();

                    if (!result.getStatus().isSuccess()) {
                        new StringBuilder().append("ERROR: failed to send Message: ").append(result.getStatus());
                    }
                }
            }
        }).start();


    }

    public boolean shouldUserMessageLaunchWearable(NavigationCode navigationCode) {
        if (navigationCode == NavigationCode.AppNavigationScreenNone) {
            return false;
        }

        // Nine screens may open on the watch; any other code, including AppNavigationScreenNone,
        // gives false.
        return  navigationCode == NavigationCode.AppNavigationScreenPortfolio ||
                navigationCode == NavigationCode.AppNavigationScreenHoldings ||
                navigationCode == NavigationCode.AppNavigationScreenAllocation ||
                navigationCode == NavigationCode.AppNavigationScreenSectors ||
                navigationCode == NavigationCode.AppNavigationScreenZenvoNorAllocation ||
                navigationCode == NavigationCode.AppNavigationScreenZenvoNorCosts ||
                navigationCode == NavigationCode.AppNavigationScreenZenvoNorStocks ||
                navigationCode == NavigationCode.AppNavigationScreenAdvisor ||
                navigationCode == NavigationCode.AppNavigationScreenMarketCommentary;
    }

    public boolean isWearableConnected() {
        return connected;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        if (Log.isLoggable("GoogleApiClientManager", Log.DEBUG)) {
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable("GoogleApiClientManager", Log.DEBUG)) {
        }

        connected = true;

        // Also reached from onMessageReceived when the watch reports its app connected, with a
        // null bundle.
        if (!adviceNotificationSent) {
            sendUserMessagesToWearable();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable("GoogleApiClientManager", Log.DEBUG)) {
        }
        connected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        new StringBuilder().append("onConnectionFailed(): Failed to connect, with result: ").append(result);

        connected = false;
        // Any error code other than 16 triggers an immediate reconnect, so repeated failures keep
        // retrying; code 16 ends the retries.
        if (result.getErrorCode() != 16) {
            apiClient.connect();
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (Log.isLoggable("GoogleApiClientManager", Log.DEBUG)) {
            new StringBuilder().append("onMessageReceived: ").append(messageEvent.getSourceNodeId()).append(" ").append(messageEvent.getPath());
        }

        // Paths are checked in this order: the exact connect and start-app paths, then the
        // mark-read prefix, then any other path as a deep link.
        String message = messageEvent.getPath();

        // Treat this as a connect.
        if (message.equalsIgnoreCase("/wearable-app-connected-path")) {
            onConnected(null);
            return;
        }

        if (message.equalsIgnoreCase("/start-app-path")) {
            Intent startApp = new Intent(context, StartActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an Activity.
            startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startApp);
            return;
        }

        final String kMarkUserMessageReadMessagePath = "/mark-user-message-read-path";
        if (message.indexOf(kMarkUserMessageReadMessagePath) == 0) {
            // Skip the path and the separator that follows it
            String useMessageId = message.substring(kMarkUserMessageReadMessagePath.length() + 1);
            if (useMessageId.isEmpty()) {
                return;
            }

            long userMessageId = Long.parseLong(useMessageId);
            UserMessage userMessage = MessageManager.getInstance(context).getUserMessage(userMessageId);
            if (userMessage == null) {
                return;
            }

            MessageManager.getInstance(context).updateUserMessage(userMessage, null, "PUSH_NOTIFICATION", null);
            return;
        }

        Uri actionUri = UriUtils.parseUri(message);
        ActionContext actionContext = DeepLinkRouter.buildActionContext(actionUri);
        // Only a URI that resolves to a real screen launches the app; other paths are dropped.
        if (actionContext.navigationCode == NavigationCode.AppNavigationScreenNone) {
            return;
        }

        Intent startApp = new Intent(context, StartActivity.class);
        startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The deep-link URI goes to StartActivity as the intent's data, with the same new-task
        // flag as the start-app path.
        startApp.setData(actionUri);
        context.startActivity(startApp);
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }
}
