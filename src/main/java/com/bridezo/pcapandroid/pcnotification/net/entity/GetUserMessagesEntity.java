/*
 * Web response entity for user messages, where spData wraps an enabled flag and the list of
 * UserMessage objects next to the inherited BaseWebEntity fields.
 */
package com.bridezo.pcapandroid.pcnotification.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

import java.util.ArrayList;

public class GetUserMessagesEntity extends BaseWebEntity {
	private static final long serialVersionUID = -5263479049022841009L;

	public SpData spData;

	public static class SpData {
		public boolean enabled;
		public ArrayList<UserMessage> userMessages;
	}
}
