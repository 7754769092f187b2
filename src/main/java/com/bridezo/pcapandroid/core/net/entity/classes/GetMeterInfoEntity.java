/*
 * Web entity whose spData wraps a single CompletenessMeterInfo in a nested data class, null until
 * assigned.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

//region Classes
public class GetMeterInfoEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = 6029867988566479922L;

    //endregion

    //region PublicProperties
    public static class SpData {
        public CompletenessMeterInfo meterInfo;
    }

    public SpData spData;

    //endregion
}
//endregion
