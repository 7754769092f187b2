/*
 * Subclass of df.d0_2 built from a context and a continuation, whose T override passes the cause
 * to the inherited J.
 */
package app.flow.internal;

/**
 * Continuation used by {@link CoroutineUtils#runUndispatched}.
 */
@SuppressWarnings("serial")
public final class UndispatchedContinuation<T> extends df.d0_2<T>
{
	public UndispatchedContinuation(de.g_2 context, de.d<? super T> uCont)
	{
		super(context, uCont);
	}


	@Override
	public boolean T(Throwable cause)
	{
		return this.J(cause);
	};
}
