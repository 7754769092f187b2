package ub;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import app.core.DrawableHelper;
import app.helpers.ResourceIds;

/**
 * Drawable ids passed through {@link ResourceIds}, and the drawables of {@link DrawableHelper},
 * under the name that their callers import.
 */
public final class DrawableResolver {
    private DrawableResolver() {
    }

    @DrawableRes
    public static int resolve(@DrawableRes int resId) {
        return ResourceIds.identity(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return DrawableHelper.getDrawable(ResourceIds.identity(resId));
    }
}
