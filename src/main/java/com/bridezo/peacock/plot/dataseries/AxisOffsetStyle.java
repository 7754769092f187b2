/*
 * Two render styles for axis offsets; allValues builds a new array holding both on each call.
 */
package com.bridezo.peacock.plot.dataseries;

public enum AxisOffsetStyle {
	NONE,															
	PERSIST;
	
	public static AxisOffsetStyle[] allValues() {
		AxisOffsetStyle[] styles = {NONE, PERSIST};
		return styles;
	}	
}
