/*
 * Tells the connected handset that a user message has been read, given the message id as the
 * intent's action string. onHandleIntent parses and checks the id on the service's worker thread.
 * It then starts a separate thread that connects a Wearable GoogleApiClient, sends one
 * empty-payload message to each connected node on a path ending in the id, and disconnects.
 */
package com.bridezo.pcapandroid;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class MarkUserMessageReadService extends IntentService {
    private static final String MARK_USER_MESSAGE_READ_PATH = "/mark-user-message-read-path";

    public MarkUserMessageReadService() {
        super(MarkUserMessageReadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent i) {
        if (i == null) {
            return;
        }
        String strId = i.getAction();
        // The action must be a decimal long; an empty action ends the call here, and text that is
        // not a number makes parseLong throw NumberFormatException.
        if (strId.isEmpty()) {
            return;
        }
        final long userMessageId = Long.parseLong(strId);

        // An id of zero is treated as no message, so nothing is sent.
        if (userMessageId == 0) {
            return;
        }

        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait max of 30 seconds for connect
                ConnectionResult connectionResult =
                        googleApiClient.blockingConnect(30, TimeUnit.SECONDS);
                // On a failed connect nothing is sent and no disconnect is called.
                if (!connectionResult.isSuccess()) {
                    Log.e("MarkUserMessageReadService", "Failed to connect to GoogleApiClient.");
                    return;
                }
                // The id is appended to the path. For example, id 42 gives
                // "/mark-user-message-read-path/42".
                // Sent to each connected node (the handset), not to a node named after the path.
                for (Node node : Wearable.NodeApi.getConnectedNodes(googleApiClient).await(15, TimeUnit.SECONDS).getNodes()) {
                    Wearable.MessageApi.sendMessage(googleApiClient, node.getId(),
                            MARK_USER_MESSAGE_READ_PATH + "/" + Long.toString(userMessageId), new byte[0])
                            .await(15, TimeUnit.SECONDS);
                }
                googleApiClient.disconnect();
            }
        }).start();
    }
}
