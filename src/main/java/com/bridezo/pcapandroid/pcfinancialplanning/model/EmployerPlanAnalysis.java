/*
 * Holds an employer plan analysis as a map of planner accounts keyed by Long. Each account pairs
 * an owner name with a list of target fund allocations, each giving a symbol, a description and a
 * percentage. The two overrides tell the planning history view whether the analysis has content
 * and whether to show a list of several items.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import com.bridezo.pcapandroid.core.model.person.NameInfo;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class EmployerPlanAnalysis implements Serializable, PlanningHistoryContent {
    private static final long serialVersionUID = -2958246026989918408L;

    public HashMap<Long, PlannerAccount> plannerAccounts;

    public class PlannerAccount implements Serializable {
        private static final long serialVersionUID = -359424237189392694L;

        public NameInfo ownerName;
        public List<TargetFundAllocation> targetFundAllocations;

        public class TargetFundAllocation implements Serializable {
            private static final long serialVersionUID = -3090261841394712439L;

            public String symbol;
            public String description;
            public Double percentage;
        }
    }

    @Override
    public boolean hasContentDetail() {
        // Returns true once the map holds at least one account; a null map counts as empty.
        return plannerAccounts != null && !plannerAccounts.isEmpty();
    }

    @Override
    public boolean showMultipleItemsListView() {
        return plannerAccounts != null && plannerAccounts.size() > 1;
    }
}
