/*
 * Web entity that adds one field, spData, carrying an AccountInfo.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.AccountInfo;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class AccountInfoEntity extends BaseWebEntity {

    private static final long serialVersionUID = 1581081460162205008L;

    public AccountInfo spData;
}
