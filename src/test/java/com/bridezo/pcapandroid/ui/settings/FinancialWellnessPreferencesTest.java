/*
 * Checks the financial-wellness consent for an enrolled household. The household fixture is edited
 * before sign-in, the consent screen is opened through a navigation route, and its box is ticked
 * and saved. The UI preferences are then reloaded and the screen reopened to confirm that the
 * saved value is read back. After each test the driver is stopped and the session forgotten, so
 * the next test starts signed out.
 */
package com.bridezo.pcapandroid.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity;

import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;


/** J143: a plan participant (enrolled, so the consent counts) opens the financial-wellness consent by its link, ticks it and saves. */
@RunWith(RobolectricTestRunner.class)
public class FinancialWellnessPreferencesTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    /**
     * open sets app.current back to main, because by the second call the consent activity has
     * finished. The returned box is the first CompoundButton on screen.
     */
    private CompoundButton open(Activity main) throws Exception {
        app.current = main;
        AppNavigationManager.getInstance().broadcastPendingNavigation(main, "#/financial-wellness-preferences");
        app.settle(3);
        assertEquals(PCEmpowerActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("I agree to receive information about other services."));
        return AppDriver.first(app.screen(), CompoundButton.class);
    }

    @Test
    public void consentToFinancialWellnessOffers() throws Exception {
        // replaceFirst changes only the first "NOT_ENROLLED" occurrence, and it must run before
        // signIn so that sign-in loads the enrolled household.
        AppDriver.useHousehold("enrolled", JsonParser.parseString(Files.readString(Paths.get("stubs/server/household.json"))
                .replaceFirst("\"NOT_ENROLLED\"", "\"ENROLLED\"")).getAsJsonObject());
        app.signIn();
        app.click("No");
        // The main activity is kept because open needs it as the origin each time.
        Activity main = app.current;

        CompoundButton consent = open(main);
        assertFalse(consent.isChecked());
        consent.performClick();
        app.click("Save");
        // A successful save finishes the consent activity.
        assertTrue(app.current.isFinishing());

        // what the stand-in kept comes back when the app loads the UI preferences, as at sign-in; the screen shows it
        BaseProfileManager.getInstance().getUIPreferences(null);
        app.settle(2);
        // The no-argument getter returns the preferences cached by the reload above.
        assertTrue(BaseProfileManager.getInstance().getUIPreferences().uiPreferences.empowerCrossSellConsent);
        assertTrue(open(main).isChecked());
    }
}
