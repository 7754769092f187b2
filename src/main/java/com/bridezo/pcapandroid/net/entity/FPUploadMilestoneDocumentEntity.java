/*
 * Web response whose spData payload deserializes into a single Document.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class FPUploadMilestoneDocumentEntity extends BaseWebEntity {
    private static final long serialVersionUID = -1311767137845547409L;

    public Document spData;
}
