package app.session;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineDispatcher;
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
      public static Object onDefaultFetch(SessionConfig sessionConfig, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
      }
    }

    /**
     * Boxed Boolean and Double values may be null, unlike primitives.
     */
    Boolean isEnabled();
    Double getTimeout();
    Object fetchState(Continuation<? super Unit> continuation);
    CoroutineDispatcher getDispatcher();
}
