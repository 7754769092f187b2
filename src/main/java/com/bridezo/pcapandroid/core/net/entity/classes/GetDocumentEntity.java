/*
 * Web entity that adds one field, spData, carrying a single Document.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class GetDocumentEntity extends BaseWebEntity {

    private static final long serialVersionUID = -8482712628579464008L;

    public Document spData;
}
