/*
 * Response wrapper for a user profile: contacts, devices, preferences and a country code grouped
 * in one payload object with no methods.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.profile.UserContact;
import com.bridezo.pcapandroid.core.model.profile.UserDevice;
import com.bridezo.pcapandroid.core.model.profile.UserPreferences;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;

public class UserProfileEntity extends BaseWebEntity {
    private static final long serialVersionUID = 8354367427155496450L;

    public PCDataProfile spData;

    /**
     * Non-static inner class, so a PCDataProfile can only be created through an enclosing
     * UserProfileEntity. Its lists are typed as ArrayList rather than List, so only ArrayList
     * instances fit.
     */
    public class PCDataProfile {
        public ArrayList<UserContact> contacts;
        public ArrayList<UserDevice> devices;
        public UserPreferences preferences;
        public String countryCode;
    }
}
