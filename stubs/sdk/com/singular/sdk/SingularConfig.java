/*
 * Stand-in for Singular's SingularConfig (see Singular).
 */
package com.singular.sdk;

import android.net.Uri;

public class SingularConfig {
    /**
     * Here the key, secret and the with methods' arguments are dropped, unlike Singular's config.
     */
    public SingularConfig(String apiKey, String secret) {
    }

    public SingularConfig withOpenURI(Uri openUri) {
        return this;
    }

    public SingularConfig withFacebookAppId(String facebookAppId) {
        return this;
    }

    public SingularConfig withDDLHandler(DeferredDeepLinkHandler handler) {
        return this;
    }
}
