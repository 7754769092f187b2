package prompts;

import com.bridezo.pcapandroid.contextprompt.ContextPrompt;

import java.util.Arrays;

import app.helpers.TextFormatter;
import app.resources.ResourceIds;

/**
 * Asks a user who is leaving the appointment flow to reconsider. Button 0 (keep the appointment)
 * counts as accept; button 1 declines.
 */
public class CloseAppointmentPrompt extends ContextPrompt {

    private static final long serialVersionUID = 1L;

    public CloseAppointmentPrompt() {
        title = TextFormatter.getString(ResourceIds.close_appointment_context_prompt_title);
        header = TextFormatter.getString(ResourceIds.close_appointment_context_prompt_header);
        summary = TextFormatter.getString(ResourceIds.close_appointment_context_prompt_summary);
        contentButtons = Arrays.asList(
                TextFormatter.getString(ResourceIds.close_appointment_context_prompt_button_positive),
                TextFormatter.getString(ResourceIds.close_appointment_context_prompt_button_negative));
    }
}
