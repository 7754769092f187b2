package com.talrador.pwuser.ots.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.PCEmpowerOTSNavigationDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.helpers.AppLauncher;

/** J23: a host opens the account opening (OTS) by its navigation code; the person is proved by a texted code and registered. */
@RunWith(RobolectricTestRunner.class)
public class PWOTSActivityTest {
    private final AppDriver app = new AppDriver();
    static String completed;

    /** What the host program hands in: the referrer and the callback at the end. */
    static class Host implements PCEmpowerOTSNavigationDelegate {
        public String getReferrerGuid() { return "REF-1"; }
        public void otsComplete(String resultGuid, String clientSecret) { completed = resultGuid + " " + clientSecret; }
        public void logout() { }
        public void transactionCompleted() { }
        public void broadcastDeepLink(ActionContext actionContext) { }
        public void enrollmentCompleted(boolean passwordValid) { }
        public void selectEmpowerAccount(Account account) { }
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void openAccountProvingIdentityByPhoneCode() throws Exception {
        app.signIn();
        app.click("No");
        // the host's portal: the stand-in's https port, with the signed-in session's cookies
        app.registerPortal();
        ActionContext action = new ActionContext();
        action.navigationCode = NavigationCode.AppNavigationScreenOts;
        AppLauncher.navigateToAction(app.current, action, new Host());
        app.settle(2);
        assertEquals(PWOTSActivity.class, app.current.getClass());
        // the first screen is the one the launch built (with its extras), not built a second time
        assertTrue(app.top().requireArguments().containsKey("bridezo.extra.FRAGMENT_CLASS_NAME"));

        app.click("Get started");
        app.fill("name.firstName", "Jamie", "name.lastName", "Morgan", "mailingAddress.address1", "1420 Alder Street",
                "mailingAddress.city", "Portland", "mailingAddress.state", "OR", "mailingAddress.postalCode", "97205");
        app.click("Continue");
        assertTrue(app.texts(), app.texts().contains("Social Security number"));
        app.fill("ssn", "123-45-6789", "birthday.month", "9", "birthday.day", "3", "birthday.year", "1987");
        app.click("Continue");
        // the stand-in found Jamie (phone on file): a code is texted to the number typed
        assertTrue(app.waitFor("Your mobile phone", 10) != null);
        app.fill("phone", "4155550188");
        app.click("Text me a code");
        assertTrue(app.waitFor("Enter your code", 10) != null);
        app.fill("code", app.server.lastCode("4155550188"));
        app.click("Submit");
        assertTrue(app.waitFor("You're verified", 10) != null);
        IdentityVerificationFoundViewModel found = new ViewModelProvider(app.top()).get(IdentityVerificationFoundViewModel.class);
        AppDriver.fill(found.getContactForm(), "username", "jamie.morgan", "emailAddress", "jamie.morgan@example.com");
        AppDriver.fill(found.getPasswordForm(), "password", "Harbor#2025", "confirm_password", "Harbor#2025");
        app.click("Create login");
        // the new login's id and secret reach the host, and the flow closes
        assertTrue(String.valueOf(completed), completed != null && completed.matches("[0-9A-F-]{36} [0-9a-f]+"));
        assertTrue(app.current.isFinishing());
    }
}
