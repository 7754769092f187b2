/*
 * Web entity whose spData pairs a list of holdings with a list of classifications; both lists are
 * null until assigned, since SpData sets no defaults.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;

//region Classes
public class GetHoldingsEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = -3815026949911434220L;

    //endregion

    //region PublicProperties
    public static class SpData {
        public ArrayList<Holding> holdings;
        public ArrayList<Classification> classifications;
    }

    public SpData spData;

    //endregion
}
//endregion
