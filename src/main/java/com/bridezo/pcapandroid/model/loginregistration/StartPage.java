/*
 * Describes one start page as a class name plus an optional StartPageProperties, and makes deep
 * copies of itself through reflection.
 */
package com.bridezo.pcapandroid.model.loginregistration;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class StartPage implements Serializable, Cloneable {
    private static final long serialVersionUID = 3017152026234845282L;
    public String className;
    public StartPageProperties properties;

    @Override
    public Object clone() {
        StartPage cClone = new StartPage();
        try {
            // Walks the declared fields: null fields stay null, and the final serialVersionUID is
            // skipped. Strings get new instances, and the properties are copied through
            // StartPageProperties.clone(), so changing the copy's properties leaves this page
            // untouched.
            for (Field field : StartPage.class.getDeclaredFields()) {
                if (field.get(this) != null && !Modifier.isFinal(field.getModifiers())) {
                    if (field.getType().isPrimitive()) {
                        field.set(cClone, field.get(this));
                    } else if (field.getType().equals(String.class)) {
                        field.set(cClone, new String((String) field.get(this)));
                    } else if (field.getType().equals(StartPageProperties.class)) {
                        field.set(cClone, ((StartPageProperties)field.get(this)).clone());
                    }
                }
            }
        } catch (Exception e) {
            // A reflection failure is only printed, so the returned copy may hold just the fields
            // copied before it.
            e.printStackTrace();
        }
        return cClone;
    }

}
