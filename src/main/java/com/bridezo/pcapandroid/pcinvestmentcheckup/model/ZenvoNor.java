/*
 * Planning-history content made up of allocation, cost and stock sections. hasContentDetail is
 * true only when all three sections are non-null, and showMultipleItemsListView always reports
 * false.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import java.io.Serializable;

public class ZenvoNor implements PlanningHistoryContent, Serializable {
    private static final long serialVersionUID = 4969621673018154035L;
    public ZenvoNorAllocation allocation;
    public ZenvoNorCost cost;
    public ZenvoNorStock stock;


    @Override
    public boolean hasContentDetail() {
        return allocation != null && cost != null && stock != null;
    }

    @Override
    public boolean showMultipleItemsListView() {
        return false;
    }
}
