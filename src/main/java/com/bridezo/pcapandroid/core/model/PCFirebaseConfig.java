/*
 * Holds update prompt settings: a version threshold, a message and a type. It converts them to and
 * from a string map keyed by field name, so output from dictionary() fed back to
 * updateValuesWithDictionary restores the same values.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PCFirebaseConfig implements Serializable {
    public int updateBelowVersion;
    public String updateMessage;
    public String updateType;

    public PCFirebaseConfig() {

    }

    public HashMap<String, String> dictionary() {
        HashMap<String, String> result = new HashMap<>();
        // The int is stored as its decimal string. The two strings go in as they are, null
        // included.
        result.put("updateBelowVersion", String.valueOf(updateBelowVersion));
        result.put("updateMessage", updateMessage);
        result.put("updateType", updateType);
        return result;
    }

    /**
     * Looks up each key as a declared field. int fields get Integer.parseInt of the value, and
     * other fields get the string itself. Unknown keys and unparsable numbers throw and are
     * skipped, leaving that field as it was. Example: {"updateBelowVersion":"42","x":"y"} sets 42
     * and ignores x.
     */
    public void updateValuesWithDictionary(HashMap<String, String> dictionary) {
        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            try {
                Field field = PCFirebaseConfig.class.getDeclaredField(entry.getKey());
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.set(this, Integer.parseInt(entry.getValue()));
                    continue;
                }
                field.set(this, entry.getValue());
            } catch (Exception ignore) {

            }
        }
    }
}
