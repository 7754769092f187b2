/*
 * Web entity whose spData wraps a single authorization URL string in a nested data class.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class AuthorizeConsentEntity extends BaseWebEntity {
    private static final long serialVersionUID = 6399664981565728404L;

    public SpData spData;

    public static class SpData {
        public String authorizationUrl;
    }
}
