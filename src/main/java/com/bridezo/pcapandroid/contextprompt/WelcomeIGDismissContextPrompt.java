/*
 * Always-enabled prompt with no header, filled from string resources when it is built, with
 * viewClass set to CheckMarkContextPromptView's simple name. The positive button sits at index 0,
 * which contextPromptActionSelect treats as acceptance, and analytics reports a fixed event name
 * instead of the title.
 */
package com.bridezo.pcapandroid.contextprompt;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.contextprompt.CheckMarkContextPromptView;

import java.util.Arrays;

import app.helpers.TextFormatter;

public class WelcomeIGDismissContextPrompt extends ContextPrompt {

    private static final long serialVersionUID = 2358589834791487789L;

    public WelcomeIGDismissContextPrompt() {
        title = TextFormatter.getString(R.string.welcomeig_dismiss_context_prompt_title);
        summary = TextFormatter.getString(R.string.welcomeig_dismiss_context_prompt_summary);
        contentButtons = Arrays.asList(
            TextFormatter.getString(R.string.welcomeig_dismiss_context_prompt_button_positive),
            TextFormatter.getString(R.string.welcomeig_dismiss_context_prompt_button_negative)
            );
        viewClass = CheckMarkContextPromptView.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getAnalyticsEventName() {
        return "Confirm Welcome IG Dismissal";
    }
}
