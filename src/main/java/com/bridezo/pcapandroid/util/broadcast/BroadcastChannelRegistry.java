/*
 * Maps channel names to event channels, creating a channel on the first request and returning that
 * same channel afterwards. getChannel is synchronized, so concurrent first requests for one name
 * cannot create two channels.
 */
package com.bridezo.pcapandroid.util.broadcast;

import java.util.HashMap;

import events.EventChannel;

public abstract class BroadcastChannelRegistry {
    public final HashMap<String, EventChannel<Object>> channels = new HashMap<>();

    public synchronized EventChannel<Object> getChannel(String channelName) {
        if (channels.containsKey(channelName)) {
            return channels.get(channelName);
        } else {
            final EventChannel<Object> channel = new EventChannel<>();
            channels.put(channelName, channel);
            return channel;
        }
    }
}
