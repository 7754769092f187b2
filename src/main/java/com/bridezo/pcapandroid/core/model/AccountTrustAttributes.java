/*
 * Carries the primary and secondary trust kinds of an account and writes them out as a JSON
 * fragment. It also builds cached option lists for each kind. The id lists are fixed. Each display
 * list is filled once from Android string resources named form_value_trust_type_ plus the id, so
 * index i of a values list labels index i of its ids list. All four lists are static and are built
 * on first use, so later calls return the same mutable list objects.
 */
package com.bridezo.pcapandroid.core.model;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.AppContext;

import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountTrustAttributes implements Serializable, Cloneable {
    private static final long serialVersionUID = -386597111306923832L;

    public static final String KIND_OF_TRUST = "kindOfTrust";
    public static final String KIND_OF_TRUST_SECONDARY = "kindOfTrustSecondary";

    public String kindOfTrust;
    public String kindOfTrustSecondary;

    public static List<String> trustIds;
    public static List<String> trustValues;
    public static List<String> secondaryTrustIds;
    public static List<String> secondaryTrustValues;

    /**
     * Null attributes or null fields are written as empty strings, so both keys always appear. The
     * result is a single "trust" member with no enclosing braces, so a caller must place it inside
     * an object. For example: "trust":{"kindOfTrust":"REVOCABLE","kindOfTrustSecondary":""}.
     */
    public static String getJsonString(AccountTrustAttributes attributes) {
        String kindOfTrust = "";
        String kindOfTrustSecondary = "";

        if (attributes != null && attributes.kindOfTrust != null) {
            kindOfTrust = attributes.kindOfTrust;
        }

        if (attributes != null && attributes.kindOfTrustSecondary != null) {
            kindOfTrustSecondary = attributes.kindOfTrustSecondary;
        }

        return String.format("\"trust\":{\"kindOfTrust\":\"%s\",\"kindOfTrustSecondary\":\"%s\"}", kindOfTrust, kindOfTrustSecondary);
    }

    public static List<String> getSecondaryTrustIds() {
        if (secondaryTrustIds == null) {
            secondaryTrustIds = new ArrayList<>(
                    Arrays.asList(
                            "LIVING",
                            "FAMILY",
                            "TESTAMENTARY",
                            "CHARITABLE",
                            "OTHER")
            );
        }

        return secondaryTrustIds;
    }

    public static List<String> getSecondaryTrustValues() {
        if (secondaryTrustValues == null) {
            // The values are built by walking the ids, which keeps each label at the same index as
            // its id. For example, LIVING looks up the resource form_value_trust_type_LIVING.
            List<String> trustIds = getSecondaryTrustIds();
            secondaryTrustValues = new ArrayList<>(trustIds.size());

            // The application context must be available on the first call, because that call
            // resolves the resources.
            Context context = AppContext.getAppContext();

            for (String id : trustIds) {
                // getIdentifier returns 0 when no string resource with that name exists in the
                // package.
                int stringResourceId = context.getResources().getIdentifier(String.format("form_value_trust_type_%s", id), "string", context.getPackageName());
                secondaryTrustValues.add(TextFormatter.getString(stringResourceId));
            }
        }

        return secondaryTrustValues;
    }

    public static List<String> getTrustIds() {
        if (trustIds == null) {
            trustIds = new ArrayList<>(
                    Arrays.asList(
                            "REVOCABLE",
                            "IRREVOCABLE"
                    )
            );
        }

        return trustIds;
    }

    public static List<String> getTrustValues() {
        if (trustValues == null) {
            // Uses the same form_value_trust_type_ prefix as the secondary list. For example,
            // REVOCABLE resolves form_value_trust_type_REVOCABLE.
            List<String> trustIds = getTrustIds();
            trustValues = new ArrayList<>(trustIds.size());

            Context context = AppContext.getAppContext();

            for (String id : trustIds) {
                int stringResourceId = context.getResources().getIdentifier(String.format("form_value_trust_type_%s", id), "string", context.getPackageName());
                trustValues.add(TextFormatter.getString(stringResourceId));
            }
        }

        return trustValues;
    }

    @NonNull
    @Override
    public Object clone() {
        AccountTrustAttributes clone = new AccountTrustAttributes();
        // The field array from getDeclaredFields includes the static members as well as the two
        // instance strings. What happens to each of them is up to ReflectionUtils.copyFields.
        ReflectionUtils.copyFields(this, clone, AccountTrustAttributes.class.getDeclaredFields(), null);

        return clone;
    }
}
