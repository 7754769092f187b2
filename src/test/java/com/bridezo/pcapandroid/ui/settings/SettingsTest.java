package com.bridezo.pcapandroid.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.appcompat.app.AlertDialog;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.appwidget.GetRecentTransactionsService;
import com.bridezo.pcapandroid.appwidget.TransactionsWidgetProvider;
import com.bridezo.pcapandroid.appwidget.WidgetHelper;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;
import com.bridezo.pcapandroid.messaging.PCFirebaseMessagingService;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** J129-J136, J145, J149, J150: settings from the toolbar gear of the home screen, its sub-pages, widgets and account changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppDriver app;

    @Before
    public void driver() throws Exception {
        app = new AppDriver();
        app.signIn();
        app.click("No");
        shadowOf(app.current).clickMenuItem(R.id.menu_settings);
        app.settle(2);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * One signed-in session (a second sign-in in the same run meets the first one's leftover work): J129, J134, J136
     * the gear opens settings, its preferences, devices and privacy pages; widgets; J131 the email changes; J130 sign-out.
     */
    @Test
    public void settingsPagesWidgetsEmailChangeAndSignOut() throws Exception {
        assertEquals(SettingsActivity.class, app.current.getClass());
        app.click("Preferences");
        assertTrue(app.texts(), app.texts().contains("Require authentication: After 5 minutes"));
        app.back();
        app.click("Authorized devices with value: 1");
        assertTrue(app.texts(), app.texts().contains("robolectric robolectric"));
        app.back();
        app.click("Privacy");
        assertTrue(app.texts(), app.texts().contains("Read our Privacy policy"));
        app.back();
        widgetsTurnedOnShowRecentTransactions();
        changesTheEmailAfterThePasswordCheck();
        signsOut();
    }

    /** J149, J145, J150: widgets turned on in preferences; the placed transactions widget's rows, also served to other apps. */
    private void widgetsTurnedOnShowRecentTransactions() throws Exception {
        app.click("Preferences");
        app.click("Widgets: Disabled");
        checkable(app.screen()).performClick();
        app.click("Save");
        assertTrue(app.texts(), app.texts().contains("Widgets: Enabled"));
        app.back();

        // the launcher lists the provider and places the widget; the job scheduler runs the fetch
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.current));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app.current, TransactionsWidgetProvider.class);
        widgets.addInstalledProvider(info);
        widgets.createWidget(TransactionsWidgetProvider.class, R.layout.transactions_widget);
        Robolectric.setupService(GetRecentTransactionsService.class).onHandleWork(new Intent());
        app.settle(3);
        assertEquals(WidgetHelper.WidgetStatus.DATA_LOADED, TransactionsWidgetProvider.widgetStatus);
        try (Cursor rows = app.current.getContentResolver().query(PCDatabaseHelper.RecentTransactionUris.CONTENT_URI, null, null, null, null)) {
            assertEquals(10, rows.getCount());
        }
    }

    private static View checkable(View view) {
        if (view instanceof Checkable && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = checkable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** J131: the email row asks for the password, then saves the new email, which the row then shows. */
    private void changesTheEmailAfterThePasswordCheck() throws Exception {
        app.click("Email address: " + AppDriver.EMAIL);
        app.type("password", AppDriver.PASSWORD);
        app.click("Continue");
        app.type("email", "alex.new@example.com");
        app.click("Save");
        assertTrue(app.texts(), app.texts().contains("Email address: alex.new@example.com"));
    }

    /** J130: sign out, once confirmed, ends the session and goes back to the start. */
    private void signsOut() throws Exception {
        // the push service has had its token from the messaging host; sign-out sends it along
        Robolectric.setupService(PCFirebaseMessagingService.class).onNewToken("push-token-1");
        app.click("Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle(3);
        assertEquals(StartActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Sign in"));
        // sign-out resets the widgets: their next fetch has no user
        assertEquals(null, WidgetHelper.getUsername(app.current));
    }
}
