package tickets;

import java.util.List;

/** The outcome of a support ticket: the id it was given, or the errors that refused it. */
public class TicketSubmitResponse {
    private final long ticketId;
    private final List<String> errors;

    public TicketSubmitResponse(long ticketId, List<String> errors) {
        this.ticketId = ticketId;
        this.errors = errors;
    }

    public long getTicketId() {
        return ticketId;
    }

    public List<String> getErrors() {
        return errors;
    }
}
