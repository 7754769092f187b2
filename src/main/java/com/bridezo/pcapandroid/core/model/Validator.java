/*
 * Serializable, cloneable bag of input-validation settings: length bounds, patterns, a required
 * flag, a type and a minimum.
 */
package com.bridezo.pcapandroid.core.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class Validator implements Serializable, Cloneable {

    private static final long serialVersionUID = -2599657233736487461L;
    public int maxLength;
    public int minLength;
    public String pattern;
    public String maskPattern;
    public boolean required;
    public String type;
    public int minimum;

    @NonNull
    @Override
    public Validator clone() {
        // Copies go through ReflectionUtils over this class's declared fields, with no per-field
        // callback.
        Validator validator = new Validator();

        ReflectionUtils.copyFields(this, validator, this.getClass().getDeclaredFields(), null);

        return validator;
    }
}
