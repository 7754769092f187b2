/*
 * Web entity whose payload returns preferences that extend UserEmailPreferences with a
 * foreign-login email flag and a contact preference string.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.model.profile.UserEmailPreferences;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class UpdatePreferencesEntity extends BaseWebEntity {
	private static final long serialVersionUID = 3476210989134113180L;
	public static class SpData {
		public Preferences preferences;
	}
	public static class Preferences extends UserEmailPreferences {
		public boolean foreignLoginEmailPreference;
		public String contactPreference;
		/**
		 * Starts contactPreference as an empty string, so code that reads it gets "" rather than
		 * null when nothing sets it.
		 */
		public Preferences() {
			contactPreference = "";
		}
	}
	
	public SpData spData;
}
