/*
 * Links a person, through a NameInfo, to user and account ids with a role string and a percentage.
 * Lists of these are parsed with Gson and written by joining each item's Gson output. clone gives
 * each copy its own NameInfo, so edits to a copy's name stay with the copy.
 */
package com.bridezo.pcapandroid.core.model.person;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.helpers.ReflectionUtils;

public class PersonAccount implements Serializable, Cloneable, ReflectionUtils.JsonSerializable {
    public static final String PERSON_ROLES = "personRoles";
    public static final String PERSON_ROLE_BENEFICIARY = "BENEFICIARY";
    public static final String PERSON_ROLE_PRIMARY = "PRIMARY";
    public static final String PERSON_ROLE_SECONDARY = "SECONDARY";
    public static final String PERSON_ROLE_PRE_COLLEGE = "PRE_COLLEGE_SAVING";
    public static final String PERSON_ROLE_COLLEGE = "COLLEGE_SAVING";
    public static final String PERSON_ROLE_CONTINGENT_BENEFICIARY= "CONTINGENT_BENEFICIARY";

    private static final long serialVersionUID = 8223067211979404502L;

    public long userId = -1;
    public long personId = -1;

    public NameInfo personName = null;

    public long userAccountId = -1;

    public String role = "";

    public double percentage = 0.0;

    public static List<PersonAccount> getPersonAccountsFromJsonString(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
        // builds PersonAccount objects rather than maps.
        List<PersonAccount> personAccounts = gson.fromJson(json, new TypeToken<ArrayList<PersonAccount>>(){}.getType() );

        return  personAccounts;
    }

    /**
     * Wraps each item's getJsonString in brackets with commas between them. An empty list gives
     * "[]" and two items give "[{...},{...}]"; a null list throws in the for-each.
     */
    public static String getPersonAccountsJsonString(List<PersonAccount> personAccounts) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        boolean isFirst = true;
        for (PersonAccount pa : personAccounts) {
            if (isFirst) {
                isFirst = false;
            }
            else {
                builder.append(",");
            }
            builder.append( pa.getJsonString() );
        }
        builder.append("]");

        return  builder.toString();
    }

    @NonNull
    @Override
    public Object clone() {
        PersonAccount bean = new PersonAccount();

        bean.userId = this.userId;
        bean.personId = this.personId;

        if (this.personName != null) {
            // NameInfo is cloned so that changes to the copy's name do not reach this object.
            bean.personName = (NameInfo) this.personName.clone();
        }

        bean.userAccountId = this.userAccountId;

        if (this.role != null) {
            bean.role = new String(this.role);
        }

        bean.percentage = this.percentage;

        return bean;
    }

    @Override
    public String getJsonString() {
        // Gson writes the instance fields and nests personName as an object. Static constants are
        // left out, and with default settings a null personName is omitted.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
