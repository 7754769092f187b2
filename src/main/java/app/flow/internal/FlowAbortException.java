package app.flow.internal;

import java.util.concurrent.CancellationException;

/**
 * An exception that aborts a flow once no more elements are needed.
 */
@SuppressWarnings("serial")
public final class FlowAbortException extends CancellationException {
	/**
	 * The field is transient and compared by reference in AbortChecks, so it is lost if the
	 * exception is serialized.
	 */
	public final transient bf.f<?> flow;

	/**
	 * Creates an abort exception owned by the given collector.
	 */
	public FlowAbortException(bf.f<?> flow)
	{
		super("Flow was aborted, no more elements needed");
		this.flow = flow;
	}

	/**
	 * Skipping the stack capture keeps each throw cheap, since this exception is thrown to stop a
	 * flow.
	 */
	@Override
	public Throwable fillInStackTrace()
	{
		// the exception carries no stack trace
		setStackTrace( new StackTraceElement[0]);
		return this;
	}
}
