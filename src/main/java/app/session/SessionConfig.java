package app.session;

import coroutines.ResumeCallback;
import dispatch.DispatcherHandle;
import kotlin.Unit;

/**
 * Session configuration settings.
 */
public interface SessionConfig {

    public static final class SessionConfigDefaults {
      /**
       * Ignores both arguments and completes at once with Unit.INSTANCE, without using the
       * continuation.
       */
      public static Object onDefaultFetch(SessionConfig sessionConfig, ResumeCallback<? super Unit> continuation) {
        return Unit.INSTANCE;
      }
    }

    /**
     * Boxed Boolean and Double values may be null, unlike primitives.
     */
    Boolean isEnabled();
    Double getTimeout();
    Object fetchState(ResumeCallback<? super Unit> continuation);
    DispatcherHandle getDispatcher();
}
