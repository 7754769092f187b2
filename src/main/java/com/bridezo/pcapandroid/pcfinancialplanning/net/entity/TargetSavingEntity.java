/*
 * Web response entity whose spData payload is a TargetSaving, with all other state inherited from
 * BaseWebEntity.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.TargetSaving;

public class TargetSavingEntity extends BaseWebEntity {

    private static final long serialVersionUID = -5143755008122802899L;

    public TargetSaving spData;
}
