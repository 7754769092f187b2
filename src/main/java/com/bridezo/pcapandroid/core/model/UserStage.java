/*
 * Maps a stored stage letter to an ordered set of user stages and groups them into qualification
 * checks. Every Context-based helper reads the stage again from LoginPrefs on each call and then
 * tests membership: E to H count as client, A and B as not qualified, and C and D each have their
 * own check. UNKNOWN falls into none of these groups.
 */
package com.bridezo.pcapandroid.core.model;

import android.content.Context;

import app.helpers.LoginPrefs;

// The user's stage is stored as a single letter 'A' to 'H'
public enum UserStage {
    A_REGISTERED,
    B_AGGREGATED_FIRST_ACCOUNT,
    C_QQ,
    D_AQ,
    E_SIGNED_CLIENT,
    F_PCG_QUALIFIED,
    G_PCG_CLIENT,
    H_INVESTMENT_SERVICE_CLIENT,
    UNKNOWN;

    /**
     * Matching is case-sensitive on the exact text, so "a", "AB" or " A" all give UNKNOWN, as do
     * null and empty.
     */
    public static UserStage getUserStage(String stageLetter) {
        if (stageLetter == null || stageLetter.isEmpty()) {
            return UNKNOWN;
        } else if(stageLetter.equals("A")) {
            return A_REGISTERED;
        } else if(stageLetter.equals("B")) {
            return B_AGGREGATED_FIRST_ACCOUNT;
        } else if(stageLetter.equals("C")) {
            return C_QQ;
        } else if(stageLetter.equals("D")) {
            return D_AQ;
        } else if(stageLetter.equals("E")) {
            return E_SIGNED_CLIENT;
        } else if(stageLetter.equals("F")) {
            return F_PCG_QUALIFIED;
        } else if(stageLetter.equals("G")) {
            return G_PCG_CLIENT;
        } else if(stageLetter.equals("H")) {
            return H_INVESTMENT_SERVICE_CLIENT;
        }

        return UNKNOWN;
    }

    public static UserStage getUserStage(Context context) {
        return getUserStage(LoginPrefs.getUserStage(context));
    }

    public static boolean isInvestmentServiceClient(Context context) {
        UserStage stage = UserStage.getUserStage(context);
        return stage == UserStage.H_INVESTMENT_SERVICE_CLIENT;
    }

    public static boolean userIsClient(Context context) {
        UserStage stage = UserStage.getUserStage(context);
        return stage == UserStage.E_SIGNED_CLIENT || stage == UserStage.F_PCG_QUALIFIED || stage == UserStage.G_PCG_CLIENT || stage == UserStage.H_INVESTMENT_SERVICE_CLIENT;
    }

    /**
     * Applies the same E-to-H test to a letter supplied directly, without reading preferences.
     */
    public static boolean userIsClient(String userStage) {
        UserStage stage = UserStage.getUserStage(userStage);

        return stage == UserStage.E_SIGNED_CLIENT || stage == UserStage.F_PCG_QUALIFIED || stage == UserStage.G_PCG_CLIENT || stage == UserStage.H_INVESTMENT_SERVICE_CLIENT;
    }

    /**
     * A user with no stored stage is UNKNOWN and so returns false here as well as from
     * userIsClient.
     */
    public static boolean userNotQualified(Context context) {
        UserStage stage = UserStage.getUserStage(context);
        return stage == UserStage.A_REGISTERED || stage == UserStage.B_AGGREGATED_FIRST_ACCOUNT;
    }

    public static boolean userIsQQ(Context context) {
        UserStage stage = UserStage.getUserStage(context);
        return stage == UserStage.C_QQ;
    }

    public static boolean userIsAQ(Context context) {
        UserStage stage = UserStage.getUserStage(context);
        return stage == UserStage.D_AQ;
    }
}
