package links;

import app.helpers.IntentHelper;

/**
 * The contact that cash messages send the user to ("... contact %s") and that their link shows:
 * the support email.
 */
public class LinkTextProvider {
    public static String getLinkText() {
        return IntentHelper.getSupportEmail();
    }
}
