/*
 * Web entity whose spData wraps a single Consent in a nested data class, null until assigned.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Consent;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class GetConsentEntity extends BaseWebEntity {
    private static final long serialVersionUID = -7947511940011017575L;

    public SpData spData;

    public static class SpData {
        public Consent consent;
    }
}
