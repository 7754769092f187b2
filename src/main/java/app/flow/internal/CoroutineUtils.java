package app.flow.internal;

import ye.m0_2;

/**
 * Starts the given block on a new {@link UndispatchedContinuation} and returns its result.
 */
public final class CoroutineUtils {
	public static <R> Object runUndispatched(ne.p_2<? super m0_2, ? super de.d<? super R>, ? extends Object> block, de.d<? super R> continuation)
	{
		// The wrapper reuses the caller's context, so the block sees the same context as the
		// continuation it wraps.
		final df.d0_2<R> uCont = new UndispatchedContinuation<R>( continuation.getContext(), continuation);
		final Object result = ef.b_2.b(uCont, uCont, block);
		if (result == ee.c_2.c()) { fe.h_2.c(continuation); }
		return result;
	}
}
