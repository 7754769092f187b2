/*
 * Holds the token, URL and config names used to start a linking flow.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.helpers.ColorPalette;

public class FastLinkAuthenticationData implements Serializable {
    private static final long serialVersionUID = 1334946530209800040L;

    public String accessToken;
    public String fastlinkUrl;
    public ConfigName configName;
    public String flow;
    public long providerId;
    public Long providerAccountId;

    public String getConfigName() {
        // A light theme uses the default name; a dark theme uses the dark name unless it is empty.
        // configName must not be null.
        return !ColorPalette.isDarkTheme() ?
                configName.defaultConfig :
                !TextUtils.isEmpty(configName.dark) ? configName.dark : configName.defaultConfig;
    }
}
