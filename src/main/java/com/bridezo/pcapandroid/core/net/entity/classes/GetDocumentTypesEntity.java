/*
 * Web entity that adds one field, spData, carrying PCDocumentTypes.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.PCDocumentTypes;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class GetDocumentTypesEntity extends BaseWebEntity {

    private static final long serialVersionUID = -2998558079126298411L;

    public PCDocumentTypes spData;
}
