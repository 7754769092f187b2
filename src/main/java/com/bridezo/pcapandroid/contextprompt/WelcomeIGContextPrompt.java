/*
 * Prompt that is always enabled and fills its title, header, summary and two buttons from string
 * resources when it is built. The first button sits at index 0, which contextPromptActionSelect
 * treats as acceptance. viewClass holds ContextPromptView's simple name, and analytics uses a
 * fixed event name instead of the title.
 */
package com.bridezo.pcapandroid.contextprompt;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptView;

import java.util.Arrays;

import app.helpers.TextFormatter;

public class WelcomeIGContextPrompt extends ContextPrompt {

    private static final long serialVersionUID = 1127156660846741489L;

    public WelcomeIGContextPrompt() {
        title = TextFormatter.getString(R.string.contextprompt_welcome_ig_title);
        header = TextFormatter.getString(R.string.contextprompt_welcome_ig_header);
        summary = TextFormatter.getString(R.string.contextprompt_welcome_ig_summary);
        contentButtons = Arrays.asList(
            TextFormatter.getString(R.string.contextprompt_welcome_ig_button),
            TextFormatter.getString(R.string.btn_change)
        );
        viewClass = ContextPromptView.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getAnalyticsEventName() {
        return "Confirm Welcome IG Investable Assets Under $1000";
    }
}
