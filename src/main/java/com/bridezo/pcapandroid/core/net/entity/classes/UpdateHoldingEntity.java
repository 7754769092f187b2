/*
 * Response wrapper that returns a single updated holding nested inside spData.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class UpdateHoldingEntity extends BaseWebEntity {
    private static final long serialVersionUID = 6169192927740284695L;
    /**
     * Key string matching the name of the nested holding field; nothing in this class reads it.
     */
    public static final String HOLDING = "holding";
    public SpData spData;

    public static class SpData {
        public Holding holding;
    }
}
