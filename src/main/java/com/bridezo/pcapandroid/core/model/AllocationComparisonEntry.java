/*
 * Holds one named allocation row with target and user shares and their difference. clone copies
 * each field.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AllocationComparisonEntry implements Serializable, Cloneable{

	private static final long serialVersionUID = -6736050430734425539L;

	public String name = "";
	public double targetAllocation = 0;
	public double userAllocation = 0;
	public double difference;

	@Override
	public Object clone() {
		AllocationComparisonEntry clone = new AllocationComparisonEntry();
		// A null or empty name leaves the clone's default "", so a null name comes back as "".
		if (!TextUtils.isEmpty(name)){
			clone.name = new String(name);
		}

		clone.targetAllocation = targetAllocation;
		clone.userAllocation = userAllocation;
		clone.difference = difference;

		return clone;
	}
}
