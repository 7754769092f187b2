package com.bridezo.pcapandroid.util.broadcast;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

/**
 * The broadcast channels of {@link BroadcastManager} under the name and the forms that their
 * callers use: with an owner, delivery follows its lifecycle; without, until unregistered.
 */
public final class BroadcastRegistry extends BroadcastManager {

    public static <T> void register(LifecycleOwner lifecycleOwner, String channelName, BroadcastObserver<T> observer) {
        observe(lifecycleOwner, channelName, observer);
    }

    public static <T> void register(String channelName, BroadcastObserver<T> observer) {
        observeForever(channelName, observer);
    }

    public static <T> void addObserver(String channelName, BroadcastObserver<T> observer) {
        observeForever(channelName, observer);
    }

    public static <T> void unregister(String channelName, BroadcastObserver<T> observer) {
        removeObserver(channelName, observer);
    }

    public static void send(Intent intent) {
        broadcastIntent(intent);
    }
}
