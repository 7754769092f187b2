package com.bridezo.pcapandroid;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import androidx.core.app.RemoteInput;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Commands:
 * send account balances, handset will take the user to accounts screen
 * send transactions, handset will take the user to transactions screen
 * send spending, handset will take the user to spending screen on cash flow
 * send incomes, handset will take the user to income screen on cash flow
 * send expenses, handset will take the user to expenses screen on cash flow
 * send cash flow, handset will take the user to cash flow screen
 * send portfolio, handset will take the user to portfolio screen
 * send holdings, handset will take the user to holdings screen on portfolio
 */
public class LaunchHandsetService extends IntentService {
    /**
     * The handset is asked to open the app at its start screen whenever no voice keyword matched
     * and no other action path was given.
     */
    public static final String START_APP_PATH = "/start-app-path";
    public static final String EXTRA_VOICE_REPLY = "extra.voice_reply";
    public static final String ACTION_VOICE_REPLY = "com.bridezo.pcapandroid.VOICE_REPLY";

    /**
     * The name passed to super also names the IntentService worker thread.
     */
    public LaunchHandsetService() {
        super(LaunchHandsetService.class.getSimpleName());
    }

    /**
     * Turns the intent into a handset path and sends it. A voice reply is mapped by keyword, any
     * other non-empty action is sent as it stands, and anything else falls back to START_APP_PATH.
     * A null intent sends nothing.
     */
    @Override
    protected void onHandleIntent(Intent i) {
        if (i == null) {
            return;
        }
        String action = i.getAction();

        String intentUrl = null;
        if (action != null && action.equalsIgnoreCase(ACTION_VOICE_REPLY)) {
            Bundle b = RemoteInput.getResultsFromIntent(i);
            if (b != null) {
                CharSequence response = b.getCharSequence(EXTRA_VOICE_REPLY);
                if (response != null) {
                    // Matching runs on the lowercased text, so the keywords are case-insensitive.
                    // The first keyword found wins, so the order matters. "cash flow expenses"
                    // goes to #/cash-flow, because "cash flow" is tested before "expense".
                    // "expense" also matches "expenses".
                    String lowerResponse = response.toString().toLowerCase();
                    if (lowerResponse.contains("balances")) {
                        intentUrl = "#/accounts";
                    } else if (lowerResponse.contains("transactions")) {
                        intentUrl = "#/all-transactions";
                    } else if (lowerResponse.contains("cash flow")) {
                        intentUrl = "#/cash-flow";
                    } else if (lowerResponse.contains("expense")) {
                        intentUrl = "#/cash-flow/expense";
                    } else if (lowerResponse.contains("income")) {
                        intentUrl = "#/cash-flow/income";
                    } else if (lowerResponse.contains("spending")) {
                        intentUrl = "#/cash-flow/spending";
                    } else if (lowerResponse.contains("portfolio")) {
                        intentUrl = "#/portfolio";
                    } else if (lowerResponse.contains("holdings")) {
                        intentUrl = "#/portfolio/holdings";
                    }
                }
            }
        } else if (action != null && !action.isEmpty()) {
            // Any other action is forwarded to the handset as the path itself
            intentUrl = action;
        }
        if (intentUrl == null || intentUrl.isEmpty()) {
            intentUrl = START_APP_PATH;
        }
        sendMessage(intentUrl);
    }

    /**
     * Connects, checks that a handset node is connected, sends actionPath, and shows a success or
     * failure confirmation. Everything runs on a new thread, so this method returns before the
     * send finishes. Each wait is bounded: 30 s to connect and 15 s for each of the node query and
     * the send.
     */
    protected void sendMessage(final String actionPath) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait max of 30 seconds for connect
                ConnectionResult connectionResult =
                        googleApiClient.blockingConnect(30, TimeUnit.SECONDS);

                if (!connectionResult.isSuccess()) {
                    Log.e("LaunchHandsetService", "Failed to connect to GoogleApiClient.");
                    launchFailureAnimation();
                    return;
                }

                // First let's ensure that there is connected handset
                NodeApi.GetConnectedNodesResult nodes =
                        Wearable.NodeApi.getConnectedNodes(googleApiClient)
                        .await(15, TimeUnit.SECONDS);
                List<Node> connectedNodes = nodes.getNodes();

                // With no connected handset the message is never sent and only the failure
                // animation is shown.
                if (connectedNodes.isEmpty()) {
                    launchFailureAnimation();
                    googleApiClient.disconnect();
                    return;
                }

                // now assuming that handset is connected, let's send the message
                MessageApi.SendMessageResult result =
                        Wearable.MessageApi.sendMessage(googleApiClient, connectedNodes.get(0).getId(), actionPath, new byte[0])
                        .await(15, TimeUnit.SECONDS);

                if (result.getStatus().isSuccess()) {
                    launchSuccessAnimation();
                } else {
                    launchFailureAnimation();
                }

                googleApiClient.disconnect();
            }
        }).start();
    }

    /**
     * The ConfirmationActivity is started from the Application context, which is not an Activity.
     * Android therefore requires FLAG_ACTIVITY_NEW_TASK.
     */
    protected void launchSuccessAnimation() {
        Intent confirmIntent = new Intent(this, ConfirmationActivity.class);
        confirmIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getApplication().startActivity(confirmIntent);
    }

    protected void launchFailureAnimation() {
        Intent confirmIntent = new Intent(this, ConfirmationActivity.class);
        confirmIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                ConfirmationActivity.FAILURE_ANIMATION);
        confirmIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE,
                getString(R.string.fail_to_open_on_handset_message));
        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getApplication().startActivity(confirmIntent);
    }
}
