/*
 * Holds a relationship, country and title string, which it clones field by field and writes as a
 * JSON object keyed by the constants below.
 */
package com.bridezo.pcapandroid.core.model.person;

import androidx.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.ReflectionUtils;

public class PatriotActAssociation implements Serializable {
    private static final long serialVersionUID = -7389725781924418787L;
    public String relationship = "";
    public String country = "";
    public String title = "";

    public static final String RELATIONSHIP = "relationship";
    public static final String COUNTRY = "country";
    public static final String TITLE = "title";

    @Override
    public Object clone() {
        // Builds a new instance directly instead of using super.clone. A null field here leaves
        // the clone's empty-string default, so the clone never holds null.
        PatriotActAssociation bean = new PatriotActAssociation();

        if (this.relationship != null) {
            bean.relationship = this.relationship;
        }

        if (this.country != null) {
            bean.country = this.country;
        }

        if (this.title != null) {
            bean.title = this.title;
        }

        return bean;
    }

    public String getJsonString(){
        JSONObject jo = new JSONObject();

        try {
            jo.put(RELATIONSHIP, relationship);
            jo.put(COUNTRY, country);
            jo.put(TITLE, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    public boolean equals(@Nullable Object obj){
        return ReflectionUtils.areEqual(this, obj);
    }
}
