package com.bridezo.pcapandroid.core.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.person.Address;
import com.bridezo.pcapandroid.core.model.person.EmpowerContextProfile;
import com.bridezo.pcapandroid.core.model.person.IncomeValue;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;


/**
 * J33, J36, J37, J38, J34: an account in error, its report and fix, its edit screen, closing and removing accounts;
 * J41, J40: the home value and stock-option details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AccountsTest {
    private AppDriver app;
    private Activity main;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    private void assertShows(String... texts) {
        String screen = app.texts();
        for (String text : texts) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
    }

    /** Back on the accounts list: the position of the account's row, scrolled into view, or -1. */
    private int row(String name) throws Exception {
        app.current = main;
        app.settle(1);
        ListView list = main.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Account && name.equals(((Account) item).name)) {
                list.setSelection(i);
                app.settle(1);
                return i;
            }
        }
        return -1;
    }

    private void tap(String name) throws Exception {
        assertTrue("no row " + name, row(name) >= 0);
        app.clickRow(name);
    }

    /** A long press on the account's row (phone), which opens its edit screen. */
    private void press(String name) throws Exception {
        int i = row(name);
        ListView list = main.findViewById(android.R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, list.getItemIdAtPosition(i));
        app.settle(2);
    }

    /** Types into the shown fields in screen order; null leaves a field as it is. */
    private void fill(String... values) throws Exception {
        List<EditText> fields = new ArrayList<>();
        fields(app.screen(), fields);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                fields.get(i).setText(values[i]);
            }
        }
        app.settle(0.5);
    }

    private static void fields(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown view of that class under the view, or null. */
    private static <T extends View> T first(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text == null || text.contentEquals(((android.widget.TextView) view).getText()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void accountInErrorIsReportedFixedAndRenamed() throws Exception {
        app.signIn();
        app.click("No");
        main = app.current;
        main.onNavigateUp();
        app.settle(2);

        // J33, J36: the account in error offers its fix; a report reaches the stand-in, which answers
        tap("Travel Card");
        assertShows("Harbor Bank did not accept your sign-in.", "Fix account", "Report issue", "View account");
        app.click("Report issue");
        assertShows("Thanks. We will look into the problem with Travel Card.");
        app.click("OK");
        main.onBackPressed();
        tap("Travel Card");
        app.click("Fix account");
        assertShows("User ID", "Password");
        fill("alex.morgan", "Harbor#2024");
        app.click("Continue");
        app.settle(2);
        tap("Travel Card");
        assertShows("Account details", "Travel Card", "Available credit");
        main.onBackPressed();
        app.settle(1);
        // J35: an investment account's prior balance, its holdings at yesterday's close: 142,380.55 less today's move of 583.00
        tap("Joint Brokerage");
        assertShows("Prior balance", "$141,797.55");
        main.onBackPressed();
        app.settle(1);

        // J37: a long press opens the edit screen; a new name reaches the list
        press("Travel Card");
        assertShows("Edit account", "Credit limit", "Remove", "Mark as closed");
        fill(null, "Travel Rewards");
        app.click("Save");
        for (long end = System.currentTimeMillis() + 20000; row("Travel Rewards") < 0 && System.currentTimeMillis() < end; ) {
            app.settle(1);
        }
        assertTrue(row("Travel Rewards") >= 0);

        // J38: the edit screen's Mark as closed opens the closing date; the confirmed close reaches the stand-in
        press("Travel Rewards");
        app.click("Mark as closed");
        assertShows("Account was closed on");
        first(app.screen(), Button.class, "Mark as closed").performClick(); // the button, not the screen's title
        app.settle(2);
        app.click("Mark as closed"); // the confirmation's button
        app.settle(2);
        assertTrue(app.current.isFinishing());
        String today = new SimpleDateFormat("M/d/yyyy").format(new Date());
        ListView list = main.findViewById(android.R.id.list);
        for (long end = System.currentTimeMillis() + 20000; !((Account) list.getItemAtPosition(row("Travel Rewards"))).isClosed() && System.currentTimeMillis() < end; ) {
            app.settle(1);
        }
        assertEquals(today, ((Account) list.getItemAtPosition(row("Travel Rewards"))).getFormattedClosedDate());
        assertTrue(app.texts(), app.texts().contains(today));

        // J34: Remove, confirmed, takes the account off the list
        press("Coin Jar");
        app.click("Remove");
        app.click("Remove"); // the confirmation's button
        for (long end = System.currentTimeMillis() + 20000; row("Coin Jar") >= 0 && System.currentTimeMillis() < end; ) {
            app.settle(1);
        }
        assertEquals(-1, row("Coin Jar"));

        // J41: the home's row opens its value page
        tap("Home");
        WebView web = first(app.current.getWindow().getDecorView(), WebView.class, null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/pages/home?ua=5007#noAppRedir"));
        try (InputStream in = new URL(page).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("1420 Alder Street") && html.contains("$485,000"));
        }
        main.onBackPressed();

        // J40: the stock-option account lists its grant; the grant's editor (opened as the tablet opens it) renames it
        tap("Cedar Labs Options");
        assertShows("$720,000.00", "2024 Hire Grant", "4,800 @ $40.0000");
        ListView grants = app.current.findViewById(android.R.id.list);
        Grant grant = (Grant) grants.getItemAtPosition(0);
        ArrayList<Grant> all = new ArrayList<>();
        all.add(grant);
        app.open(new android.content.Intent(main, EditGrantActivityDialog.class).putExtra("ua", 5011L)
                .putExtra("grant", grant.copy()).putExtra("grants", all));
        app.settle(2);
        assertShows("Edit grant", "Shares vested");
        fill("Hire Grant");
        shadowOf(app.current).clickMenuItem(R.id.menu_accept);
        app.settle(3);
        assertTrue(app.current.isFinishing());
        app.current = main;
        main.onBackPressed();
        tap("Cedar Labs Options");
        assertShows("Hire Grant", "$720,000.00");
    }

    // Moving the current income from one employer to another updates both profiles: when one update fails, the
    // error shows and no success, though the other update completes last.
    @Test
    public void incomeSourceChangeThatPartlyFailsShowsTheError() {
        Person person = new Person();
        person.income = new IncomeValue();
        person.income.salary = 0d;
        EmpowerContextProfile acme = new EmpowerContextProfile(), globex = new EmpowerContextProfile();
        acme.sponsorName = "Acme";
        acme.isCurrentIncome = true;
        globex.sponsorName = "Globex";
        person.empowerContextProfiles.addAll(Arrays.asList(acme, globex));
        PersonManager.instance = new PersonManager() {
            @Override public Person getMainPerson() { return person; }
            @Override public Person getSpousePerson(boolean fromMainPerson) { return null; }
            @Override public void updateUserContextProfile(Double salary, Double compensation, Address address,
                    Boolean isCurrentIncome, EmpowerContextProfile profile, RemoteCallListener listener) {
                if (profile == acme) listener.onRemoteCallError(500, "Acme could not be saved.", null);
                else listener.onRemoteCallComplete(null);
            }
        };
        try {
            PCEmpowerIncomeSourcesViewModel model = new PCEmpowerIncomeSourcesViewModel();
            model.init(IncomeSourceViewType.TYPE_PROFILE);
            model.getRadioButtonListData().setSelectedOption(model.getRadioButtonListData().getOptions().get(1));
            model.onSubmit();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(null, model.getSuccessLiveData().getValue());
            assertEquals("Acme could not be saved.", model.getErrorMessage().getValue().getValue());
        } finally {
            PersonManager.instance = null;
        }
    }

    // accounts by type without closed accounts: the closed Coin Jar is left out, the open accounts stay
    @Test
    public void accountsByTypeWithoutClosedAccountsLeaveThemOut() throws Exception {
        com.google.gson.JsonObject household = AppDriver.household();
        household.getAsJsonArray("accounts").get(8).getAsJsonObject().addProperty("closedDate", "2025-06-30"); // Coin Jar
        AppDriver.useHousehold("closed", household);
        app.signIn();
        List<String> names = new ArrayList<>();
        for (List<Account> accounts : AccountManager.getInstance().getAccountsByType(null, false, false, null).values()) {
            for (Account account : accounts) {
                names.add(account.name);
            }
        }
        assertTrue(names.toString(), names.contains("Joint Brokerage") && !names.contains("Coin Jar"));
    }
}
