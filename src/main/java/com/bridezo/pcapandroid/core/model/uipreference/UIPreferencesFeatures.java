/*
 * Serializable set of feature switches, one boolean per feature; UIPreferences reads several of
 * them through its helper checks.
 */
package com.bridezo.pcapandroid.core.model.uipreference;

import java.io.Serializable;

public class UIPreferencesFeatures implements Serializable {
    private static final long serialVersionUID = -984364698254134748L;
    public boolean ANDROID_FASTLINK;
    public boolean MYSTRATEGY_VIEW;
    public boolean WEB_EXCLUDE_INVESTMENT_INCOME;
    public boolean SOCIAL_SECURITY_ESTIMATE_SSA;
    public boolean ADD_FUNDS_ELIGIBLE;
    public boolean ENABLE_TOTP_AUTH;
    /**
     * The explicit false matches the default Java already gives an unset boolean field, so every
     * switch in this class starts off.
     */
    public boolean USER_REFERRAL_PROGRAM = false;
    public boolean ENABLE_ACAT_WITHDRAWAL_MOBILE;
    public boolean ENABLE_RECURRING_TRANSFER;
    public boolean TRANSACTION_CATEGORY_RULES;
    public boolean ENABLE_CASH_V2_ONBOARDING_API;
    public boolean CRYPTO_CURRENCY = false;
    public boolean COMPLETENESS_METER = false;
    public boolean PCB_JOINT_ACCOUNT = false;
    public boolean PCC_WAITLIST = false;
    public boolean WEB_LOAN_EDIT_ACCOUNT = false;
}
