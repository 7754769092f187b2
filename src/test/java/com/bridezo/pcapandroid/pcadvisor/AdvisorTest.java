package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvisorTest extends SignedInLink {
    /** J114: the advisor screen from the drawer's code shows the non-client page with its fee section. */
    @Test
    public void advisorScreenShowsItsSections() throws Exception {
        follow(null);
        ((MainActivity) app.current).selectNavigationCode(NavigationCode.AppNavigationScreenAdvisor);
        app.settle(3);
        assertTrue(app.texts(), app.texts().contains("Advisor section header our fees"));
    }
}
