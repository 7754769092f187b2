/*
 * Web response entity, on top of the shared base entity, whose spData payload is a list of
 * transfer instructions.
 */
package com.bridezo.pcapandroid.pctransfer.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction;

import java.util.List;

public class TransferInstructionsEntity extends BaseWebEntity {
    private static final long serialVersionUID = -7751557368872103612L;

    public List<TransferInstruction> spData;
}
