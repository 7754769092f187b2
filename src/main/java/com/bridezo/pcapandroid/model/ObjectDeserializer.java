/*
 * Gson deserializer mapping any JSON tree onto plain Java values: null, Boolean, String, Integer,
 * Long or Double, Object[] for arrays and HashMap for objects. Nested elements go back through the
 * context as Object.class, which reaches this class again when it is registered for Object.
 */
package com.bridezo.pcapandroid.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ObjectDeserializer implements JsonDeserializer<Object> {
    public final Object toMap(JsonObject object, JsonDeserializationContext context) {
        Map<String, Object> map = new HashMap<>();
        // The HashMap keeps no key order from the JSON object.
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), context.deserialize(entry.getValue(), Object.class));
        }
        return map;
    }

    public final Object toArray(JsonArray array, JsonDeserializationContext context) {
        Object[] newArray = new Object[array.size()];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = context.deserialize(array.get(i), Object.class);
        }
        return newArray;
    }

    public final Object unwrapPrimitive(JsonPrimitive primitive) {
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isString()) {
            return primitive.getAsString();
        } else {
            // Numbers without a fractional part become Integer when they fit, otherwise Long; the
            // rest become Double. For example 5 gives Integer 5, 3000000000 gives Long, 1.0 gives
            // Integer 1 and 2.5 gives Double.
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                number.toBigIntegerExact();
                try {
                    return number.intValueExact();
                } catch (ArithmeticException exception) {
                    return number.longValue();
                }
            } catch (ArithmeticException exception) {
                return number.doubleValue();
            }
        }
    }

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        // JSON null yields Java null, not a JsonNull instance.
        if (element.isJsonNull()) {
            return null;
        } else if (element.isJsonPrimitive()) {
            return unwrapPrimitive(element.getAsJsonPrimitive());
        } else if (element.isJsonArray()) {
            return toArray(element.getAsJsonArray(), context);
        } else {
            return toMap(element.getAsJsonObject(), context);
        }
    }
}
