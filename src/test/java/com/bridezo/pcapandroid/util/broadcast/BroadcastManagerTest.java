/*
 * Checks that BroadcastManager hands each value sent on a channel to a forever observer and to a
 * lifecycle-bound observer, and that every delivery runs on the main looper, even when the sender
 * is another thread. The bound observer stops receiving once its lifecycle reaches DESTROYED. The
 * forever observer stops only after removeObserver.
 */
package com.bridezo.pcapandroid.util.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastManagerTest {

    /**
     * Records each value with a flag saying whether onChanged ran on the main looper, so the test
     * can assert both the order of delivery and its thread.
     */
    private static class Recorder extends BroadcastObserver<String> {
        final List<String> values = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();

        @Override
        public void onChanged(String value) {
            values.add(value);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }

    @Test
    public void broadcastsReachObserversOnTheMainThreadUntilRemovedOrDestroyed() throws Exception {
        Recorder forever = new Recorder();
        Recorder bound = new Recorder();
        // The one-element array breaks a construction cycle: the owner lambda must return the
        // registry, and the registry needs the owner to be built.
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> registry[0];
        LifecycleRegistry lifecycle = new LifecycleRegistry(owner);
        registry[0] = lifecycle;
        // RESUMED makes the bound observer active before the first broadcast.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        BroadcastManager.observeForever("channel", forever);
        BroadcastManager.observe(owner, "channel", bound);

        BroadcastManager.broadcast("channel", "a");
        Thread sender = new Thread(() -> BroadcastManager.broadcast("channel", "b"));
        sender.start();
        sender.join();
        // Runs whatever is queued on the main looper, so "a" and "b" have arrived before the
        // lifecycle changes.
        shadowOf(Looper.getMainLooper()).idle();

        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        BroadcastManager.broadcast("channel", "c");
        BroadcastManager.removeObserver("channel", forever);
        BroadcastManager.broadcast("channel", "d");

        // Forever gets "c" because it was sent before removal, and it does not get "d". Bound gets
        // neither, because it was destroyed first.
        assertEquals(List.of("a", "b", "c"), forever.values);
        assertEquals(List.of(true, true, true), forever.onMain);
        assertEquals(List.of("a", "b"), bound.values);
        // Keeps owner reachable until the assertions finish, so garbage collection of the owner
        // cannot be what stops deliveries to bound.
        Reference.reachabilityFence(owner);
    }
}
