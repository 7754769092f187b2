/*
 * Describes a roadmap item for display; status color and status string are returned as int values,
 * and two flags control animation and reprioritizing.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.util.List;

public interface RoadmapContent {
    List<NavigationAction> getActions();
    String getTitle();
    String getId();
    String getName();
    boolean shouldAnimate();
    String getMilestoneSummary();
    int getStatusColor();
    int getStatusString();
    boolean hasReprioritize();
}
