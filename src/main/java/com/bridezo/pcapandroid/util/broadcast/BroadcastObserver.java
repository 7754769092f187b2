/*
 * Adapts an Observer to the channel listener interface. The wrapper's cast is unchecked, so every
 * sender on a channel must post the observer's type.
 */
package com.bridezo.pcapandroid.util.broadcast;

import androidx.lifecycle.Observer;

import events.EventListener;

public abstract class BroadcastObserver<T> implements Observer<T> {
    // Forwards channel events to this observer's onChanged
    EventListener<Object> wrapper = new EventListener<Object>() {
        @Override
        public void onEvent(Object value) {
            BroadcastObserver.this.onChanged((T) value);
        }
    };
}
