/*
 * Response entity whose spData maps string keys to per-account taxable gains records, alongside
 * whatever BaseWebEntity itself carries.
 */
package com.bridezo.pcapandroid.net.strategy;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.strategy.TaxableGains;

import java.util.Map;

public class GetAccountGainsEntity extends BaseWebEntity {
    private static final long serialVersionUID = 8030384277024833728L;

    public SpData spData;
    public static class SpData {
        public Map<String, TaxableGains.AccountGain> accountGains;
    }
}
