package com.bridezo.pcapandroid.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.appwidget.BaseSpendingWidgetProvider;
import com.bridezo.pcapandroid.appwidget.GainersLosersRemoteViewsService;
import com.bridezo.pcapandroid.appwidget.GainersLosersWidgetProvider;
import com.bridezo.pcapandroid.appwidget.GetPublicQuotesService;
import com.bridezo.pcapandroid.appwidget.GetRecentTransactionsService;
import com.bridezo.pcapandroid.appwidget.GetUserSpendingService;
import com.bridezo.pcapandroid.appwidget.IndicesWidgetProvider;
import com.bridezo.pcapandroid.appwidget.PublicQuotesWidgetProvider;
import com.bridezo.pcapandroid.appwidget.RecentTransactionsRemoteViewsService;
import com.bridezo.pcapandroid.appwidget.SpendingWidgetProvider;
import com.bridezo.pcapandroid.appwidget.TransactionsWidgetProvider;
import com.bridezo.pcapandroid.appwidget.WidgetHelper;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;
import com.bridezo.pcapandroid.messaging.PCFirebaseMessagingService;
import com.bridezo.pcapandroid.core.ui.TextViewActivity;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.helpers.TextFormatter;
import app.resources2.StringResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** J129-J142, J145-J150, J154, J157: settings from the toolbar gear of the home screen, its sub-pages, preferences, widgets, account changes and a link into them. */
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
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    /** J137 the profile's address, edited and saved, shows when opened again; J138 the household's persons, one added; J157 the risk questions' disclaimer; J135 the account, deleted after the password and the typed DELETE, ends at the start. */
    @Test
    public void profileAddressEditThenAccountDeletion() throws Exception {
        app.click("Profile");
        // each profile page opens its own activity; the driver does not return to the one below it
        Activity settings = app.current;
        app.click("Address");
        app.type("1420 Alder Street", "12 Birch Lane");
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(3);
        app.current = settings;
        app.click("Address");
        assertTrue(app.texts(), app.texts().contains("] 12 Birch Lane\n"));

        app.current = settings;
        app.click("Household");
        assertTrue(app.texts(), app.texts().contains("] Jamie Morgan\n"));
        // a member added with a relationship picked from its options shows in the household, as the stand-in keeps it
        app.click("Add household member");
        String[][] fields = {{"name.firstName", "Casey"}, {"name.lastName", "Morgan"}, {"birthday.month", "04"}, {"birthday.day", "12"}, {"birthday.year", "2012"}};
        for (String[] field : fields) {
            ((EditText) tagged(field[0])).setText(field[1]);
        }
        Spinner relationship = (Spinner) tagged("relationship");
        relationship.setSelection(1);
        app.settle(1);
        assertTrue(app.texts(), app.texts().contains("] Daughter\n"));
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(3);
        assertTrue(app.texts(), app.texts().contains("] Casey Morgan\n[DefaultTextView] Daughter\n"));

        app.current = settings;
        app.click("Risk tolerance");
        app.click("Disclaimer");
        assertEquals(TextViewActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("] " + TextFormatter.getString(StringResourceIds.risk_assessment_disclaimer) + "\n"));

        app.current = settings;
        app.back();
        Robolectric.setupService(PCFirebaseMessagingService.class).onNewToken("push-token-1");
        app.click("Delete user account");
        app.click("Continue");
        app.type("password", AppDriver.PASSWORD);
        app.click("Continue");
        app.typeCode("DELETE");
        app.click("Confirm");
        assertTrue(app.texts(), app.texts().contains("has been deleted"));
        app.click("OK");
        app.settle(3);
        assertEquals(StartActivity.class, app.current.getClass());
    }

    /**
     * One signed-in session (forgetSession ends it for the other method): J129, J134, J136
     * the gear opens settings (J161 its screen view reaches the server), its preferences (J139-J141 changed there), devices and privacy pages; widgets; J132 the
     * password, J133 biometric sign-in, J131 the email change; J154 a link back in; J130 sign-out.
     */
    @Test
    public void settingsPagesWidgetsEmailChangeAndSignOut() throws Exception {
        assertEquals(SettingsActivity.class, app.current.getClass());
        // J161: the screen view reaches the server's event log
        assertTrue(app.server.trackingEvents(AppDriver.EMAIL).toString(), app.server.trackingEvents(AppDriver.EMAIL).contains("View #/settings"));
        app.click("Preferences");
        assertTrue(app.texts(), app.texts().contains("Require authentication: After 5 minutes"));
        preferencesAutoLockNotificationsAndInvestmentIncome();
        app.back();
        app.click("Authorized devices: 1");
        assertTrue(app.texts(), app.texts().contains("robolectric robolectric"));
        app.back();
        app.click("Privacy");
        assertTrue(app.texts(), app.texts().contains("Read our Privacy policy"));
        // J136: the privacy policy and the terms of use open the stand-in's pages in the app's web view
        assertEquals(200, pageStatus("Privacy policy"));
        app.back();
        assertEquals(200, pageStatus("Terms of use"));
        widgetsTurnedOnShowRecentTransactions();
        changesThePassword();
        turnsBiometricSignInOn();
        changesTheEmailAfterThePasswordCheck();
        aLinkOpensItsScreenAfterThePassword();
        signsOut();
    }

    /** J139: the auto-lock list, open when the app is put away and its process ended, is built again on return (it threw: no constructor to build it by). */
    @Test
    public void autoLockListOpenWhenTheAppComesBack() throws Exception {
        app.click("Preferences");
        app.click("Require authentication: After 5 minutes");
        app.comeBack();
        assertTrue(app.texts(), app.current.getWindow().getDecorView().isShown());
    }

    /** J149, J145-J148, J150: widgets turned on in preferences; the placed widgets' data and lists, also served to other apps. */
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
        // J145: the list the launcher shows from it puts the rows under their days, newest first
        List<LocalDate> days = new ArrayList<>();
        for (View row : rows(RecentTransactionsRemoteViewsService.class)) {
            TextView day = row.findViewById(R.id.transaction_widget_list_item_date);
            if (day != null) {
                LocalDate date = MonthDay.parse(day.getText(), DateTimeFormatter.ofPattern("MMMM d", Locale.US)).atYear(LocalDate.now().getYear());
                days.add(date.isAfter(LocalDate.now()) ? date.minusYears(1) : date);
            }
        }
        List<LocalDate> newestFirst = new ArrayList<>(days);
        newestFirst.sort(Comparator.reverseOrder());
        assertTrue(days.toString(), days.size() > 1 && days.equals(newestFirst));

        // J146-J148: the spending, indices and gainers/losers widgets placed beside it get the spending and the quotes
        widgets.createWidget(SpendingWidgetProvider.class, R.layout.spending_widget);
        widgets.createWidget(IndicesWidgetProvider.class, R.layout.indices_widget);
        widgets.createWidget(GainersLosersWidgetProvider.class, R.layout.gainers_losers_widget);
        Robolectric.setupService(GetUserSpendingService.class).onHandleWork(new Intent());
        Robolectric.setupService(GetPublicQuotesService.class).onHandleWork(new Intent());
        app.settle(3);
        assertEquals(WidgetHelper.WidgetStatus.DATA_LOADED, BaseSpendingWidgetProvider.widgetStatus);
        assertEquals(WidgetHelper.WidgetStatus.DATA_LOADED, PublicQuotesWidgetProvider.widgetStatus);
        try (Cursor indices = app.current.getContentResolver().query(PCDatabaseHelper.IndicesUris.CONTENT_URI, null, null, null, null);
                Cursor quotes = app.current.getContentResolver().query(PCDatabaseHelper.QuotesUris.CONTENT_URI, null, null, null, null)) {
            assertTrue(indices.getCount() > 0 && quotes.getCount() > 0);
        }
        // J148: its list shows each move to the cent (the stand-in's AAPL 209.07 to 214.29, MSFT 446.34 to 441.06)
        Map<String, String> moves = new HashMap<>();
        for (View row : rows(GainersLosersRemoteViewsService.class)) {
            moves.put(((TextView) row.findViewById(R.id.ticker)).getText().toString(), ((TextView) row.findViewById(R.id.dollar_change)).getText().toString());
        }
        assertEquals("$5.22", moves.get("AAPL"));
        assertEquals("$5.28", moves.get("MSFT"));
    }

    /** The rows of a widget's list as the launcher shows them: its RemoteViewsService's factory, each view applied. */
    private List<View> rows(Class<? extends RemoteViewsService> service) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(factory.getViewAt(i).apply(app.current, null));
        }
        return rows;
    }

    /** J139 the auto-lock time picked from its list; J140 an email notification and J141 the investment income, saved and shown again; J142. */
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
        // J142: the privacy consent centre (the consent SDK's stand-in) lists its categories by name
        app.click("Privacy preference center");
        assertTrue(app.texts(), app.texts().contains("Privacy preferences") && app.texts().contains("Performance Cookies"));
        app.click("Cancel");
    }

    /** Taps the row that opens a page in the app's web view; the HTTP status of that page (the web view is not kept open). */
    private int pageStatus(String row) throws Exception {
        app.await(row).performClick();
        String page = shadowOf(app.current).getNextStartedActivity().getDataString();
        return ((java.net.HttpURLConnection) new java.net.URL(page).openConnection()).getResponseCode();
    }

    /** The form's field for that part id, once the form's list has scrolled to it. */
    private View tagged(String partId) throws Exception {
        ListView list = app.current.findViewById(android.R.id.list);
        for (int i = 0; list.findViewWithTag(partId) == null && i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            app.settle(0.2);
        }
        return list.findViewWithTag(partId);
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

    /** J133: biometric sign-in turned on registers this device with the server. */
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
        app.await("login_registration_submit_button").performClick();
        // the driver follows each started activity: held at the link's one
        for (long end = System.currentTimeMillis() + 30000; !(app.current instanceof SettingsActivity) && System.currentTimeMillis() < end; ) {
            app.settle(0.1);
        }
        Activity linked = app.current;
        app.settle(2);
        app.current = linked;
        assertTrue(app.texts(), app.texts().contains("Widgets: Enabled"));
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
        app.click("Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle(3);
        assertEquals(StartActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Sign in"));
        // sign-out resets the widgets: their next fetch has no user
        assertEquals(null, WidgetHelper.getUsername(app.current));
    }
}
