/*
 * The three refresh states that a set of data can be in.
 */
package com.bridezo.pcapandroid.core.model;

public enum DataStatus {
	REFRESHED,
	NEEDS_REFRESH,
	REFRESHING
}
