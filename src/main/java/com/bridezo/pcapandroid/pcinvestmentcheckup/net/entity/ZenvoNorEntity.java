/*
 * Response entity that carries one ZenvoNor object directly as its spData payload, with no nested
 * holder.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor;

public class ZenvoNorEntity extends BaseWebEntity {
    private static final long serialVersionUID = 4562736461967053074L;

    public ZenvoNor spData;
}
