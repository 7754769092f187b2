/*
 * Holds three marketing figures and writes them as a JSON object by reflecting over its own
 * declared fields.
 */
package com.bridezo.pcapandroid.pcadvisor.model;

import com.bridezo.pcapandroid.core.model.MarketingNumber;

import java.lang.reflect.Field;

public class MarketingNumbers {
    public MarketingNumber aum;
    public MarketingNumber registeredUsers;
    public MarketingNumber trackedAccounts;

    public MarketingNumbers() {
        super();
        aum = new MarketingNumber();
        registeredUsers = new MarketingNumber();
        trackedAccounts = new MarketingNumber();
    }

    /**
     * Emits a "name": value pair for each declared field holding a non-null MarketingNumber, using
     * that object's own JSON; the first flag puts commas only between pairs. Pair order follows
     * getDeclaredFields, which Java does not guarantee. On any exception the pairs written so far
     * are kept and the closing brace is still added, giving for example {"aum":
     * ...,"registeredUsers": ...}.
     */
    public String getJsonString() {
        StringBuilder text = new StringBuilder();
        text.append("{");
        final Field[] fields = getClass().getDeclaredFields();
        try {
            final int siz = fields.length;
            boolean first = true;
            for (int i=0; i < siz; i++) {
                final Field f = fields[i];
                Object objValue = f.get(this);
                if (objValue instanceof MarketingNumber) {
                    if (first) {
                        first = false;
                    } else {
                        text.append(",");
                    }
                    MarketingNumber mNum = (MarketingNumber) objValue;
                    text.append("\"" + f.getName() + "\": " + mNum.getJsonString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        text.append("}");
        return text.toString();
    }
}
