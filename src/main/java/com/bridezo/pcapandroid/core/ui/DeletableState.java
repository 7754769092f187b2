/*
 * Declares five named states, with getEntries returning a Kotlin EnumEntries list built once from
 * values() and shared by every caller.
 */
package com.bridezo.pcapandroid.core.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeletableState {
    Normal,
    ShowingIcon,
    ShowingLabel,
    AlwaysNormal,
    ShowingNone;

    private static final EnumEntries<DeletableState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DeletableState> getEntries() {
        return $ENTRIES;
    }
}
