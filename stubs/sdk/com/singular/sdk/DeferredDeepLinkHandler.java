/*
 * Stand-in for Singular's DeferredDeepLinkHandler (see Singular).
 */
package com.singular.sdk;

public interface DeferredDeepLinkHandler {
    void handleLink(String link);
}
