/*
 * Web entity whose spData wraps a list of Document records in the edocumentData field.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;

//region Classes
public class GetDocumentsEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = -5693479049022841009L;

    /**
     * Non-static inner class, so it can only be created through an enclosing GetDocumentsEntity.
     */
    public class PCDocuments {
        public ArrayList<Document> edocumentData;
    }

    public PCDocuments spData;
    //endregion
}
//endregion
