/*
 * Turns a UserMessage into something the notification screens can show. buildUri encodes the
 * message as query parameters on the appointment deep link. launch opens the notification screen
 * either as its own activity or as a fragment. Both routes pass a clone of the message plus the
 * title, the component and, if given, the navigation delegate under the same keys, so the
 * receiving screen reads them the same way in either case.
 */
package notification.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageDisclaimer;
import com.bridezo.pcapandroid.pcnotification.ui.NotificationBaseActivity;
import com.bridezo.pcapandroid.pcnotification.ui.NotificationBaseActivityDialog;
import com.bridezo.pcapandroid.pcnotification.ui.NotificationBaseFragment;

import java.util.Iterator;

import app.core.DeviceUtils;
import app.core.UriUtils;

import app.helpers.DeepLinkRouter;

public class UserMessageLauncher {

    public static Uri buildUri(UserMessage userMessage, String component) {
        // Starts from the appointment URL; the parameters below are appended after whatever query
        // it already has.
        Uri.Builder buildUpon = UriUtils.parseUri(DeepLinkRouter.appointmentUrl()).buildUpon();
        String actionKey = "";
        if (userMessage.action != null) {
            Iterator<NavigationAction> it = userMessage.action.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                NavigationAction next = it.next();
                // Only the first appointment action is taken
                if (DeepLinkRouter.getNavigationCodeForUri(next.getUri()) == NavigationCode.AppNavigationScreenAppointment) {
                    buildUpon.appendQueryParameter("action_label", next.label);
                    if (next.key != null) {
                        actionKey = next.key.toUpperCase();
                    }
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(userMessage.template)) {
            buildUpon.appendQueryParameter("user_message_template", userMessage.template);
            // For template savings and key book this gives SAVINGS--BOOK; with no matching key it
            // gives SAVINGS--.
            buildUpon.appendQueryParameter("source", userMessage.template.toUpperCase() + "--" + actionKey);
        }
        String title = userMessage.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // The message title goes to screen_title, while the explanation below is sent as
            // title.
            buildUpon.appendQueryParameter("screen_title", title);
        }
        String explanation = userMessage.getExplanation();
        if (!TextUtils.isEmpty(explanation)) {
            buildUpon.appendQueryParameter("title", explanation);
        }
        String imageUrl = userMessage.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            buildUpon.appendQueryParameter("resource", imageUrl);
        }
        String stringSummary = userMessage.getStringSummary();
        if (!TextUtils.isEmpty(stringSummary)) {
            buildUpon.appendQueryParameter("summary", stringSummary);
        }
        UserMessageDisclaimer disclaimer = userMessage.getDisclaimer();
        if (disclaimer != null) {
            // disclaimer_title is added whenever a disclaimer exists; HTML content wins over the
            // link, and only one of the two is sent.
            buildUpon.appendQueryParameter("disclaimer_title", disclaimer.title);
            if (!TextUtils.isEmpty(disclaimer.htmlContent)) {
                // Uri.encode runs before appendQueryParameter encodes the value again, so after
                // ordinary query decoding the reader still holds a value that is encoded once.
                buildUpon.appendQueryParameter("disclaimer_content", Uri.encode(disclaimer.getHtmlContent()));
            } else if (!TextUtils.isEmpty(disclaimer.link)) {
                buildUpon.appendQueryParameter("disclaimer_url", Uri.encode(disclaimer.link));
            }
        }
        // The id is always present, even when every optional field above was skipped.
        buildUpon.appendQueryParameter("user_message_id", String.valueOf(userMessage.userMessageId));
        if (!TextUtils.isEmpty(component)) {
            buildUpon.appendQueryParameter("component", component);
        }
        return buildUpon.build();
    }

    public static void launch(Activity activity, UserMessage userMessage, String title, String component, boolean asActivity, PCEmpowerNavigationDelegate delegate) {
        if (asActivity) {
            // Tablets get NotificationBaseActivityDialog, and other devices get
            // NotificationBaseActivity.
            Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? NotificationBaseActivityDialog.class : NotificationBaseActivity.class);
            // The message goes as a clone keyed by its class's simple name; the title uses the
            // standard Intent.EXTRA_TITLE key string.
            intent.putExtra(UserMessage.class.getSimpleName(), (UserMessage) userMessage.clone());
            intent.putExtra("android.intent.extra.TITLE", title);
            intent.putExtra("component", component);
            if (delegate != null) {
                intent.putExtra(PCEmpowerNavigationDelegate.class.getSimpleName(), delegate);
            }
            activity.startActivity(intent);
        } else if (activity instanceof BaseToolbarActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(UserMessage.class.getSimpleName(), (UserMessage) userMessage.clone());
            bundle.putString("android.intent.extra.TITLE", title);
            bundle.putString("component", component);
            if (delegate != null) {
                bundle.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), delegate);
            }
            ((BaseToolbarActivity) activity).addFragment(new NotificationBaseFragment(), bundle);
        }
    }

    /**
     * Same as launch, with no delegate extra.
     */
    public static void launchWithoutDelegate(Activity activity, UserMessage userMessage, String title, String component, boolean asActivity) {
        launch(activity, userMessage, title, component, asActivity, null);
    }
}
