/*
 * Contract for an object bound to a FragmentActivity: attach it, register listeners told of the
 * binder when attached, release it, and query attached, busy and ready states.
 */
package com.talrador.pwcore.manager;

import androidx.fragment.app.FragmentActivity;

public interface ActivityBinder {

    interface AttachListener {
        void onAttached(ActivityBinder binder);
    }

    void attach(FragmentActivity activity);

    void addListener(AttachListener listener);

    void release();

    boolean isAttached();

    boolean isBusy();

    boolean isReady();
}
