/*
 * Holds three distinct h0_2 marker objects, each built from its own name string.
 */
package app.flow.internal;

import df.h0_2;

public final class FlowSymbols {
	public static final h0_2 NULL_VALUE = new h0_2("NULL");
	public static final h0_2 UNINITIALIZED = new h0_2("UNINITIALIZED");
	public static final h0_2 DONE = new h0_2("DONE");
}
