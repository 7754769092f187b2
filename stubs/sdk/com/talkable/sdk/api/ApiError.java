/*
 * Stand-in for Talkable's ApiError (see Talkable).
 */
package com.talkable.sdk.api;

public class ApiError extends Exception {
    public ApiError(String message) {
        super(message);
    }
}
