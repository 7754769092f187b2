package com.talrador.pwuser.registration.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.PCEmpowerRegistrationNavigationDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.helpers.AppLauncher;

/** J24: a host opens the plan registration by its navigation code; the participant's steps end in a login for them. */
@RunWith(RobolectricTestRunner.class)
public class PWRegistrationActivityTest {
    private final AppDriver app = new AppDriver();
    static String completed;

    /** What the host program hands in: the callback at the end. */
    static class Host implements PCEmpowerRegistrationNavigationDelegate {
        public void registrationComplete(String groupId, String pin) { completed = groupId + " " + pin; }
        public String getGroupId() { return null; }
        public String getPin() { return null; }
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
    public void registerAsPlanParticipant() throws Exception {
        app.signIn();
        app.click("No");
        app.registerPortal();
        ActionContext action = new ActionContext();
        action.navigationCode = NavigationCode.AppNavigationScreenPECRegistration;
        AppLauncher.navigateToAction(app.current, action, new Host());
        app.settle(3);
        assertEquals(PWRegistrationActivity.class, app.current.getClass());
        // the first screen is the one the launch built (with its extras), not built a second time
        assertTrue(app.top().requireArguments().containsKey("bridezo.extra.FRAGMENT_CLASS_NAME"));

        // the employment and liability choices are the stand-in's registration options
        app.fill("name.firstName", "Alex", "name.lastName", "Morgan", "birthday.month", "4", "birthday.day", "12", "birthday.year", "1985",
                "employmentStatus", "EMPLOYED", "income", "128000", "liability", "UNDER_100K");
        app.click("Continue");
        assertTrue(app.texts(), app.texts().contains("Hire date"));
        app.fill("hire_date.month", "3", "hire_date.day", "1", "hire_date.year", "2015", "income", "128000");
        app.click("Continue");
        app.fill("mailingAddress.country", "US", "mailingAddress.address1", "1420 Alder Street", "mailingAddress.city", "Portland",
                "mailingAddress.postalCode", "97205", "accountType", "150021-01");
        app.click("Continue");
        // the stand-in found Alex in the plan: the account set-up goes on with the contact details
        assertTrue(app.waitFor("Contact details", 10) != null);
        app.fill("emailAddress", "alex.morgan@example.com", "internationalPhone.callingCode", "1", "internationalPhone.phoneNumber", "4155550123");
        app.click("Continue");
        assertTrue(app.waitFor("Create your login", 10) != null);
        app.fill("username", "alexmorgan1", "password", "Sunrise#2025", "confirm_password", "Sunrise#2025");
        app.click("Register");
        // the new registration's id and state reach the host, and the flow closes
        assertTrue(String.valueOf(completed), completed != null && completed.matches("[0-9A-F-]{36} REGISTERED"));
        assertTrue(app.current.isFinishing());
    }
}
