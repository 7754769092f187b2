/*
 * Extends BaseWebEntity with one public spData field holding an AdvisorInfo, plus a fixed
 * serialVersionUID.
 */
package com.bridezo.pcapandroid.pcadvisor.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;

public class AdvisorEntity extends BaseWebEntity {
    public AdvisorInfo spData;
    private static final long serialVersionUID = -8707737334415001962L;
}
