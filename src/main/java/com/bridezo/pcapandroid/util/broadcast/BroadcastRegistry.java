/*
 * Static forwarding methods in pairs of aliases. register and observe with an owner both call
 * observe; register without an owner and addObserver both call observeForever; unregister and
 * removeObserver both call removeObserver; send calls broadcastIntent. Since each pair reaches the
 * same manager call, the name a caller picks changes nothing, and an observer added under one name
 * can be removed under the other.
 */
package com.bridezo.pcapandroid.util.broadcast;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

/**
 * The register/send names of the broadcast channels, as the managers and screens call them; the
 * work is done by BroadcastManager on the same channels.
 */
public class BroadcastRegistry {
    public static <T> void register(LifecycleOwner lifecycleOwner, String channelName, BroadcastObserver<T> observer) {
        BroadcastManager.observe(lifecycleOwner, channelName, observer);
    }

    /**
     * Nothing here ties this observer to a lifecycle, so taking it off is left to a later
     * unregister or removeObserver call with the same channel and observer.
     */
    public static <T> void register(String channelName, BroadcastObserver<T> observer) {
        BroadcastManager.observeForever(channelName, observer);
    }

    public static <T> void observe(LifecycleOwner lifecycleOwner, String channelName, BroadcastObserver<T> observer) {
        BroadcastManager.observe(lifecycleOwner, channelName, observer);
    }

    public static <T> void addObserver(String channelName, BroadcastObserver<T> observer) {
        BroadcastManager.observeForever(channelName, observer);
    }

    public static <T> void unregister(String channelName, BroadcastObserver<T> observer) {
        BroadcastManager.removeObserver(channelName, observer);
    }

    public static <T> void removeObserver(String channelName, BroadcastObserver<T> observer) {
        BroadcastManager.removeObserver(channelName, observer);
    }

    public static void send(Intent intent) {
        BroadcastManager.broadcastIntent(intent);
    }
}
