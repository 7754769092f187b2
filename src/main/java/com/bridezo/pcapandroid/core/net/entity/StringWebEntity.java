/*
 * Web entity wrapping a single string value; constructors that take a value set it through
 * initializeObjects.
 */
package com.bridezo.pcapandroid.core.net.entity;

public class StringWebEntity extends BaseWebEntity {

    private static final long serialVersionUID = 2870444540238017443L;

    public String value;

    public StringWebEntity() {
    }

    public StringWebEntity(boolean hasPayload) {
        super(hasPayload);
    }

    public StringWebEntity(String value) {
        initializeObjects(value);
    }

    public StringWebEntity(boolean hasPayload, String value) {
        super(hasPayload);
        initializeObjects(value);
    }

    /**
     * Called from constructors, so a subclass override runs before that subclass's own field
     * initializers.
     */
    public void initializeObjects(String value) {
        this.value = value;
    }
}
