/*
 * Web response entity whose spData payload is a Fee object, with no behavior of its own.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.Fee;

public class FeeDetailsEntity extends BaseWebEntity {

    private static final long serialVersionUID = -8834974565100322088L;

    public Fee spData;
}
