package ub;

import app.helpers.TextFormatter;

/**
 * The string lookups of {@link TextFormatter} under the name that its callers import.
 */
public final class StringResources extends TextFormatter {
}
