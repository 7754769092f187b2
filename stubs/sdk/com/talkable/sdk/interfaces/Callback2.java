/*
 * Stand-in for Talkable's Callback2 (see Talkable).
 */
package com.talkable.sdk.interfaces;

import com.talkable.sdk.api.ApiError;

public interface Callback2<T1, T2> {
    void onSuccess(T1 first, T2 second);

    void onError(ApiError error);
}
