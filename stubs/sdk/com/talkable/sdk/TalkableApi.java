/*
 * Stand-in for Talkable's TalkableApi (see Talkable). There is no Talkable server: creating an
 * origin succeeds on the main thread with an offer for that origin.
 */
package com.talkable.sdk;

import android.os.Handler;
import android.os.Looper;

import com.talkable.sdk.interfaces.Callback2;
import com.talkable.sdk.models.Offer;
import com.talkable.sdk.models.Origin;

public class TalkableApi {
    public static void createOrigin(final Origin origin, final Callback2<Origin, Offer> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(origin, new Offer(origin)));
    }
}
