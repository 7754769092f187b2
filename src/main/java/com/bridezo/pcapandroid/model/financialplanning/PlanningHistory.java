/*
 * Extends UserMilestone with a planning-history view: it maps the inherited message's view
 * template to a snapshot type, then for each type inspects the snapshot's input or result to
 * decide whether detail can be shown. The snapshot fields are cast to type-specific models, so
 * each type's snapshot must hold the matching class. getSnapshotType must run before
 * hasContentDetail, the list-view check or getMainTakeaway rely on the snapshotType field, since
 * they read it directly.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.model.mylife.MyLifeRetirementPaycheck;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavingsHistory;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.UserMilestoneMessage;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor;

import java.util.ArrayList;
import java.util.List;

public class PlanningHistory extends UserMilestone {
	private static final long serialVersionUID = 1271300880773280764L;
	public enum PlanningHistorySnapshotType {
		UNDEFINED,
        REQUEST_ADVICE,
		EMERGENCY_FUND,
		EMPLOYER_PLAN_ANALYSIS,
		DEBT_MANAGEMENT_REVIEW,
		RETIREMENT_CASH_FLOW_PLANNING,
        RETIREMENT_PLANNER_TOUR,
		PERSONAL_SAVINGS_STRATEGY,
		BUDGETING,
        EDUCATION_SAVINGS_ANALYSIS,
		HOLISTIC_PORTFOLIO_REVIEW,
		ACCOUNT_BENEFICIARY_REVIEW,
		STRATEGY_REVIEW
	}

	public static final String DOCUMENTS = "documents";
	public static final String SNAPSHOT = "snapshot";

	public List<Document> documents = new ArrayList<>();
    public PlanningHistorySnapshot snapshot = new PlanningHistorySnapshot();

	public PlanningHistorySnapshotType snapshotType;
	/**
	 * Resolves once and caches; later changes to message.viewTemplate are not picked up.
	 */
	public PlanningHistorySnapshotType getSnapshotType() {
		if (snapshotType == null) {
			if (message == null || TextUtils.isEmpty(message.viewTemplate)) {
				snapshotType = PlanningHistorySnapshotType.UNDEFINED;
			} else {
				// Matching ignores case, so a template of "emergency_fund" resolves to
				// EMERGENCY_FUND; an unmatched template leaves the field null and falls to
				// UNDEFINED below.
				for (PlanningHistorySnapshotType t : PlanningHistorySnapshotType.values()) {
					if (t.name().equalsIgnoreCase(message.viewTemplate)) {
						snapshotType = t;
						break;
					}
				}
				if (snapshotType == null) {
					snapshotType = PlanningHistorySnapshotType.UNDEFINED;
				}
			}
		}
		return snapshotType;
	}

	public boolean hasContentDetail() {
        // Checked before the snapshot null test because this type's detail lives in the message
        // notes, not the snapshot.
        if (snapshotType == PlanningHistorySnapshotType.REQUEST_ADVICE) {
            return (message != null && message.notes != null && !message.notes.isEmpty());
        }
		if (snapshot == null) {
			return false;
		} else if (snapshotType == PlanningHistorySnapshotType.RETIREMENT_CASH_FLOW_PLANNING) {
			return snapshot.result != null && ((MyLifeRetirementPaycheck)snapshot.result).detail != null && !((MyLifeRetirementPaycheck) snapshot.result).detail.isEmpty();
		} else if (snapshotType == PlanningHistorySnapshotType.EMPLOYER_PLAN_ANALYSIS) {
			return snapshot.input != null && ((EmployerPlanAnalysis)snapshot.input).plannerAccounts != null && !((EmployerPlanAnalysis) snapshot.input).plannerAccounts.isEmpty();
        } else if (snapshotType == PlanningHistorySnapshotType.EDUCATION_SAVINGS_ANALYSIS) {
            boolean collegeGoalsDisplayed = snapshot.input != null && ((CollegePlannerProfile) snapshot.input).collegeGoals != null && !((CollegePlannerProfile) snapshot.input).collegeGoals.isEmpty();
            // Both the cost computations and the cost details must be non-empty for the projection
            // to count.
            boolean collegeProjectionDisplayed = snapshot.result != null && ((CollegePlannerResult) snapshot.result).resultComputations != null && !((CollegePlannerResult) snapshot.result).resultComputations.isEmpty()
                    && ((CollegePlannerResult) snapshot.result).collegeCostDetails != null && !((CollegePlannerResult) snapshot.result).collegeCostDetails.isEmpty();
            return collegeGoalsDisplayed && collegeProjectionDisplayed;
		} else if (snapshotType == PlanningHistorySnapshotType.EMERGENCY_FUND) {
            return snapshot.result != null && ((EmergencySavingsHistory) snapshot.result).cashInBankAccountsHistories != null && !((EmergencySavingsHistory) snapshot.result).cashInBankAccountsHistories.isEmpty();
		} else if (snapshotType == PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY) {
            boolean spendingCategoriesDisplayed = snapshot.input != null && ((SavingsPlannerInput) snapshot.input).accountInfos != null && !((SavingsPlannerInput) snapshot.input).accountInfos.isEmpty();
            // A target savings of exactly 0 is treated as having no projection.
            boolean savingsProjectionDisplayed = snapshot.result != null && ((CashFlowPlannerResult) snapshot.result).targetSavings != 0;
            return spendingCategoriesDisplayed && savingsProjectionDisplayed;
        } else if (snapshotType == PlanningHistorySnapshotType.RETIREMENT_PLANNER_TOUR) {
            return snapshot.result != null && ((MyLife) snapshot.result).profile != null && ((MyLife) snapshot.result).projection != null;
        } else if (snapshotType == PlanningHistorySnapshotType.ACCOUNT_BENEFICIARY_REVIEW) {
            // This branch is reached only with a non-null snapshot even though it reads only
            // message headers.
            return message != null && message.headers != null && !message.headers.isEmpty();
        } else if (snapshotType == PlanningHistorySnapshotType.HOLISTIC_PORTFOLIO_REVIEW) {
            return snapshot.result != null && ((ZenvoNor) snapshot.result).allocation != null && ((ZenvoNor) snapshot.result).stock != null && ((ZenvoNor) snapshot.result).cost != null;
        }
		// Defined types without a branch above, such as BUDGETING or STRATEGY_REVIEW, always
		// report detail when a snapshot exists.
		return snapshotType != PlanningHistorySnapshotType.UNDEFINED;
	}

	public boolean showMultipleItemsListView() {
		// Called for its side effect of setting snapshotType, which both hasContentDetail and the
		// switch read directly.
		getSnapshotType();
		if (!hasContentDetail()) {
			return false;
		}
		switch (snapshotType) {
			case EMPLOYER_PLAN_ANALYSIS:
				// hasContentDetail has already confirmed the map is non-null and non-empty; more
				// than one account selects the list view.
				return ((EmployerPlanAnalysis)snapshot.input).plannerAccounts.size() > 1;
            case EDUCATION_SAVINGS_ANALYSIS:
                return ((CollegePlannerProfile)snapshot.input).collegeGoals.size() > 1;
		}
		return false;
	}

	public boolean hasDocuments() {
		return documents != null && !documents.isEmpty();
	}

	/**
	 * Reads the snapshotType field and message directly, so getSnapshotType must have run and
	 * message must be non-null.
	 */
	public String getMainTakeaway() {
        if (snapshotType == PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY) {
            return message.takeaways == null || message.takeaways.isEmpty() ? null : message.takeaways.get(0);
        } else if (snapshotType == PlanningHistorySnapshotType.HOLISTIC_PORTFOLIO_REVIEW) {
            return message.headers == null || message.headers.isEmpty() ? null : message.headers.get(0);
        }
		StringBuilder mainTakeaway = new StringBuilder();
		List<String> headers = null;
		// Headers win over takeaways; takeaways are used only when headers are null or empty.
		if (message.headers != null && !message.headers.isEmpty()) {
			headers = message.headers;
		} else if (message.takeaways != null && !message.takeaways.isEmpty()) {
			headers = message.takeaways;
		}
		if (headers == null) {
			return null;
		}
		// Every entry adds a newline, even an empty one, so ["A", "", "B"] becomes "A\n\nB\n"
		// before trimming.
		for (String takeaway : headers) {
			if (!TextUtils.isEmpty(takeaway)) {
				mainTakeaway.append(takeaway);
			}
			mainTakeaway.append("\n");
		}
		// Removes only the final newline; headers is non-empty here, so the builder holds at least
		// one character.
		mainTakeaway.deleteCharAt(mainTakeaway.length() - 1);

		return mainTakeaway.toString();
	}
}
