package utils;

import app.core.ViewUtils2;

/**
 * The density conversions of {@link ViewUtils2} under the name that its callers import.
 */
public final class DisplayUtils extends ViewUtils2 {
}
