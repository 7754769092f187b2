/*
 * Stand-in for Talkable's Offer (see Talkable): the offer made for an origin.
 */
package com.talkable.sdk.models;

public class Offer {
    public Offer(Origin origin) {
    }
}
