/*
 * Pairs a Throwable with a coroutine context. Every context operation is forwarded unchanged to
 * the delegate, so the exception can only be reached through the public field.
 */
package app.flow.internal;

/**
 * Coroutine context that carries an exception and delegates all operations
 * to another context.
 */
public final class ExceptionContext implements de.g_2 {
	/**
	 * No overridden method reads this field, so callers must read it directly.
	 */
	public final Throwable exception;
	public final de.g_2 delegate;

	public ExceptionContext(Throwable exception, de.g_2 delegate)
	{
		this.exception = exception;
		this.delegate = delegate;
	}

	@Override
	public <R> R fold(R initial, ne.p_2<? super R, ? super de.g_2.b_2, ? extends R> operation) {
		return delegate.fold(initial, operation);
	}

	@Override
	public <E extends de.g_2.b_2> E get(de.g_2.c_2<E> key) {
		return delegate.get(key);
	}

	@Override
	public de.g_2 minusKey(de.g_2.c_2<?> key) {
		return delegate.minusKey(key);
	}

	/**
	 * The result is whatever the delegate returns, so the combined context is no longer an
	 * ExceptionContext and carries no exception.
	 */
	@Override
	public de.g_2 plus(de.g_2 context) {
		return delegate.plus(context);
	}
}
