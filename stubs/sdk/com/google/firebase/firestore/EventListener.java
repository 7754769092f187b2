/*
 * Stand-in for Cloud Firestore's EventListener (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
