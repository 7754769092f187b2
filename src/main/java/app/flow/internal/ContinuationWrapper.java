package app.flow.internal;

/**
 * Continuation that runs under the given context and passes its result on to
 * the wrapped continuation.
 */
public final class ContinuationWrapper<T> implements de.d<T>,fe.e_2 {
	public final de.d<T> delegate;
	public final de.g_2 callContext;

	/**
	 * Reports callContext rather than the delegate's context, while results still go straight to
	 * delegate.
	 */
	@Override
	public de.g_2 getContext() {return callContext;}

	@Override
	public fe.e_2 getCallerFrame()
	{
		de.d<T> delegate = this.delegate;
		// Returns null when delegate is not an fe.e_2.
		return (delegate instanceof fe.e_2) ? (fe.e_2)delegate : null;
	}

	@Override
	public void resumeWith(Object result){
		this.delegate.resumeWith(result);
	}

	@SuppressWarnings("unchecked")
	public ContinuationWrapper(de.d<? super T> delegate, de.g_2 callContext)
	{
		this.delegate = (de.d<T>)delegate;
		this.callContext = callContext;
	}
}
