/*
 * Web entity that adds one field, spData, carrying one TransactionCategory.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class GetTransactionCategoryEntity extends BaseWebEntity {

    private static final long serialVersionUID = 6610029127710675138L;

    public TransactionCategory spData;
}
