/*
 * Two values that tell a current spending data series apart from a comparison series.
 */
package com.bridezo.pcapandroid.core.model;

public enum SpendingFilterType
{
	CURRENT_SPENDING_DATA_SERIES,
	COMPARISON_SPENDING_DATA_SERIES
}
