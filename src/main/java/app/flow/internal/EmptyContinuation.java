/*
 * Provides one shared continuation that ignores every result passed to it and reports the context
 * de.h_2.a.
 */
package app.flow.internal;

public final class EmptyContinuation implements de.d<Object> {
	public static final EmptyContinuation INSTANCE;
	public static final de.g_2 EMPTY_CONTEXT;

	@Override
	public de.g_2 getContext() { return EMPTY_CONTEXT; }

	@Override
	public void resumeWith(Object result) {}

	static {
		INSTANCE = new EmptyContinuation();
		EMPTY_CONTEXT = de.h_2.a;
	}
}
