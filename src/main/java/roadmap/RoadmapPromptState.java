package roadmap;

import app.core.AppContext;
import app.helpers.LoginPrefs;

/**
 * Whether the financial roadmap's context prompt has been shown to the signed-in user (kept per
 * user and environment, as LoginPrefs keeps the other prompts): once shown it counts as dismissed.
 */
public final class RoadmapPromptState {
    static final String FINANCIAL_ROADMAP_PROMPT_KEY = "FINANCIAL_ROADMAP_CONTEXT_PROMPT";

    private RoadmapPromptState() {
    }

    public static boolean isPromptDismissed() {
        return LoginPrefs.getScopedBoolean(AppContext.getAppContext(), FINANCIAL_ROADMAP_PROMPT_KEY, false);
    }

    public static void markPromptShown() {
        LoginPrefs.putScopedValue(AppContext.getAppContext(), FINANCIAL_ROADMAP_PROMPT_KEY, true);
    }
}
