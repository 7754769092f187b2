/*
 * Web response entity whose spData payload is a MyLifeResult, adding nothing else to
 * BaseWebEntity.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeResult;

public class GetMyLifeEntity extends BaseWebEntity {
    private static final long serialVersionUID = -8666655119582538946L;

    public MyLifeResult spData;

}
