/*
 * Checks resource ids and maps an id to its dark-theme counterpart. When dark mode is active,
 * resolveThemedResource looks up a resource named like the given one plus "_dark" and falls back
 * to the given id when none exists. Every other resolver returns its argument unchanged through
 * identity.
 */
package app.helpers;

import android.content.res.Resources;

import androidx.annotation.AnyRes;

import app.core.AppContext;

public final class ResourceIds {
    final public static ResourceIds instance = new ResourceIds();

    final public static boolean isValidColorResource(final @AnyRes int resId) {

        // A value of -1 is rejected before the byte checks.
        if (resId == -1) return false;

        // package id (top byte) must be set
        if ((resId & 0xff000000) == 0x00000000) return false;

        // type id (second byte) must be set
        if ((resId & 0x00ff0000) == 0x00000000) return false;

        return true;
    }

    final public static int identity(final int res) {
        return res;
    }

    final public static int resolveThemedResource(final int resId) {
        if (AppContext.isLightMode()) {
            return identity(resId);
        }
        // attempt to resolve the corresponding _dark resource
        try {
            final Resources appResources = AppContext.getAppContext().getResources();
            // getResourceName returns a full "package:type/entry" name, so the suffix lands on the
            // entry, as in "app:color/accent_dark".
            final String resourceName = appResources.getResourceName(resId) + "_dark";
            // With a fully qualified name, the null type and package arguments are allowed.
            final int optDarkId = appResources.getIdentifier(resourceName, null, null);
            // getIdentifier returns 0 when nothing matches, so the original id is kept.
            return identity(optDarkId > 0 ? optDarkId : resId);
        } catch (final RuntimeException noresource) {
            // theme resource not found, just return light theme resource
            return identity(resId);
        }
    }

    // The names that callers use for identity.
    final public static int resolve(final int res) {
        return identity(res);
    }

    final public static int resolveDrawable(final int res) {
        return identity(res);
    }

    final public static int resolveDrawableRes(final int res) {
        return identity(res);
    }

    final public static int resolveResourceId(final int res) {
        return identity(res);
    }

    final public static int getResourceId(final int res) {
        return identity(res);
    }

    final public static int getIdentity(final int res) {
        return identity(res);
    }

    final public static int getDrawable(final int res) {
        return identity(res);
    }

    final public static int getDrawableId(final int res) {
        return identity(res);
    }
}
