package cd;

import app.core.AppContext;

/**
 * The application context of {@link AppContext} under the name that its callers import.
 */
public final class AppContextProvider extends AppContext {
}
