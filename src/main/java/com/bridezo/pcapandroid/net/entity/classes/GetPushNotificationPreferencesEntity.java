/*
 * Web entity whose payload holds the list of push notification preferences.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.model.PushNotificationPreference;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;

public class GetPushNotificationPreferencesEntity extends BaseWebEntity {
	private static final long serialVersionUID = -5263469049022696909L;

	/**
	 * This is a non-static inner class tied to an enclosing entity, and it does not implement
	 * Serializable itself.
	 */
	public class PCPushNotificationPreferences {
		public ArrayList<PushNotificationPreference> pushNotificationPreferences;
	}

	public GetPushNotificationPreferencesEntity.PCPushNotificationPreferences spData;
}
