/*
 * Describes a tappable action: its url, type, label, key and optional API data. getNavigationCode
 * passes the url to DeepLinkRouter to find the screen to open. isFeatureUnavailable is true only
 * when there is neither an API path nor a known screen. equals compares objects field by field
 * through ReflectionUtils, while hashCode hashes the four strings.
 */
package com.bridezo.pcapandroid.core.model;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import app.core.UriUtils;

import app.helpers.DeepLinkRouter;
import app.helpers.ReflectionUtils;

public class NavigationAction implements Serializable, Cloneable {
    private static final long serialVersionUID = -611309762237258548L;

    public NavigationActionData data;

    public String url = "";
    public String type = "";
    public String label = "";
    public String key = "";

    @Nullable
    public Uri getUri() {
        // A null or empty url gives null without calling the parser.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return UriUtils.parseUri(url);
    }

    @Override
    public NavigationAction clone() {
        // Each non-null string is copied. A null source string leaves the new object's "" default,
        // so a null field comes back as an empty string. data is cloned separately rather than
        // shared.
        NavigationAction action = new NavigationAction();

        if (this.type != null) {
            action.type = new String(this.type);
        }

        if (this.label != null) {
            action.label = new String(this.label);
        }

        if (this.key != null) {
            action.key = new String(this.key);
        }

        if (this.url != null) {
            action.url = new String(this.url);
        }

        if (this.data != null) {
            action.data = this.data.clone();
        }

        return action;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the String fields, so objects that are equal field by field hash alike.
        return Objects.hash(url, type, label, key);
    }

    public NavigationCode getNavigationCode(boolean lite) {
        // The lite flag is passed to the router with the url, so the same url can lead to a
        // different screen in each mode.
        return DeepLinkRouter.findNavigationCode(this.url, lite);
    }

    // True when there is no API path and no navigation code can be found for the url
    public boolean isFeatureUnavailable(boolean lite) {
        return (data == null || TextUtils.isEmpty(data.apiPath)) && getNavigationCode(lite) == NavigationCode.AppNavigationScreenNone;
    }

    public boolean isRedirect() {
        // The match is case-sensitive, so only the exact text "REDIRECT" counts.
        return type != null && type.equals("REDIRECT");
    }
}
