/*
 * Holds the API path, parameter and status attached to a NavigationAction, with a copying clone
 * and field-by-field equality through ReflectionUtils.
 */
package com.bridezo.pcapandroid.core.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class NavigationActionData implements Serializable, Cloneable {
    private static final long serialVersionUID = -7624979959991036993L;

    public String apiPath;
    public String apiParam;
    public String status;

    @Override
    public NavigationActionData clone() {
        // Unlike NavigationAction.clone, fields start as null here, so a null source field stays
        // null in the copy and set fields get fresh strings.
        NavigationActionData data = new NavigationActionData();

        if (this.apiPath != null) {
            data.apiPath = new String(this.apiPath);
        }

        if (this.apiParam != null) {
            data.apiParam = new String(this.apiParam);
        }

        if (this.status != null) {
            data.status = new String(this.status);
        }

        return data;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }
}
