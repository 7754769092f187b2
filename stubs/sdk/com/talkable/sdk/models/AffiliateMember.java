/*
 * Stand-in for Talkable's AffiliateMember (see Talkable): the origin of a customer's referrals.
 */
package com.talkable.sdk.models;

public class AffiliateMember extends Origin {
    public AffiliateMember(Customer customer) {
    }
}
