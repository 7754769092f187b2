/*
 * Stand-in for Zendesk Support's ticket field (zendesk.support), which no registry here serves: one
 * field of a ticket form that RequestProvider holds. type is "subject", "description", "text" or
 * "tagger" (a choice among optionValues, shown as optionNames).
 */
package zendesk.support;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TicketField {
    public final long id;
    public final String type;
    public final String title;
    public final String description;
    public final boolean required;
    public final List<String> optionValues;
    public final List<String> optionNames;

    TicketField(long id, String type, String title, String description, boolean required, String... options) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.required = required;
        String[] values = new String[options.length / 2];
        String[] names = new String[options.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = options[2 * i];
            names[i] = options[2 * i + 1];
        }
        optionValues = Collections.unmodifiableList(Arrays.asList(values));
        optionNames = Collections.unmodifiableList(Arrays.asList(names));
    }
}
