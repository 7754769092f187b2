/*
 * Response wrapper for a single transaction tag; its updateProperties override forwards the call
 * to the tag's own updateProperties.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class PCGetTransactionTagEntity extends BaseWebEntity {
    private static final long serialVersionUID = -391112353730652857L;

    public PCTransactionTag spData;

    @Override
    public void updateProperties() {
        // A missing payload is skipped rather than dereferenced, so an empty response leaves
        // nothing to update.
        if(spData != null) {
            spData.updateProperties();
        }
    }
}
