/*
 * Turns a JSON object into an AccountType tree. It reads value and label, the ownership options
 * nested under attributes, and the child nodes. Every nested node is parsed again by this same
 * deserializer through a private Gson instance. After a node is parsed, each child without
 * ownerships gets cloned copies of that node's list.
 */
package com.bridezo.pcapandroid.core.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bridezo.pcapandroid.model.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AccountTypeJsonDeserializer implements JsonDeserializer<AccountType> {
    @Override
    public AccountType deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        // A new Gson with this adapter registered is built on every call, so nested AccountType
        // elements come back through deserialize rather than through default reflection. The
        // context argument is never used.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Object.class, new ObjectDeserializer());
        builder.registerTypeAdapter(AccountType.class, new AccountTypeJsonDeserializer());

        Gson gson = builder.create();

        AccountType recursiveObject = null;
        // Null or non-object input returns null.
        if (!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
            JsonObject data = jsonElement.getAsJsonObject();
            recursiveObject = new AccountType();
            if(data.has(AccountType.VALUE )) {
                JsonElement valueElement = data.get(AccountType.VALUE);
                if (!valueElement.isJsonNull()) {
                    // getAsString also converts numbers, so a value of 401 becomes "401".
                    recursiveObject.value = valueElement.getAsString();
                }
            }

            if(data.has(AccountType.LABEL )) {
                JsonElement labelElement = data.get(AccountType.LABEL);
                if (!labelElement.isJsonNull()) {
                    recursiveObject.label = labelElement.getAsString();
                }
            }

            // Only availableOwnerships is read from attributes; any other attribute keys are
            // ignored.
            if(data.has(AccountType.ATTRIBUTES )) {
                JsonElement obj = data.get(AccountType.ATTRIBUTES);
                if(!obj.isJsonNull() && obj.isJsonObject()){
                    JsonObject dataObj = obj.getAsJsonObject();

                    if(dataObj.has(AccountType.AVAILABLE_OWNERSHIPS)){
                        JsonElement arrVal = dataObj.get(AccountType.AVAILABLE_OWNERSHIPS);
                        JsonArray arr;
                        // When the key is present a list is always set. A JSON null gives an empty
                        // list, the same as [], while an absent key leaves availableOwnerships
                        // null.
                        ArrayList<AccountType> arrList = new ArrayList<>();
                        if(!arrVal.isJsonNull()){
                            if(arrVal.isJsonArray())
                            {
                                arr = arrVal.getAsJsonArray();
                            }else{
                                // the ownerships may arrive as a JSON array encoded in a string
                                String strVal = arrVal.getAsString();
                                // For example, the string "[{\"value\":\"A\"}]" is first parsed
                                // into a JsonArray holding one object.
                                arr = gson.fromJson(strVal, JsonArray.class);
                            }

                            for (JsonElement eachElem : arr) {
                                if (!eachElem.isJsonNull()) {
                                    AccountType ownership = gson.fromJson(eachElem, AccountType.class);
                                    arrList.add(ownership);
                                }
                            }
                        }

                        recursiveObject.availableOwnerships = arrList;
                    }
                }
            }

            if(data.has(AccountType.CHILDREN)) {
                JsonElement arrVal = data.get(AccountType.CHILDREN);
                // Unlike ownerships, children sent as a string are ignored, and children stays
                // null.
                if(!arrVal.isJsonNull() && arrVal.isJsonArray()){
                    JsonArray arr = arrVal.getAsJsonArray();

                    ArrayList<AccountType> arrList = new ArrayList<>();
                    for (JsonElement eachElem : arr) {
                        if (!eachElem.isJsonNull()) {
                            AccountType obj = gson.fromJson(eachElem, AccountType.class);
                            arrList.add(obj);
                        }
                    }

                    recursiveObject.children = arrList;
                }
            }
        }

        // children without their own ownerships inherit copies of the parent's
        if(recursiveObject != null && recursiveObject.children != null && recursiveObject.availableOwnerships != null) {
            // Each child has already run its own deserialize before this loop. A grandchild
            // therefore inherits only ownerships its parent declared in the JSON, not ones that
            // parent receives here.
            for(AccountType child: recursiveObject.children){
                if (child.availableOwnerships == null && recursiveObject.availableOwnerships != null) {
                    ArrayList<AccountType> clonedAvailableOwnerships = new ArrayList<>();
                    for (int i = 0; i < recursiveObject.availableOwnerships.size(); i++) {
                        AccountType accountType = recursiveObject.availableOwnerships.get(i);
                        // Each child gets its own deep copies, so changing one child's ownerships
                        // leaves its siblings and the parent unchanged.
                        clonedAvailableOwnerships.add((AccountType) accountType.clone());
                    }
                    child.availableOwnerships = clonedAvailableOwnerships;
                }
            }
        }

        return recursiveObject;
    }

}
