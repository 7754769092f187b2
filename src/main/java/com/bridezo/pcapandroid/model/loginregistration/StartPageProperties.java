/*
 * Holds optional settings for a start page: two texts, several flags, and page counts or page
 * indices that lead to authentication and password steps. Almost every field is a nullable
 * wrapper, so null means unset. clone() makes an independent copy. update() lays only the non-null
 * values of another instance over this one, so a partial set of properties can override the
 * existing values.
 */
package com.bridezo.pcapandroid.model.loginregistration;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class StartPageProperties implements Serializable, Cloneable {
    private static final long serialVersionUID = 4374021526778736353L;
    public String topText = null;
    public String bottomText = null;
    public Boolean shouldForgetPage = null;
    public Boolean hasAppLogo = null;
    public Boolean isBiometryPromptPage = null;
    public Boolean keyboardAlwaysVisible = null;

    public Integer numPagesToSMSAuth = null;
    public Integer numPagesToPhoneAuth = null;
    public Integer numPagesToEmailAuth = null;
    public Integer numPagesToAdvance = null;

    public Integer numPagesToTOTPAuth = null;
    public Integer switchAuthPageIndex = null;

    public Boolean isLoginPromptPage = null;
    public Integer pageIndexToPassword = null;
    /**
     * This is the only field with a non-null default. Because update() skips null source values,
     * it stays 6 unless a source supplies its own value.
     */
    public Integer pageIndexToForgotPassword = 6;


    @Override
    public Object clone() {
        StartPageProperties cClone = new StartPageProperties();
        try {
            // Copies each non-null, non-final declared field into a new instance, creating fresh
            // String, Boolean and Integer objects. A null field keeps the new instance's default,
            // so a null pageIndexToForgotPassword comes back as 6.
            for (Field field : StartPageProperties.class.getDeclaredFields()) {
                if (field.get(this) != null && !Modifier.isFinal(field.getModifiers())) {
                    if (field.getType().isPrimitive()) {
                        field.set(cClone, field.get(this));
                    } else if (field.getType().equals(String.class)) {
                        field.set(cClone, new String((String) field.get(this)));
                    } else if (field.getType().equals(Boolean.class)) {
                        field.set(cClone, new Boolean((Boolean) field.get(this)));
                    } else if (field.getType().equals(Integer.class)) {
                        field.set(cClone, new Integer((Integer) field.get(this)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cClone;
    }

    public void update(StartPageProperties source) {
        if (source != null) {
            try {
                // For example, a source with only topText set and numPagesToAdvance = 2 changes
                // just those two fields here and keeps every other value. A null source does
                // nothing, and a reflection error is printed and ends the loop partway.
                for (Field field : StartPageProperties.class.getDeclaredFields()) {
                    if (field.get(source) != null && !Modifier.isFinal(field.getModifiers())) {
                        if (field.getType().isPrimitive()) {
                            field.set(this, field.get(source));
                        } else if (field.getType().equals(String.class)) {
                            field.set(this, new String((String) field.get(source)));
                        } else if (field.getType().equals(Boolean.class)) {
                            field.set(this, new Boolean((Boolean) field.get(source)));
                        } else if (field.getType().equals(Integer.class)) {
                            field.set(this, new Integer((Integer) field.get(source)));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
