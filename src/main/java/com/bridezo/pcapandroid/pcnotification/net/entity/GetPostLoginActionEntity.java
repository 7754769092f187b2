/*
 * Web response entity that carries a PostLoginAction payload in spData, next to the fields
 * inherited from BaseWebEntity.
 */
package com.bridezo.pcapandroid.pcnotification.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcnotification.model.PostLoginAction;

public class GetPostLoginActionEntity extends BaseWebEntity {
	private static final long serialVersionUID = 7647124169194083834L;

	public PostLoginAction spData;
}
