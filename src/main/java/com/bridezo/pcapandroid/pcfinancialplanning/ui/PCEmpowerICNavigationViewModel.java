/*
 * Picks the one initial screen: IC_MAIN once the profile's UI preferences are loaded, otherwise
 * MTRScreen.MTR_NONE, both pushed with true.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;

public final class PCEmpowerICNavigationViewModel extends PCViewModel {
    @Override
    public void initializeModel() {
        int initScreen = MTRScreen.MTR_NONE;
        if (BaseProfileManager.getInstance().uiPreferencesLoaded()) {
            initScreen = MTRScreen.IC_MAIN;
        }
        pushScreen(initScreen, true);
    }
}
