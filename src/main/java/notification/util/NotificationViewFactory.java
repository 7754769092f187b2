/*
 * Builds two notification views through reflection and returns them as their base types,
 * InvestableCashChart and UserMessageView. Callers must be ready for null.
 */
package notification.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.chart.InvestableCashChart;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.EmergencyFundChart;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.ui.UserMessageView;
import com.bridezo.pcapandroid.pwcash.ui.PCBUserMessageView;

import app.core.AppContext;

public class NotificationViewFactory {

    // Views are created reflectively; any failure yields null
    @Nullable
    public static InvestableCashChart createEmergencyFundChart(Context context) {
        try {
            // getConstructor needs a public constructor that takes exactly one Context; a missing
            // constructor, a constructor that throws or a failed cast all end in the catch.
            return (InvestableCashChart) EmergencyFundChart.class.getConstructor(new Class[]{Context.class}).newInstance(context);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static UserMessageView createUserMessageView(Context context, UserMessage userMessage) {
        try {
            AppContext.getAppContext().getPackageName();
            // Same pattern with a (Context, UserMessage) constructor; the message is passed to the
            // view as is.
            return (UserMessageView) PCBUserMessageView.class.getConstructor(new Class[]{Context.class, UserMessage.class}).newInstance(context, userMessage);
        } catch (Exception e) {
            return null;
        }
    }
}
