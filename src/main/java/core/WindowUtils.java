package core;

import app.core.ViewUtils2;

/**
 * The window and view helpers of {@link ViewUtils2} under the name that its callers import.
 */
public final class WindowUtils extends ViewUtils2 {
}
