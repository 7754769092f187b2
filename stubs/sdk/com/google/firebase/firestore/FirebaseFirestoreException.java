/*
 * Stand-in for Cloud Firestore's FirebaseFirestoreException (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
