/*
 * Drives the signed-in app to the notifications route, checks that a message is listed, taps its
 * second row and then searches the opened screen for the message body. The helper reads the body
 * from the HTML last loaded into each WebView in the view tree, using Robolectric's shadows.
 */
package com.bridezo.pcapandroid.pcnotification;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridezo.pcapandroid.pcadvisor.SignedInLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest extends SignedInLink {
    /** J116, J117: the notification centre lists the household's messages; tapping one opens it. */
    @Test
    public void listsMessagesAndOpensOne() throws Exception {
        follow("#/notifications");
        assertTrue(app.texts(), app.texts().contains("Your accounts are up to date"));
        ListView list = (ListView) app.find(app.screen(), "notifications_recycler_view");
        // Position 1 is the second row; 8001 is passed to the click listener as that row's item
        // id.
        list.performItemClick(list.getChildAt(1), 1, 8001);
        app.settle(3);
        assertTrue(shown(app.screen()), shown(app.screen()).contains("All 6 linked accounts refreshed successfully."));
    }

    /** What the message's web views were given to show. */
    private static String shown(View view) {
        if (view instanceof WebView) {
            ShadowWebView.LoadData data = shadowOf((WebView) view).getLastLoadData();
            ShadowWebView.LoadDataWithBaseURL withBase = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            // Both load paths are joined, and a missing load adds an empty string, so a view
            // filled either way still matches.
            return (data == null ? "" : data.data) + (withBase == null ? "" : withBase.data);
        }
        StringBuilder out = new StringBuilder();
        // The instanceof check in the condition makes a plain leaf view yield an empty string
        // instead of failing the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
