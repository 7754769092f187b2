package util;

import app.core.AppContext;

/**
 * The application context of {@link AppContext} under the name that its callers import.
 */
public final class ContextProvider extends AppContext {
}
