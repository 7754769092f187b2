/*
 * Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore), which
 * no registry here serves: one in-memory store per FirebaseApp, whose collections hold the documents
 * added to them and tell their snapshot listeners. No server is reached.
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> instances = new HashMap<>();
    private final Map<String, CollectionReference> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore store = instances.get(app);
        if (store == null) {
            store = new FirebaseFirestore();
            instances.put(app, store);
        }
        return store;
    }

    public synchronized CollectionReference collection(String collectionPath) {
        CollectionReference collection = collections.get(collectionPath);
        if (collection == null) {
            collection = new CollectionReference();
            collections.put(collectionPath, collection);
        }
        return collection;
    }
}
