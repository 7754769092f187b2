/*
 * Web response entity wrapping one transfer verification result in spData, on top of the shared
 * base entity.
 */
package com.bridezo.pcapandroid.pctransfer.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pctransfer.model.TransferVerification;

public class TransferVerificationEntity extends BaseWebEntity {
    private static final long serialVersionUID = 6856138026929834755L;

    public TransferVerification spData;

}
