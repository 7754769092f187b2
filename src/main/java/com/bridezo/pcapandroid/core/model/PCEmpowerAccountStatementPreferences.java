/*
 * Holds one account's delivery choices for statements, tax documents and other documents. Each
 * choice is a one-letter flag that defaults to the paper value. The object turns itself into JSON
 * through ReflectionUtils.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class PCEmpowerAccountStatementPreferences implements Serializable, ReflectionUtils.JsonSerializable {
    private static final long serialVersionUID = 8796648715616889903L;

    public static final String ACCOUNT_STATEMENT_PREFERENCE_PAPER = "P";
    public static final String ACCOUNT_STATEMENT_PREFERENCE_EDELIVERY = "E";

    /**
     * Stays -1 until an account id is assigned.
     */
    public long userAccountId = -1;
    public String deliveryOthersFlag = ACCOUNT_STATEMENT_PREFERENCE_PAPER;
    public String deliveryStatementFlag = ACCOUNT_STATEMENT_PREFERENCE_PAPER;
    public String deliveryTaxFlag = ACCOUNT_STATEMENT_PREFERENCE_PAPER;

    public interface  AccountStatementPreferencesListener {
        void onAccountStatementPreferencesComplete(PCEmpowerAccountStatementPreferences pcEmpowerAccountStatementPreferences);
        void onAccountStatementPreferenceError(String errorMessage);
    }

    @Override
    public String getJsonString() {
        // Hands the whole object to ReflectionUtils.toJson with false as the second argument, so
        // which fields appear is decided there.
        return ReflectionUtils.toJson(this, false);
    }
}
