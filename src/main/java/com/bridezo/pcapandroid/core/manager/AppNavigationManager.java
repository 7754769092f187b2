/*
 * Holds one deep-link navigation target, parsed from a URI into an ActionContext, and announces it
 * by broadcast so another component can read it later and clear it. Every
 * broadcastPendingNavigation overload ends in the three-argument form, which stores the parsed
 * action through setPendingNavigation and then sends a PENDING_NAVIGATION intent with no extras.
 * Receivers read the action with getPendingNavigation and drop it with clearPendingNavigation. The
 * action lives in the shared singleton, so each new call replaces the one before it.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.util.Hashtable;

import app.core.UriUtils;

import app.helpers.DeepLinkRouter;

public class AppNavigationManager {
    public static final String PENDING_NAVIGATION = "PENDING_NAVIGATION";

    public static AppNavigationManager instance;
    public ActionContext pendingAction;

    public AppNavigationManager() {
    }

    public static AppNavigationManager getInstance() {
        if (instance == null)
            instance = new AppNavigationManager();
        return instance;
    }

    public void broadcastPendingNavigation(Context context, String uri) {
        Uri parsedUri = UriUtils.parseUri(uri);
        broadcastPendingNavigation(context, parsedUri);
    }

    /**
     * Overwrites pendingAction on every call, with null if the URI yields no action. When the flag
     * is set, a URI such as "?messageId=42&action=read" broadcasts id 42 with action "read".
     * "messageId=abc" parses to 0, and a missing action leaves it null, so neither sends a
     * broadcast.
     */
    public void setPendingNavigation(Context context, Uri uri, boolean isToBroadcastMessageChange) {
        pendingAction = DeepLinkRouter.buildActionContext(uri);
        long newUserMessageId = 0;
        String messageAction = null;
        if (isToBroadcastMessageChange && pendingAction != null) {
            Hashtable<String, String> queryParams = pendingAction.queryParams;
            if (queryParams != null && !queryParams.isEmpty()) {
                if (pendingAction.queryParams.containsKey("messageId")) {
                    try {
                        newUserMessageId = Long.valueOf(pendingAction.queryParams.get("messageId"));
                    } catch (NumberFormatException e) {
                        newUserMessageId = 0;
                    }
                }
                if (pendingAction.queryParams.containsKey("action"))
                    messageAction = pendingAction.queryParams.get("action");
            }
        }

        if (newUserMessageId > 0 && messageAction != null && !messageAction.isEmpty()) {
            Intent messageChangeIntent = new Intent("DEEP_LINK_USER_MESSAGE_ID_CHANGED");
            messageChangeIntent.putExtra("messageId", newUserMessageId);
            messageChangeIntent.putExtra("messageAction", messageAction);
            BroadcastManager.broadcastIntent(messageChangeIntent);
        }
    }

    public void broadcastPendingNavigation(Context context, Uri uri) {
        // Defaults to clearing the back stack.
        broadcastPendingNavigation(context, uri, true);
    }

    public void broadcastPendingNavigation(Context context, Uri uri, boolean clearBackStack) {
        // Passes false, so this path never sends the message-change broadcast.
        setPendingNavigation(context, uri, false);
        // With no parsed action nothing is broadcast, and the pending state stays null.
        if (pendingAction == null)
            return;
        // Set on the stored action before the broadcast, so receivers see the flag when they fetch
        // it.
        pendingAction.clearBackStack = clearBackStack;
        Intent intent = new Intent(PENDING_NAVIGATION);
        BroadcastManager.broadcastIntent(intent);
    }

    public void clearPendingNavigation() {
        pendingAction = null;
    }


    public ActionContext getPendingNavigation() {
        return pendingAction;
    }

    public boolean hasPendingNavigation() {
        return pendingAction != null;
    }
}
