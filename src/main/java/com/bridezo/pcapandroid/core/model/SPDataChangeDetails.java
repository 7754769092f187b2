/*
 * Serializable detail payload for a change event; id defaults to -1, the same value getDetailId
 * reports when details are absent.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class SPDataChangeDetails implements Serializable
{
	private static final long serialVersionUID = 2045379687319325555L;
	public long id = -1;
	public String type;
	public String message;
	public String qualifiedThreshold;
	public String highWaterMarkRange;
}
