package ub;

import android.net.Uri;

import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;

import app.helpers.DeepLinkRouter;

/**
 * The deep links of {@link DeepLinkRouter} under the name and the forms that their callers use
 * (the live copies of these screens call DeepLinkRouter).
 */
public final class NavigationCodes extends DeepLinkRouter {
    public static final NavigationCode[] codes = navigationCodes;

    public static String getPath(NavigationCode navigationCode, String deeplinkPath) {
        return buildDeeplink(navigationCode, deeplinkPath);
    }

    public static ActionContext toActionContext(Uri uri) {
        return buildActionContext(uri);
    }
}
