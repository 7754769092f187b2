/*
 * Holds a default and a dark configuration name, with Gson reading the JSON key default.
 */
package com.bridezo.pcapandroid.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigName implements Serializable {
    @SerializedName("default")
    public String defaultConfig;
    public String dark;
}
