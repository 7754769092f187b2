/*
 * Checks under Robolectric that AppContext returns the application Robolectric built from the
 * manifest, and maps a configuration's night flag to a theme-mode number.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Configuration;

import com.bridezo.pcapandroid.PCBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void theManifestsApplicationIsTheAppContext() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getAppContext());
        assertSame(PCBaseApplication.getInstance(), AppContext.getBaseApplication());
    }

    /**
     * A night-yes flag combined with a UI type bit still gives 2, the mode the test name calls
     * dark, so the type bits do not disturb the result; an undefined night flag gives 1.
     */
    @Test
    public void onlyNightYesResolvesToDarkMode() {
        Configuration config = new Configuration();
        config.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        assertEquals(2, AppContext.resolveThemeMode(config));
        config.uiMode = Configuration.UI_MODE_NIGHT_UNDEFINED;
        assertEquals(1, AppContext.resolveThemeMode(config));
    }
}
