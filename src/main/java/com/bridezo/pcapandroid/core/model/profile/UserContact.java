/*
 * Holds one contact entry; getValue returns the value's string form only when type is exactly
 * "PHONE", and null for any other type.
 */
package com.bridezo.pcapandroid.core.model.profile;

import android.text.TextUtils;

public class UserContact {
    public Object value;
    public String type;
    public String id;

    public String getValue() {
        if (isPhone()) {
            return value.toString();
        }
        return null;
    }

    public boolean isPhone() {
        return !TextUtils.isEmpty(type) && type.equals("PHONE");
    }
}
