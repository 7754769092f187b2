/*
 * Web entity whose spData is a list of TransactionCategory records.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class GetTransactionCategoriesEntity extends BaseWebEntity {

    private static final long serialVersionUID = -7737474337674004980L;

    public List<TransactionCategory> spData;
}
