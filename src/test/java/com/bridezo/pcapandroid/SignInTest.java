/*
 * Drives the full sign-in through AppDriver, then checks that it ends on MainActivity with as many
 * accounts loaded as the household file lists. A fresh driver is built before each test and
 * stopped after it, so no sign-in state carries over between tests.
 */
package com.bridezo.pcapandroid;

import static org.junit.Assert.assertEquals;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1-J3, J8, J9, J12: from the welcome page through email, emailed code and password to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void signsInToTheHomeScreenWithTheHouseholdsAccounts() throws Exception {
        app.signIn();
        assertEquals(MainActivity.class, app.current.getClass());
        // The expected count is read from stubs/server/household.json, a path relative to the
        // working directory, so the test must run from the project root.
        int accounts = com.google.gson.JsonParser.parseReader(new java.io.FileReader("stubs/server/household.json"))
                .getAsJsonObject().getAsJsonArray("accounts").size();
        assertEquals(accounts, AccountManager.getInstance().accountsByAccountId.size());
    }
}
