/*
 * Lists the enrollment steps in declaration order and exposes them as a Kotlin EnumEntries list.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EnrollmentStep {
    PERSONAL_INFO,
    SPOUSE_INFO,
    SAVING_SPENDING,
    INCOME_SOURCES,
    PLAN_SELECTOR,
    ALLOCATION,
    AGREEMENT,
    CONFIRMATION,
    RPP_TAYLOR_STRATEGY;

    /**
     * Built once when the enum class loads, so getEntries hands back the same list on each call.
     */
    private static final EnumEntries<EnrollmentStep> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EnrollmentStep> getEntries() {
        return ENTRIES;
    }
}
