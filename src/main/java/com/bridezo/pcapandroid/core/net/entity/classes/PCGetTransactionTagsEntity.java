/*
 * Response wrapper for a list of transaction tags; updateProperties walks the list and calls each
 * tag's updateProperties in list order.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class PCGetTransactionTagsEntity extends BaseWebEntity {
    private static final long serialVersionUID = -5641302819462964172L;

    public List<PCTransactionTag> spData;

    @Override
    public void updateProperties() {
        // Only the list reference is checked for null; an empty list makes the loop do nothing.
        if(spData != null) {
            for(PCTransactionTag transactionTag : spData) {
                transactionTag.updateProperties();
            }
        }
    }
}
