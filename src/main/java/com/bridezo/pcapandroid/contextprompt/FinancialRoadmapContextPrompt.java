/*
 * Suppresses this context prompt once the roadmap prompt is dismissed, and otherwise defers to the
 * base rules while recording each time it is shown.
 */
package com.bridezo.pcapandroid.contextprompt;

import com.bridezo.pcapandroid.core.model.NavigationCode;

import roadmap.RoadmapPromptState;

public class FinancialRoadmapContextPrompt extends ContextPrompt {

    @Override
    public boolean shouldPromptForAppAction(ActivationRule.AppAction appAction, NavigationCode currentNavigationCode) {
        // The dismissal check short-circuits, so the base rule is not evaluated once the prompt is
        // dismissed.
        boolean shouldPrompt = !RoadmapPromptState.isPromptDismissed() && super.shouldPromptForAppAction(appAction, currentNavigationCode);
        // The shown mark is a side effect of the query, recorded each time this returns true.
        if (shouldPrompt) {
            RoadmapPromptState.markPromptShown();
        }
        return shouldPrompt;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
