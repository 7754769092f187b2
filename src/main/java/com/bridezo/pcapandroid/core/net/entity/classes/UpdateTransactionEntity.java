/*
 * Response wrapper for one updated transaction. updateProperties runs the base step, then has the
 * transaction decode its HTML-encoded properties.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class UpdateTransactionEntity extends BaseWebEntity {
    private static final long serialVersionUID = 5463492674572266010L;

    public Transaction spData;

    @Override
    public void updateProperties() {
        super.updateProperties();

        // A null payload skips only the decode; the base step still runs.
        if(spData != null) {
            spData.decodeHTMLProperties();
        }
    }
}
