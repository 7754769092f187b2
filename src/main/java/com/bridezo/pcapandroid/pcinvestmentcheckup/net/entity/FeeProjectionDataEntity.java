/*
 * Response entity whose payload nests a list of fund fee projection items inside an spData holder
 * object.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.FundFeeProjectionItem;

import java.io.Serializable;
import java.util.List;

public class FeeProjectionDataEntity extends BaseWebEntity {
    private static final long serialVersionUID = 6750049073396049739L;
    public SpData spData;
    /**
     * Marked Serializable so that serializing the outer entity can include this holder and its
     * list field.
     */
    public static class SpData implements Serializable {
        public List<FundFeeProjectionItem> feeProjectionData;
    }
}
