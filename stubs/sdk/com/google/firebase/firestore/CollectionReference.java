/*
 * Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore): the collection's
 * documents in memory. Each listener gets the current snapshot on the main thread when it is added
 * and again after each add().
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class CollectionReference {
    private final List<DocumentSnapshot> documents = new ArrayList<>();
    private final List<EventListener<QuerySnapshot>> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * In this stub, metadataChanges is ignored, and each notification is just a full copy of the
     * collection.
     */
    public synchronized ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, final EventListener<QuerySnapshot> listener) {
        listeners.add(listener);
        notify(listener);
        return () -> {
            synchronized (CollectionReference.this) {
                listeners.remove(listener);
            }
        };
    }

    /**
     * Returns an already finished Task<Void>, where Firestore's add returns a
     * Task<DocumentReference> for the new document.
     */
    public synchronized Task<Void> add(Object data) {
        documents.add(new DocumentSnapshot(data));
        for (EventListener<QuerySnapshot> listener : listeners) {
            notify(listener);
        }
        return Tasks.forResult(null);
    }

    private void notify(final EventListener<QuerySnapshot> listener) {
        final QuerySnapshot snapshot = new QuerySnapshot(new ArrayList<>(documents));
        mainHandler.post(() -> {
            synchronized (CollectionReference.this) {
                if (!listeners.contains(listener)) {
                    return;
                }
            }
            listener.onEvent(snapshot, null);
        });
    }
}
