/*
 * Lists three income source view kinds; getEntries returns a Kotlin EnumEntries view built once
 * from values().
 */
package com.bridezo.pcapandroid.core.ui.account;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IncomeSourceViewType {
	TYPE_PROFILE,
	TYPE_FUI,
	TYPE_OTHER,
	;

	private static final EnumEntries<IncomeSourceViewType> $ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries<IncomeSourceViewType> getEntries() {
		return $ENTRIES;
	}
}
