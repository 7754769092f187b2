package events;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named stream of events (BroadcastManager's channels): every value posted reaches every listener
 * observing at that moment, on the main thread. A listener bound to a lifecycle owner receives
 * values while the owner is at least started, and is removed when the owner is destroyed.
 */
public class EventChannel<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Entry<T>> entries = new CopyOnWriteArrayList<>();

    private static final class Entry<T> {
        final EventListener<T> listener;
        final LifecycleOwner owner;

        Entry(EventListener<T> listener, LifecycleOwner owner) {
            this.listener = listener;
            this.owner = owner;
        }
    }

    public void observe(final LifecycleOwner owner, final EventListener<T> listener) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        entries.add(new Entry<>(listener, owner));
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    removeObserver(listener);
                }
            }
        });
    }

    public void observeForever(EventListener<T> listener) {
        entries.add(new Entry<>(listener, null));
    }

    public void removeObserver(EventListener<T> listener) {
        List<Entry<T>> gone = new ArrayList<>();
        for (Entry<T> entry : entries) {
            if (entry.listener == listener) {
                gone.add(entry);
            }
        }
        entries.removeAll(gone);
    }

    /** Delivers now when called on the main thread, else posts the delivery to it. */
    public void post(final T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(value);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(value);
                }
            });
        }
    }

    private void deliver(T value) {
        for (Entry<T> entry : entries) {
            if (entry.owner == null || entry.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                entry.listener.onEvent(value);
            }
        }
    }
}
