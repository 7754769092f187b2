/*
 * Web response entity whose spData payload is a DebtPayment, added on top of the shared
 * BaseWebEntity fields.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.DebtPayment;

public class DebtPaymentEntity extends BaseWebEntity {

    private static final long serialVersionUID = 3837648942820384129L;

    public DebtPayment spData;
}
