/*
 * Common view the roadmap uses for both user milestones and suggestions; status color and status
 * string come back as ints.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.util.List;

public interface RoadmapContent {
    String getId();
    String getName();
    int getStatusColor();
    int getStatusString();
    boolean shouldAnimate();
    String getTitle();
    String getMilestoneSummary();
    List<NavigationAction> getActions();
    boolean hasReprioritize();
}
