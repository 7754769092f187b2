package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferences;
import com.bridezo.pcapandroid.core.model.uipreference.UIPreferencesParticipantPreferences;

import java.util.EnumSet;

import app.network.factory.ServiceRegistry;

import portal.AccessPortalSelector;

import app.helpers.AppLauncher;

/**
 * Current eligible product types:
 *  Still Importing
 *  Attention Needed
 *  Empower Account
 *  Cash
 *  Investment
 *  Credit Cards
 *  Loan
 *  Mortgage
 *  Other Assets
 *  Other Liabilities
 */
public enum ProductType {

    /**
     * List of allowed products - also order for grouping in UI
     */
    Still_Importing,
    Attention_Needed,
    Empower_Account,
    Cash,
    Investment,
    Credit_Cards,
    Loan,
    Mortgage,
    Other_Assets,
    Other_Liabilities;


    /**
     * BE product constants
     * String name "String productType"
     */
    public static final String BANK = "BANK";
    public static final String CREDIT_CARD = "CREDIT_CARD";
    public static final String INVESTMENT = "INVESTMENT";
    public static final String EMPOWER_ACCOUNTS = "EMPOWER_ACCOUNTS";
    public static final String LOAN = "LOAN";
    public static final String MORTGAGE = "MORTGAGE";
    public static final String OTHER_ASSETS = "OTHER_ASSETS";
    public static final String OTHER_LIABILITIES = "OTHER_LIABILITIES";

    public static final String MANUAL = "MANUAL";
    public static final String RETIREMENT = "RETIREMENT";

    /**
     * Get assigned enum for server productType string
     * Note: for now we can assume that the null ProductType has no display order
     *
     * @param account to assign product type to
     * @return product type assigned to account
     */
    public static ProductType getProductType(final Account account) {

        // A null account gives a null product type, which has no display order.
        if (account == null) {
            return null;
        }

        final String productType = account.productType;
        final boolean initialAggregation = account.initialAggregation();
        final boolean neverAggregated = account.neverAggregated();
        final boolean hasError = account.hasError();
        /**
         * An account in its first aggregation without errors is still importing.
         */
        if (initialAggregation && !hasError)
        {
            return Still_Importing;
        }

        /**
         * Note: so if an account has "never Aggregated" and has error, it moves to attention_needed
         */
        else if ((hasError && neverAggregated) || neverAggregated || account.isPCBFinishSetup() || account.isPCBSubmitted() || account.isPCBInReview() || account.isPCBInManualReview() || account.isPCBFailed() || account.isPCBBlocked() || account.isPCBFundAccount())
        {
            // These checks run before isEmpower and productType, so a never-aggregated account, or
            // one in any listed PCB state, lands here whatever its type. An account in initial
            // aggregation with an error also falls through to them.
            return Attention_Needed;
        }
        else if (account.isEmpower) {
            return Empower_Account;
        }
        else if (productType != null) {
            // Matching ignores case. MANUAL, RETIREMENT, EMPOWER_ACCOUNTS and any other string
            // have no branch here, so they return null.
            if (productType.compareToIgnoreCase(BANK) == 0) {
                return Cash;
            } else if (productType.compareToIgnoreCase(INVESTMENT) == 0) {
                return Investment;
            } else if (productType.compareToIgnoreCase(CREDIT_CARD) == 0) {
                return Credit_Cards;
            } else if (productType.compareToIgnoreCase(LOAN) == 0) {
                return Loan;
            } else if (productType.compareToIgnoreCase(MORTGAGE) == 0) {
                return Mortgage;
            } else if (productType.compareToIgnoreCase(OTHER_ASSETS) == 0) {
                return Other_Assets;
            } else if (productType.compareToIgnoreCase(OTHER_LIABILITIES) == 0) {
                return Other_Liabilities;
            }

        } else {
            return null;
        }

        return null;

    }

    public static String toString(String str) {
        // Turns underscores into spaces and lowercases the result, so "Other_Assets" becomes
        // "other assets". A null str throws NullPointerException.
        return str.replace("_", " ").toLowerCase();
    }

    public static EnumSet<ProductType> setExcludingInvalidAndOtherAccounts()
    {
        // EnumSet.of builds a new mutable set on each call, so setExcludingInvalidAccounts can add
        // to it without changing later results.
        return EnumSet.of(Empower_Account, Cash, Investment, Credit_Cards, Loan, Mortgage);
    }

    public static EnumSet<ProductType> setExcludingInvalidAccounts()
    {
        EnumSet<ProductType> accounts = setExcludingInvalidAndOtherAccounts();
        accounts.add(Other_Assets);
        accounts.add(Other_Liabilities);
        return accounts;
    }

    /**
     * Generic String display name for a product type
     * @return String
     */
    @Override
    public String toString() {
        // Only Empower_Account in a non-classic build can get a custom label. In every other case
        // the name is used with underscores turned into spaces, so Credit_Cards shows as "Credit
        // Cards".
        AccessPortalSelector portalSelector = ServiceRegistry.INSTANCE.findService(AccessPortalSelector.class);
        boolean isAEP = portalSelector != null && "AEP".equals(portalSelector.getPrimaryPortal().accuCode);
        if (!AppLauncher.isClassicBuild() && this == Empower_Account) {
            UIPreferences uiProfilePreferences = BaseProfileManager.getInstance().getUIPreferences();
            if (isAEP) {
                return "My accounts";
            } else if (uiProfilePreferences != null && uiProfilePreferences.participantPreferences != null && !TextUtils.isEmpty(uiProfilePreferences.participantPreferences.institutionalPartnerName)) {
                return uiProfilePreferences.participantPreferences.institutionalPartnerName;
            } else if (isAEP) {
                return "My accounts";
            }
        }
        return this.name().replace("_", " ");
    }

    /**
     * Display order of this product type.
     * @return the enum ordinal
     */
    public int getOrder() {
        // The ordinal doubles as the display order, so reordering or inserting constants changes
        // the UI grouping order.
        return this.ordinal();
    }
}
