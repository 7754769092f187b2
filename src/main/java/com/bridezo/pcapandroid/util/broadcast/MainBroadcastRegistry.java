/*
 * Process-wide default registry, created lazily in getInstance, that also holds one lazily created
 * Handler on the main looper.
 */
package com.bridezo.pcapandroid.util.broadcast;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class MainBroadcastRegistry extends BroadcastChannelRegistry {
    public static MainBroadcastRegistry instance;

    public final Object handlerLock = new Object();
    public volatile Handler handler;

    public static synchronized MainBroadcastRegistry getInstance() {
        if (instance == null) instance = new MainBroadcastRegistry();
        return instance;
    }

    public static Handler createHandler(Looper looper) {
        // From API 28 the handler posts asynchronous messages, which synchronization barriers in
        // the looper do not hold back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return Handler.createAsync(looper);
        else
            return new Handler(looper);
    }

    public Handler getHandler() {
        // Double-checked locking on the volatile field ensures that only one handler is created
        // even if threads race.
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) handler = createHandler(Looper.getMainLooper());
            }
        }
        return handler;
    }
}
