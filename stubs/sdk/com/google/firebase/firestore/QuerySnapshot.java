/*
 * Stand-in for Cloud Firestore's QuerySnapshot (see FirebaseFirestore): the documents of a
 * collection at one moment. The in-memory store is the source itself, so nothing is from a cache or
 * waiting to be written.
 */
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }
}
