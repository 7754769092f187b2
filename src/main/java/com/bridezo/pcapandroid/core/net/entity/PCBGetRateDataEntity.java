/*
 * Web entity that adds one field, spData, carrying PCBMarketingNumbers data.
 */
package com.bridezo.pcapandroid.core.net.entity;

import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers;

public class PCBGetRateDataEntity extends BaseWebEntity {

    private static final long serialVersionUID = -3788704764738130846L;

    public PCBMarketingNumbers spData;
}
