/*
 * Web response entity whose spData payload is an EmergencySavings object; the class adds no logic
 * beyond that field.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavings;

public class EmergencySavingsHistoryEntity extends BaseWebEntity {

    private static final long serialVersionUID = -1643205001832476251L;

    public EmergencySavings spData;
}
