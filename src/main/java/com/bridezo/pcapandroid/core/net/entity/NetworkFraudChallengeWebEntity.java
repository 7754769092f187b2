/*
 * Web entity holding a challenge's content type, URL and content encoding besides the base fields.
 */
package com.bridezo.pcapandroid.core.net.entity;

import java.net.URL;

public class NetworkFraudChallengeWebEntity extends BaseWebEntity {

    private static final long serialVersionUID = 7007017510773497041L;

    public String contentType;
    public URL url;
    public String contentEncoding;
}
