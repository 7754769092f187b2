/*
 * Web entity whose only added field, spData, holds FastLinkAuthenticationData; the constructor
 * just defers to the base defaults.
 */
package com.bridezo.pcapandroid.core.net.entity;

import com.bridezo.pcapandroid.core.model.FastLinkAuthenticationData;

public class FastLinkAuthenticationDetailsEntity extends BaseWebEntity {

    private static final long serialVersionUID = -713659056126429704L;

    public FastLinkAuthenticationData spData;


    public FastLinkAuthenticationDetailsEntity() {
        super();
    }
}
