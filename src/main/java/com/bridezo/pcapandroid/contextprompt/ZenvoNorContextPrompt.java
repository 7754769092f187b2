/*
 * Always-enabled prompt that adds two checks after the base rule matching. It fires only when a
 * rule is satisfied, isFirstTimeForecast returns true and LoginPrefs.shouldShowZenvoNorPrompt
 * returns false. After a positive result it records the showing through setZenvoNorPromptShown.
 */
package com.bridezo.pcapandroid.contextprompt;

import androidx.core.util.Supplier;

import com.bridezo.pcapandroid.core.model.NavigationCode;

import app.zenvonor.ZenvoNorManager;

import app.helpers.LoginPrefs;

public class ZenvoNorContextPrompt extends ContextPrompt {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean shouldPromptForAppAction(ActivationRule.AppAction appAction, NavigationCode appNavigationScreen) {
        Supplier<Boolean> firstTimeForecastSupplier = new Supplier<Boolean>() {
            @Override public Boolean get() {
                return ZenvoNorManager.getInstance().isFirstTimeForecast();
            }
        };
        Supplier<Boolean> promptShownSupplier = new Supplier<Boolean>() {
            @Override public Boolean get() {
                return LoginPrefs.shouldShowZenvoNorPrompt();
            }
        };
        boolean shouldPromptForAppAction = false;
        // The base check runs first and keeps its side effects (displayCount, the consumed rule,
        // analytics) even when the extra checks then reject the prompt; the suppliers are read
        // only after it passes.
        if (super.shouldPromptForAppAction(appAction, appNavigationScreen)) {
            shouldPromptForAppAction = shouldShowContextPrompt(firstTimeForecastSupplier, promptShownSupplier);
        }
        if (shouldPromptForAppAction) {
            LoginPrefs.setZenvoNorPromptShown();
        }
        return shouldPromptForAppAction;
    }

    public static boolean shouldShowContextPrompt(Supplier<Boolean> firstTimeForecastSupplier, Supplier<Boolean> promptShownSupplier) {
        // The second supplier is not read when the first returns false; for example, true and
        // false give true, and true and true give false.
        return firstTimeForecastSupplier.get() && !promptShownSupplier.get();
    }
}
