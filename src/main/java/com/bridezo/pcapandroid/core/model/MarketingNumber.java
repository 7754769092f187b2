/*
 * Pairs a raw number with its ready-made display text, read from a JSON object with "actual" and
 * "formatted" keys and written back as a JSON string.
 */
package com.bridezo.pcapandroid.core.model;

import app.core.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingNumber {
    public double actual;
    public String formatted;

    public MarketingNumber() {
        actual = 0;
        formatted = "";
    }

    /**
     * If "actual" is missing, the exception is printed and the fields keep their Java defaults,
     * 0.0 and null. If only "formatted" is missing, actual is kept and formatted stays null.
     */
    public MarketingNumber(JSONObject json) {
        try {
            actual = json.getDouble("actual");
            formatted = json.getString("formatted");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getJsonString() {
        // The raw number is written through formatDecimal with 2 decimals, so any finer digits are
        // not kept in the output.
        return "{\"actual\":" + NumberUtils.formatDecimal(actual, 2) + ",\"formatted\":\"" + formatted + "\"}";
    }
}
