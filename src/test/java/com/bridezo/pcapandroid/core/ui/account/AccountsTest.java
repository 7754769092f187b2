package com.bridezo.pcapandroid.core.ui.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


/** J33, J36, J37: an account in error, its report and fix, and its edit screen. */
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

        // J37: a long press opens the edit screen; a new name reaches the list
        press("Travel Card");
        assertShows("Edit account", "Credit limit", "Remove", "Mark as closed");
        fill(null, "Travel Rewards");
        app.click("Save");
        for (long end = System.currentTimeMillis() + 20000; row("Travel Rewards") < 0 && System.currentTimeMillis() < end; ) {
            app.settle(1);
        }
        assertTrue(row("Travel Rewards") >= 0);
    }
}
