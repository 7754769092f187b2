/*
 * Stand-in for Zendesk Support's CreateRequest (zendesk.support), which no registry here serves: a
 * support ticket as the app fills it in; RequestProvider gives it an id when it takes it.
 */
package zendesk.support;

import java.util.LinkedHashMap;
import java.util.Map;

public class CreateRequest {
    public long ticketFormId;
    public String subject;
    public String description;
    public final Map<Long, String> customFields = new LinkedHashMap<>();
    /** Set by RequestProvider.createRequest: the ticket's id and the requester's email. */
    public long id;
    public String requesterEmail;
}
