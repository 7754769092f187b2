/*
 * One push notification setting with id, text, key and an on/off value; SORT orders settings by
 * ascending id.
 */
package com.bridezo.pcapandroid.core.model;

import java.util.Comparator;

public class PushNotificationPreference {

    public long id = -1;
    public String description = "";
    public String name = "";
    public Boolean value = false;
    public String key = "";
    /**
     * Long.compare avoids the overflow that subtracting ids could cause; the default id of -1
     * sorts ahead of positive ids.
     */
    public static Comparator<PushNotificationPreference> SORT = new Comparator<PushNotificationPreference>() {
        @Override
        public int compare(PushNotificationPreference preference, PushNotificationPreference preference2) {
            return Long.compare(preference.id, preference2.id);
        }
    };
}
