/*
 * Serializable model of an employer plan analysis: accounts keyed by a Long id, each with an owner
 * name and target fund allocations; PlanningHistory reads it as the snapshot input of
 * EMPLOYER_PLAN_ANALYSIS entries.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import com.bridezo.pcapandroid.core.model.person.NameInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class EmployerPlanAnalysis implements Serializable {
	private static final long serialVersionUID = -2958246026989918408L;

	/**
	 * PlanningHistory treats a non-empty map as showable content and more than one entry as a
	 * multi-item list.
	 */
	public HashMap<Long, PlannerAccount> plannerAccounts;

	/**
	 * Non-static inner classes hold a reference to their enclosing instance, so serializing one
	 * also serializes its outer object.
	 */
	public class PlannerAccount implements Serializable {
		private static final long serialVersionUID = -359424237189392694L;
		public NameInfo ownerName;
        public List<TargetFundAllocation> targetFundAllocations;

		public class TargetFundAllocation implements Serializable {
            private static final long serialVersionUID = -3090261841394712439L;
            public String description;
            public String symbol;
            public Double percentage;
        }
	}
}
