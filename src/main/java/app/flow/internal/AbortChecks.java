package app.flow.internal;

public final class AbortChecks {
	/**
	 * Rethrows aborts from any other flow; only the owner, matched by reference, swallows its own.
	 */
	public static void checkAbortOwner(FlowAbortException exception, bf.f<?> owner)
	{
		if (exception.flow != owner) { throw exception; } // rethrow
		// caught our own abort
	}
}
