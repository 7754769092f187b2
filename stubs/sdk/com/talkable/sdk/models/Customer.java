/*
 * Stand-in for Talkable's Customer (see Talkable).
 */
package com.talkable.sdk.models;

import java.io.UnsupportedEncodingException;

public class Customer {
    public Customer(String id, String firstName, String lastName, String email) throws UnsupportedEncodingException {
    }
}
