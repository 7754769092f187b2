/*
 * Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore): one stored document,
 * turned into the caller's class field by field through Gson.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;

public class DocumentSnapshot {
    private final Object data;

    DocumentSnapshot(Object data) {
        this.data = data;
    }

    public <T> T toObject(Class<T> valueType) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), valueType);
    }
}
