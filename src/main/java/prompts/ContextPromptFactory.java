package prompts;

import com.bridezo.pcapandroid.contextprompt.ContextPrompt;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

import java.util.Collections;

import app.helpers.TextFormatter;
import app.resources4.ResourceIds;

/**
 * The context prompt that follows a native referral message: the referral title over one line of
 * text, with a single button that closes it.
 */
public class ContextPromptFactory extends ContextPrompt {

    private static final long serialVersionUID = 1L;

    public ContextPromptFactory(String message) {
        title = TextFormatter.getString(ResourceIds.referral_context_title);
        summary = message;
        contentButtons = Collections.singletonList(TextFormatter.getString(ResourceIds.btn_ok));
    }

    /** The prompt text for a referral message: the client's wording for clients, else the prospect's; empty without a message. */
    public static String getPromptMessage(UserMessage userMessage) {
        if (userMessage == null) {
            return "";
        }
        return TextFormatter.getString(BaseProfileManager.getInstance().isClient()
                ? ResourceIds.referral_context_summary_client : ResourceIds.referral_context_summary_prospect);
    }
}
