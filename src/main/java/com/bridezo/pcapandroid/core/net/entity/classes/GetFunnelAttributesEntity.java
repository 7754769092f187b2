/*
 * Web entity that adds one field, spData, carrying FunnelAttributes.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

//region Classes
public class GetFunnelAttributesEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = -6021934019057668919L;

    public FunnelAttributes spData;
    //endregion
}
//endregion
