/*
 * Static entry point that routes observers and messages to named channels of the registry, falling
 * back to the MainBroadcastRegistry singleton while the registry field is null.
 */
package com.bridezo.pcapandroid.util.broadcast;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import events.EventChannel;

public class BroadcastManager {
    public static BroadcastChannelRegistry registry;

    public static BroadcastChannelRegistry getRegistry() {
        if (registry == null) return MainBroadcastRegistry.getInstance();
        return registry;
    }

    public static <T> void observe(LifecycleOwner lifecycleOwner, String channelName, BroadcastObserver<T> observer) {
        EventChannel<Object> channel = getRegistry().getChannel(channelName);
        // A null owner registers without a lifecycle, so such an observer stays until
        // removeObserver is called.
        if (lifecycleOwner != null) {
            channel.observe(lifecycleOwner, observer.wrapper);
        } else {
            channel.observeForever(observer.wrapper);
        }
    }

    public static <T> void observeForever(String channelName, BroadcastObserver<T> observer) {
        observe(null, channelName, observer);
    }

    public static <T> void removeObserver(String channelName, BroadcastObserver<T> observer) {
        // Removal matches on the observer's wrapper, so the same observer instance used to
        // subscribe must be passed.
        getRegistry().getChannel(channelName).removeObserver(observer.wrapper);
    }

    public static void broadcastIntent(Intent intent) {
        // The intent's action is the channel name and the whole intent is the message.
        broadcast(intent.getAction(), intent);
    }

    public static <T> void broadcast(String channelName, T message) {
        getRegistry().getChannel(channelName).post(message);
    }
}
