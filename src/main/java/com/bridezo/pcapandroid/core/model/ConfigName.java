package com.bridezo.pcapandroid.core.model;

import d9.c_2;

import java.io.Serializable;

public class ConfigName implements Serializable {
    /**
     * "default" is a Java keyword, so the field takes another name.
     */
    @c_2("default")
    public String defaultConfig;
    public String dark;
}
