package app.flow.internal;

/**
 * Shared empty array of continuations.
 */
public final class FlowUtils {
	/**
	 * A zero-length array can't be written to, so one shared instance serves every caller; generic
	 * arrays need this unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	public static final de.d<zd.v_2>[] EMPTY_SLOTS = (de.d<zd.v_2>[])new de.d<?>[0];
}
