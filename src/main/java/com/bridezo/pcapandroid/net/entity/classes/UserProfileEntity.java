/*
 * Holds the profile payload of a user response: contacts, devices, preferences and a country code.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.model.profile.UserContact;
import com.bridezo.pcapandroid.core.model.profile.UserDevice;
import com.bridezo.pcapandroid.core.model.profile.UserPreferences;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;

public class UserProfileEntity extends BaseWebEntity {
    private static final long serialVersionUID = 8354367427155496450L;

    public PCDataProfile spData;
    
    /**
     * Declared as an inner, non-static class, so each instance belongs to an enclosing
     * UserProfileEntity.
     */
    public class PCDataProfile {
        public ArrayList<UserContact> contacts;
        public ArrayList<UserDevice> devices;
        public UserPreferences preferences;
        public String countryCode;
    }
}
