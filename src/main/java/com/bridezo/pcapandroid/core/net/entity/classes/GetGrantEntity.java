/*
 * Web entity that adds one field, spData, carrying a single Grant.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

//region Classes
public class GetGrantEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = -6652319821955410282L;

    public Grant spData;
    //endregion
}
//endregion
