/*
 * Enumerates the call-to-action kinds that PCCTAInterface.onButtonClick receives.
 */
package com.bridezo.pcapandroid.core.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Types of call-to-action buttons
 */
public enum CTATypes {
    CONTINUE,
    UPDATE,
    APPLY,
    ADD,
    SELECT,
    RESET,
    REMOVE,
    TEXT_CTA,
    COMPARE_FUNDS,
    COMPLETE_ROLLOVER,
    TRANSFER_ANOTHER,
    SCHEDULE_A_CALL,
    EXTRA_TEXT_CTA;

    /**
     * Built once from values() and shared through getEntries as a Kotlin EnumEntries list.
     */
    private static final EnumEntries<CTATypes> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CTATypes> getEntries() {
        return $ENTRIES;
    }
}
