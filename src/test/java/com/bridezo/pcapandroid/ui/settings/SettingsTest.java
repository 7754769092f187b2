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
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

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

/** J129-J136, J139-J141, J145, J149, J150, J154: settings from the toolbar gear of the home screen, its sub-pages, preferences, widgets, account changes and a link into them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String NEW_PASSWORD = "Moonrise#2025";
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
     * the gear opens settings, its preferences (J139-J141 changed there), devices and privacy pages; widgets; J132 the
     * password, J133 biometric sign-in, J131 the email change; J154 a link back in; J130 sign-out.
     */
    @Test
    public void settingsPagesWidgetsEmailChangeAndSignOut() throws Exception {
        assertEquals(SettingsActivity.class, app.current.getClass());
        app.click("Preferences");
        assertTrue(app.texts(), app.texts().contains("Require authentication: After 5 minutes"));
        preferencesAutoLockNotificationsAndInvestmentIncome();
        app.back();
        app.click("Authorized devices with value: 1");
        assertTrue(app.texts(), app.texts().contains("robolectric robolectric"));
        app.back();
        app.click("Privacy");
        assertTrue(app.texts(), app.texts().contains("Read our Privacy policy"));
        app.back();
        widgetsTurnedOnShowRecentTransactions();
        changesThePassword();
        turnsBiometricSignInOn();
        changesTheEmailAfterThePasswordCheck();
        aLinkOpensItsScreenAfterThePassword();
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

    /** J139 the auto-lock time picked from its list; J140 an email notification and J141 the investment income, saved and shown again. */
    private void preferencesAutoLockNotificationsAndInvestmentIncome() throws Exception {
        app.click("Require authentication: After 5 minutes");
        pick("After 10 minutes");
        assertTrue(app.texts(), app.texts().contains("Require authentication: After 10 minutes"));
        for (String row : new String[] {"Email notifications", "Investment income"}) {
            app.click(row);
            Checkable first = (Checkable) checkable(app.screen());
            boolean was = first.isChecked();
            ((View) first).performClick();
            app.click("Save");
            app.click(row);
            assertEquals(row, !was, ((Checkable) checkable(app.screen())).isChecked());
            app.click("Cancel");
        }
    }

    /** Taps the row of the list on screen (a dialog's too) that shows that text. */
    private void pick(String text) throws Exception {
        View row = textView(app.screen(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.settle(2);
    }

    private static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** J132: the password row asks for the current password, then takes the new one (which the next check asks for). */
    private void changesThePassword() throws Exception {
        app.click("Password: ••••••••");
        app.type("password", AppDriver.PASSWORD);
        app.click("Continue");
        app.type("password", NEW_PASSWORD);
        app.click("Save");
        assertTrue(app.texts(), app.texts().contains("Account settings"));
    }

    /** J133: biometric sign-in turned on registers this device with the server (Robolectric has no key store to keep its id). */
    private void turnsBiometricSignInOn() throws Exception {
        app.click("Biometric authentication: Disabled");
        checkable(app.screen()).performClick();
        app.click("Save");
        assertTrue(app.texts(), app.texts().contains("Biometric authentication: Enabled"));
    }

    /** J154: a link of the app's scheme opens the app; after the password its screen (the widget preferences) shows. */
    private void aLinkOpensItsScreenAfterThePassword() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bridezo://settings/widget"));
        link.setComponent(link.resolveActivity(app.current.getPackageManager()));
        app.open(link);
        app.type("Password", NEW_PASSWORD);
        app.click("login_registration_submit_button");
        assertTrue(app.texts(), app.waitFor("Widgets: Enabled", 30) != null);
        app.back();
    }

    /** J131: the email row asks for the password, then saves the new email, which the row then shows. */
    private void changesTheEmailAfterThePasswordCheck() throws Exception {
        app.click("Email address: " + AppDriver.EMAIL);
        app.type("password", NEW_PASSWORD);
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
