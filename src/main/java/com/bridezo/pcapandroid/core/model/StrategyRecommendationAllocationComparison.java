/*
 * Serializable record of a current value, a recommended value and a difference, plus a name and a
 * label.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class StrategyRecommendationAllocationComparison implements Serializable
{
	private static final long serialVersionUID = -991865696777054382L;

	public double difference;
	public double current;
	public double recommended;
	public String name;
	public String label;
}
