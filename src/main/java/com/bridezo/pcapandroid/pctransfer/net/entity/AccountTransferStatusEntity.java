/*
 * Web response entity, on top of the shared base entity, whose spData payload is a list of account
 * transfer statuses.
 */
package com.bridezo.pcapandroid.pctransfer.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pctransfer.model.AccountTransferStatus;

import java.util.List;

public class AccountTransferStatusEntity extends BaseWebEntity {
    private static final long serialVersionUID = 6599783590457466840L;

    public List<AccountTransferStatus> spData;
}
