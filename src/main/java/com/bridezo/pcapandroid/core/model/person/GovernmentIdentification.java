/*
 * Models an identity document by type, number, issuing country and state, and expiration date.
 * Static helpers list the three type ids and map each to a display string through a string
 * resource named from the id. Instances clone with fresh strings and a cloned DateInfo, serialize
 * to JSON with the expiration date nested, and compare equal through ReflectionUtils.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;

public class GovernmentIdentification implements Serializable, Cloneable {
    public static final String NUMBER = "number";
    public static final String COUNTRY = "country";
    public static final String STATE = "state";
    public static final String TYPE = "type";
    public static final String EXPIRATION_DATE = "expirationDate";

    public static final String TYPE_STATE_ID = "STATE_ID";
    public static final String TYPE_DRIVER_LICENSE = "DRIVER_LICENSE";
    public static final String TYPE_PASSPORT = "PASSPORT";

    public String type;
    public String number;
    public String country;
    public String state;

    public DateInfo expirationDate;

    /**
     * Every field starts empty rather than null.
     */
    public GovernmentIdentification() {
        type = "";
        number = "";
        country = "";
        state = "";
        expirationDate = new DateInfo();
    }

    /**
     * Fixed order: driver license, state id, passport; getTypeValues returns display strings in
     * the same order.
     */
    public static List<String> getTypeIds() {
        return Arrays.asList(TYPE_DRIVER_LICENSE, TYPE_STATE_ID, TYPE_PASSPORT);
    }

    public static String getTypeValue(Context context, String id) {
        String value = "";
        // Builds the resource name from the lowercased id, e.g. DRIVER_LICENSE looks up
        // govt_id_type_driver_license; getIdentifier returns 0 when no such string exists, leaving
        // the result empty.
        int resId = context.getResources().getIdentifier("govt_id_type_" + id.toLowerCase(), "string", context.getPackageName());
        if (resId > 0) {
            value = TextFormatter.getString(resId);
        }
        return value;
    }

    public static List<String> getTypeValues() {
        List<String> typeIds = getTypeIds();
        ArrayList<String> typeValues = new ArrayList<>();
        // Uses the application context, so callers need not pass one.
        Context context = AppContext.getAppContext();
        for (String typeId : typeIds) {
            typeValues.add(getTypeValue(context, typeId));
        }
        return typeValues;
    }

    @Override
    public Object clone() {
        GovernmentIdentification governmentIdentification = new GovernmentIdentification();
        // Empty or null fields are not copied, so the copy keeps its empty constructor default and
        // a null field becomes empty.
        if (!TextUtils.isEmpty(this.type)) {
            governmentIdentification.type = new String(this.type);
        }
        if (!TextUtils.isEmpty(this.number)) {
            governmentIdentification.number = new String(this.number);
        }
        if (!TextUtils.isEmpty(this.country)) {
            governmentIdentification.country = new String(this.country);
        }
        if (!TextUtils.isEmpty(this.state)) {
            governmentIdentification.state = new String(this.state);
        }

        // A null expiration date leaves the copy with a fresh empty DateInfo.
        if (expirationDate != null) {
            governmentIdentification.expirationDate = (DateInfo) this.expirationDate.clone();
        }

        return governmentIdentification;
    }

    public String getJsonString() {

        JSONObject object = new JSONObject();
        try {
            object.put(TYPE, type);
            object.put(NUMBER, number);
            object.put(COUNTRY, country);
            object.put(STATE, state);
            // The DateInfo's own JSON text is parsed back into a JSONObject so it nests as an
            // object rather than a quoted string.
            object.put(EXPIRATION_DATE, new JSONObject(expirationDate.getJsonString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }

    /**
     * True for any non-null type other than PASSPORT, matched case-insensitively, including an
     * empty type; null gives false.
     */
    public boolean isUS() {
        return type != null && !type.equalsIgnoreCase(TYPE_PASSPORT);
    }
}
