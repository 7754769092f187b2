package com.bridezo.pcapandroid.model;

import org.json.JSONObject;

/**
 * This class represents the content of the marketing numbers disclosures.
 */
public class MarketingNumbersDisclosures {
    public String content_html = "";

    public String getJsonString() {
        // quote adds the surrounding quotes and escapes the content. For example, a"b becomes
        // {"content_html":"a\"b"}.
        return "{\"content_html\":" + JSONObject.quote(content_html) + "}";
    }
}
