/*
 * Matches when the current screen equals the one named in appNavigationScreen, ignoring the action
 * and the display count.
 */
package com.bridezo.pcapandroid.contextprompt;

import com.bridezo.pcapandroid.core.model.NavigationCode;

public class ActivationRuleView extends ActivationRule {

    private static final long serialVersionUID = 4741219433132799687L;

    public NavigationCode navigationScreenForString(String strNavigationScreen) {
        // The match ignores case; an unknown or null name gives AppNavigationScreenNone, so the
        // rule then matches only that screen.
        for (NavigationCode navigationScreen : NavigationCode.values()) {
            if (navigationScreen.name().equalsIgnoreCase(strNavigationScreen)) {
                return navigationScreen;
            }
        }
        return NavigationCode.AppNavigationScreenNone;
    }

    @Override
    public boolean isSatisfiedWithAction(AppAction appAction, NavigationCode appNavigationScreen, int displayCount) {
        return (navigationScreenForString(this.appNavigationScreen) == appNavigationScreen);
    }
}
