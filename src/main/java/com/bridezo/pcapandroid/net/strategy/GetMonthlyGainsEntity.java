/*
 * Response entity whose spData holds a list of monthly taxable gains records, alongside the fields
 * BaseWebEntity carries.
 */
package com.bridezo.pcapandroid.net.strategy;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.strategy.TaxableGains;

import java.util.List;

public class GetMonthlyGainsEntity extends BaseWebEntity {
    private static final long serialVersionUID = -256879354993993217L;

    public SpData spData;
    public static class SpData {
        public List<TaxableGains.MonthlyGain> monthlyGains;
    }
}
