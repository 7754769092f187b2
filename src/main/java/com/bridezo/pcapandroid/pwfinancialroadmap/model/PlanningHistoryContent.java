/*
 * Lets snapshot objects tell PlanningHistory whether they hold detail and need a multi-item list.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

public interface PlanningHistoryContent {
    boolean hasContentDetail();
    boolean showMultipleItemsListView();
}
