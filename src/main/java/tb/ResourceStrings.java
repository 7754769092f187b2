package tb;

import app.helpers.TextFormatter;

/**
 * The string lookups of {@link TextFormatter} under the name that its callers import.
 */
public final class ResourceStrings extends TextFormatter {
}
