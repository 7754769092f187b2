/*
 * Web entity that adds one field, spData, carrying a Site.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class GetSiteEntity extends BaseWebEntity {

    private static final long serialVersionUID = 3050420417776738473L;

    public Site spData;
}
