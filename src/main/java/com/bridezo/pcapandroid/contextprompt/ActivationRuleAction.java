/*
 * Matches when the action text names the given AppAction, and stops matching once consumed is set,
 * which ContextPrompt does after a match.
 */
package com.bridezo.pcapandroid.contextprompt;

import com.bridezo.pcapandroid.core.model.NavigationCode;

public class ActivationRuleAction extends ActivationRule {

    private static final long serialVersionUID = -7708469215441123860L;

    public boolean consumed;

    public AppAction actionForString(String strAction) {
        // The name match ignores case; unknown or null text gives AppActionUndefined, which still
        // matches a caller that passes AppActionUndefined.
        for (AppAction appAction : AppAction.values()) {
            if (appAction.name().equalsIgnoreCase(strAction)) {
                return appAction;
            }
        }
        return AppAction.AppActionUndefined;
    }

    @Override
    public boolean isSatisfiedWithAction(AppAction appAction, NavigationCode appNavigationScreen, int displayCount) {
        if (consumed) { return false; }
        return (actionForString(action) == appAction);
    }
}
