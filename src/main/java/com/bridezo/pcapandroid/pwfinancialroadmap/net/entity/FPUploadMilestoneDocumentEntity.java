/*
 * Response wrapper whose spData is a single Document record.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.net.entity;

import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class FPUploadMilestoneDocumentEntity extends BaseWebEntity {

    private static final long serialVersionUID = -1311767137845547409L;

    public Document spData;

}
