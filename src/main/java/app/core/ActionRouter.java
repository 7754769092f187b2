/*
 * Turns an ActionContext's navigation code into a screen launch for the referral, sharing, PCB
 * enrollment and fund transfer codes, and returns false for any other code so the caller knows it
 * was not handled. Each launch uses the Dialog activity on tablets and the full-screen activity
 * otherwise, as DeviceUtils.isTablet decides. NavigationDispatcher.handleNavigation calls
 * routeAction last. The PCB code loops through NavigationDispatcher: routeAction calls
 * openPcbEnrollment there, which calls back into startPcbEnrollment here.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.manager.TrackingEventManager;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundActivity;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundActivityDialog;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivity;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivityDialog;
import com.bridezo.pcapandroid.referral.ClientReferralActivity;
import com.bridezo.pcapandroid.referral.ClientReferralActivityDialog;
import com.bridezo.pcapandroid.referral.contact.ContactReferralActivity;
import com.bridezo.pcapandroid.referral.contact.ContactReferralActivityDialog;

import java.util.Hashtable;

import app.referral2.ReferralManager;

public class ActionRouter {
    /**
     * Checks the code against each handled value in turn. Every matching branch returns true, even
     * when it launches nothing, as the share branch can.
     */
    public static boolean routeAction(BaseToolbarActivity activity, ActionContext actionContext) {
        if (actionContext.navigationCode == NavigationCode.AppNavigationScreenClientReferral) {
            // The link is optional: a null or empty value leaves out the invite_link extra, so the
            // referral screen opens with no preset link.
            String inviteLink = actionContext.queryParams != null ? actionContext.queryParams.get("inviteLink") : null;
            Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? ClientReferralActivityDialog.class : ClientReferralActivity.class);
            if (!TextUtils.isEmpty(inviteLink)) {
                intent.putExtra("invite_link", inviteLink);
            }
            activity.startActivity(intent);
            return true;
        } else if (actionContext.navigationCode == NavigationCode.AppNavigationScreenShareReferral) {
            // When user referral is disabled, nothing is shown, but the code still counts as
            // handled.
            if (ReferralManager.isUserReferralEnabled()) {
                MessageManager messageManager = MessageManager.getInstance(activity.getApplicationContext());
                // The main menu's message is the base for sharing. When none exists, the action is
                // dropped but still reported as handled.
                UserMessage userMessage = messageManager.getUserMessageForAppNavigationScreen(NavigationCode.AppNavigationScreenMainMenu);
                if (userMessage == null)
                    return true;

                String messageId = null, messageTemplate = null;
                if (actionContext.queryParams != null) {
                    messageId = actionContext.queryParams.get("messageId");
                }
                if (actionContext.queryParams != null) {
                    messageTemplate = actionContext.queryParams.get("messageTemplate");
                }

                // Both params must be present to override. For example, messageId "17" with a
                // template gives a clone with id 17 and that template, and the base message stays
                // untouched. A non-numeric id, or an id of 0 or less, keeps the base message.
                if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(messageTemplate)) {
                    try {
                        long id = Long.valueOf(messageId);
                        if (id > 0) {
                            userMessage = (UserMessage) userMessage.clone();
                            userMessage.userMessageId = id;
                            userMessage.template = messageTemplate;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                // Only the message id goes on, with fixed labels for the push-notification source.
                ReferralManager.shareUserMessage(activity, userMessage.userMessageId, "Push_Notification", "push", false, true);
            }
            return true;
        } else if (actionContext.navigationCode == NavigationCode.AppNavigationScreenShareReferralContacts) {
            Intent shareIntent = new Intent(activity, DeviceUtils.isTablet(activity) ? ContactReferralActivityDialog.class : ContactReferralActivity.class);
            activity.startActivity(shareIntent);
            return true;
        } else if (actionContext.navigationCode == NavigationCode.AppNavigationScreenPCBOpenAccount) {
            // Passes -1 as the message id, and startPcbEnrollment stores it as an extra either
            // way.
            return NavigationDispatcher.openPcbEnrollment(activity, actionContext.queryParams, -1);
        } else if (actionContext.navigationCode == NavigationCode.AppNavigationScreenTransferFunds) {
            Class activityClazz = DeviceUtils.isTablet(activity) ? TransferFundActivityDialog.class : TransferFundActivity.class;
            Intent intent = new Intent(activity, activityClazz);
            Bundle extras = new Bundle();
            if (actionContext.queryParams != null) {
                // The whole query table goes in as one serializable extra; with no params the
                // bundle stays empty.
                extras.putSerializable("NAVIGATION_URI_QUERY", actionContext.queryParams);
            }
            intent.putExtras(extras);
            activity.startActivity(intent);
            return true;
        } else if (actionContext.navigationCode == NavigationCode.AppNavigationScreenRecurringTransfer) {
            Class activityClazz = DeviceUtils.isTablet(activity) ? TransferFundActivityDialog.class : TransferFundActivity.class;
            Intent intent = new Intent(activity, activityClazz);
            Bundle extras = new Bundle();
            if (actionContext.queryParams != null) {
                extras.putSerializable("NAVIGATION_URI_QUERY", actionContext.queryParams);
                // Unlike the plain transfer branch, this one also passes the remaining path
                // components, and only when query params exist.
                extras.putStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK", actionContext.remainingPathComponentStack);
            }
            intent.putExtras(extras);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Always returns true. The query table is attached only when it has entries. messageId is
     * always stored under the key UserMessage, which is the class's simple name.
     */
    public static boolean startPcbEnrollment(BaseToolbarActivity baseToolbarActivity, Hashtable<String, String> queryParams, long messageId) {
        Class activitClass = DeviceUtils.isTablet(baseToolbarActivity) ? PCBEnrollmentActivityDialog.class : PCBEnrollmentActivity.class;
        Intent intent = new Intent(baseToolbarActivity, activitClass);
        if (queryParams != null && !queryParams.isEmpty()) {
            intent.putExtra("NAVIGATION_URI_QUERY", queryParams);
        }
        intent.putExtra(UserMessage.class.getSimpleName(), messageId);
        baseToolbarActivity.startActivity(intent);
        return true;
    }

    public static void broadcastPcbOpenAccount(Account account) {
        // Builds a deep link for the PCB open-account screen with the account id as the ua query
        // value; account id 42 gives the suffix ?ua=42.
        String deepLink = TrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenPCBOpenAccount, null, "?ua=" + account.userAccountId);
        Uri uri = UriUtils.parseUri(deepLink);
        AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();
        // Queues the parsed link as a pending navigation on the application context instead of
        // starting a screen, so no activity is needed here.
        appNavigationManager.broadcastPendingNavigation(AppContext.getAppContext(), uri);
    }
}
