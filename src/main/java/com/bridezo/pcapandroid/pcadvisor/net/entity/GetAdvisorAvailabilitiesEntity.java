/*
 * Extends BaseWebEntity with an spData wrapper whose nested SpData holds a list of AdvisorInfo
 * objects, alongside a fixed serialVersionUID for serialization.
 */
package com.bridezo.pcapandroid.pcadvisor.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;

import java.util.List;

public class GetAdvisorAvailabilitiesEntity extends BaseWebEntity {
    public GetAdvisorAvailabilitiesEntity.SpData spData;

    public static class SpData {
        public List<AdvisorInfo> advisors;
    }

    private static final long serialVersionUID = -9057571561857324689L;
}
