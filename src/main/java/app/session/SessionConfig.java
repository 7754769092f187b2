package app.session;

import coroutines.ResumeCallback;
import dispatch.DispatcherHandle;
import util.UnitValue;

/**
 * Session configuration settings.
 */
public interface SessionConfig {

    public static final class SessionConfigDefaults {
      /**
       * Ignores both arguments and completes at once with UnitValue.INSTANCE, without using the
       * continuation.
       */
      public static Object onDefaultFetch(SessionConfig sessionConfig, ResumeCallback<? super UnitValue> continuation) {
        return UnitValue.INSTANCE;
      }
    }

    /**
     * Boxed Boolean and Double values may be null, unlike primitives.
     */
    Boolean isEnabled();
    Double getTimeout();
    Object fetchState(ResumeCallback<? super UnitValue> continuation);
    DispatcherHandle getDispatcher();
}
