/*
 * Stand-in for Zendesk Support's request provider (zendesk.support), which no registry here
 * serves: it holds one ticket form (FORM_ID) and takes tickets in memory. A ticket is refused when
 * its form is unknown, a required field is empty or a choice is not among the field's options.
 */
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestProvider {
    public static final long FORM_ID = 360000100001L;

    private final List<TicketField> form = Arrays.asList(
            new TicketField(360033524214L, "text", "App version", null, false),
            new TicketField(49457208L, "text", "Platform", null, false),
            new TicketField(360033489213L, "text", "Device", null, false),
            new TicketField(360033527034L, "text", "OS version", null, false),
            new TicketField(360033491553L, "text", "Username", null, false),
            new TicketField(1L, "subject", "Subject", null, true),
            new TicketField(360034069853L, "tagger", "What do you need help with?", null, true,
                    "help_with_personal_capital_cash", "Cash account",
                    "retirement_planner_questions", "Retirement planner",
                    "dashboard_issues", "Dashboard",
                    "my_accounts_aren_t_updating", "My accounts aren't updating",
                    "something_else", "Something else"),
            new TicketField(2L, "description", "Description", "Tell us what happened and what you expected.", true));

    private final List<CreateRequest> requests = new ArrayList<>();
    private long nextId = 1001;

    public void getTicketForm(long formId, ZendeskCallback<List<TicketField>> callback) {
        if (formId != FORM_ID) {
            callback.onError("No ticket form " + formId);
        } else {
            callback.onSuccess(form);
        }
    }

    /**
     * This checks required and tagger fields itself and calls back at once on the caller's thread.
     * The Support SDK instead sends the request to the server and calls back when the server
     * answers.
     */
    public void createRequest(CreateRequest request, ZendeskCallback<CreateRequest> callback) {
        if (request.ticketFormId != FORM_ID) {
            callback.onError("No ticket form " + request.ticketFormId);
            return;
        }
        for (TicketField field : form) {
            String value = field.type.equals("subject") ? request.subject
                    : field.type.equals("description") ? request.description : request.customFields.get(field.id);
            if (field.required && (value == null || value.trim().isEmpty())) {
                callback.onError(field.title + " is required");
                return;
            }
            if (field.type.equals("tagger") && value != null && !field.optionValues.contains(value)) {
                callback.onError(field.title + ": no option " + value);
                return;
            }
        }
        request.id = nextId++;
        request.requesterEmail = Support.INSTANCE.getIdentity();
        requests.add(request);
        callback.onSuccess(request);
    }

    /** The tickets taken so far, oldest first. */
    public List<CreateRequest> getRequests() {
        return new ArrayList<>(requests);
    }
}
