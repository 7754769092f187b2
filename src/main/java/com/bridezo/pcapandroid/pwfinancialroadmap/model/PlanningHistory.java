/*
 * Models one planning milestone. It extends UserMilestone with attached documents, a snapshot of
 * input and result objects, and a snapshot type derived from the message's view template. Two
 * static maps tie each snapshot type to the class its JSON input or result is parsed into, and the
 * deserializer reads them right after calling getSnapshotType. getSnapshotType caches its answer
 * in snapshotType, while getMainTakeaway, hasContentDetail and showMultipleItemsListView read that
 * field directly, so they see null until it has run. Detail checks hand off to
 * PlanningHistoryContent on the snapshot objects.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.model.TargetSpendingInterval;
import com.bridezo.pcapandroid.pcfinancialplanning.model.EmployerPlanAnalysis;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavingsHistory;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRetirementPaycheck;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.DebtPaymentHistory;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanningHistory extends UserMilestone {

    /**
     * JSON keys that the deserializer looks up on the top-level object.
     */
    public static final String DOCUMENTS = "documents";
    public static final String SNAPSHOT = "snapshot";

    /**
     * Built once when the class loads. A snapshot type missing from a map has no target class, so
     * that part of its JSON is skipped during parsing.
     */
    public static Map<PlanningHistorySnapshotType, Class<?>> SNAPSHOT_INPUT_CLASS_MAP = buildSnapshotInputClassMap();
    /**
     * Covers nine types, while the input map covers four.
     */
    public static Map<PlanningHistorySnapshotType, Class<?>> SNAPSHOT_RESULT_CLASS_MAP = buildSnapshotResultClassMap();

    private static final long serialVersionUID = 1271300880773280764L;
    /**
     * Both start non-null, so a record parsed without these keys still gives an empty list and an
     * empty snapshot.
     */
    public List<Document> documents = new ArrayList<>();
    public PlanningHistorySnapshot snapshot = new PlanningHistorySnapshot();

    /**
     * Cached result of getSnapshotType; null means it has not been resolved yet.
     */
    public PlanningHistorySnapshotType snapshotType;

    /**
     * Constant names are matched, ignoring case, against message.viewTemplate.
     */
    public enum PlanningHistorySnapshotType {
        UNDEFINED, REQUEST_ADVICE, EMERGENCY_FUND, EMPLOYER_PLAN_ANALYSIS, DEBT_MANAGEMENT_REVIEW,
        RETIREMENT_CASH_FLOW_PLANNING, RETIREMENT_PLANNER_TOUR, PERSONAL_SAVINGS_STRATEGY,
        BUDGETING, EDUCATION_SAVINGS_ANALYSIS, HOLISTIC_PORTFOLIO_REVIEW, ACCOUNT_BENEFICIARY_REVIEW,
        STRATEGY_REVIEW
    }

    /**
     * The checked exception from Class.forName is rethrown unchecked so this can run from a static
     * field initializer.
     */
    static public Map<PlanningHistorySnapshotType, Class<?>> buildSnapshotInputClassMap() {
        try {
            Map<PlanningHistorySnapshotType, Class<?>> map = new HashMap<>();
            map.put(PlanningHistorySnapshotType.EMPLOYER_PLAN_ANALYSIS, Class.forName(EmployerPlanAnalysis.class.getName()));
            map.put(PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY, Class.forName(SavingsPlannerInput.class.getName()));
            // Debt management review is parsed with the same input class as the personal savings
            // strategy.
            map.put(PlanningHistorySnapshotType.DEBT_MANAGEMENT_REVIEW, Class.forName(SavingsPlannerInput.class.getName()));
            String educationType = CollegePlannerProfile.EDUCATIONTYPE_HIGHER_EDUCATION;
            map.put(PlanningHistorySnapshotType.EDUCATION_SAVINGS_ANALYSIS, Class.forName(CollegePlannerProfile.class.getName()));
            return map;
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static public Map<PlanningHistorySnapshotType, Class<?>> buildSnapshotResultClassMap() {
        try {
            Map<PlanningHistorySnapshotType, Class<?>> map = new HashMap<>();
            map.put(PlanningHistorySnapshotType.BUDGETING, Class.forName(TargetSpendingInterval.class.getName()));
            map.put(PlanningHistorySnapshotType.EMERGENCY_FUND, Class.forName(EmergencySavingsHistory.class.getName()));
            map.put(PlanningHistorySnapshotType.RETIREMENT_CASH_FLOW_PLANNING, Class.forName(MyLifeRetirementPaycheck.class.getName()));
            map.put(PlanningHistorySnapshotType.HOLISTIC_PORTFOLIO_REVIEW, Class.forName(ZenvoNor.class.getName()));
            map.put(PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY, Class.forName(CashFlowPlannerResult.class.getName()));
            map.put(PlanningHistorySnapshotType.EDUCATION_SAVINGS_ANALYSIS, Class.forName(CollegePlannerResult.class.getName()));
            map.put(PlanningHistorySnapshotType.STRATEGY_REVIEW, Class.forName(StrategyRecommendation.class.getName()));
            map.put(PlanningHistorySnapshotType.DEBT_MANAGEMENT_REVIEW, Class.forName(DebtPaymentHistory.class.getName()));
            map.put(PlanningHistorySnapshotType.RETIREMENT_PLANNER_TOUR, Class.forName(MyLifeResult.class.getName()));
            return map;
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Personal savings returns only the first takeaway, and holistic review returns only the first
     * header. Every other type joins all headers, or all takeaways when there are no headers, with
     * newlines. Example: headers ["A", "", "B"] give "A\n\nB", because empty items still add their
     * newline.
     */
    public String getMainTakeaway() {
       if (snapshotType == PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY) {
            if (message.takeaways == null || message.takeaways.isEmpty()) {
                return null;
            }
            return message.takeaways.get(0);
        }
        else if (snapshotType == PlanningHistorySnapshotType.HOLISTIC_PORTFOLIO_REVIEW) {
            if (message.headers == null || message.headers.isEmpty()) {
                return null;
            }
            return message.headers.get(0);
        }

        // The branch above reads the cached field, so an unresolved null type falls through to the
        // joining path.
        StringBuilder result = new StringBuilder();
        List<String> strings = null;
        if (message.headers != null && !message.headers.isEmpty()) {
            strings = message.headers;
        } else if (message.takeaways != null && !message.takeaways.isEmpty()) {
            strings = message.takeaways;
        }
        else {
            return null;
        }
        for (String item : strings) {
            if (!TextUtils.isEmpty(item)) {
                result.append(item);
            }
            result.append("\n");
        }
        // The chosen list is non-empty, so at least one "\n" was appended and dropping the last
        // character is always in range.
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    /**
     * Resolves the type once and keeps it. Example: viewTemplate "emergency_fund" becomes
     * EMERGENCY_FUND, while an unknown or empty template becomes UNDEFINED. A later change to
     * message does not re-derive it.
     */
    public PlanningHistorySnapshotType getSnapshotType() {
        if (snapshotType == null) {
            if (message == null || TextUtils.isEmpty(message.viewTemplate)) {
                snapshotType = PlanningHistorySnapshotType.UNDEFINED;
            }
            else {
                for (PlanningHistorySnapshotType type : PlanningHistorySnapshotType.values()) {
                    if (type.name().equalsIgnoreCase(message.viewTemplate)) {
                        snapshotType = type;
                        break;
                    }
                }
                // The loop found no constant with that name.
                if (snapshotType == null) {
                    snapshotType = PlanningHistorySnapshotType.UNDEFINED;
                }
            }
        }

        return snapshotType;
    }

    /**
     * Most types ask their snapshot input, result or both whether detail exists. REQUEST_ADVICE
     * looks at message notes and ACCOUNT_BENEFICIARY_REVIEW looks at message headers. UNDEFINED
     * gives false. BUDGETING, DEBT_MANAGEMENT_REVIEW, STRATEGY_REVIEW, and a type still null, give
     * true whenever snapshot is non-null.
     */
    public boolean hasContentDetail() {
        if (snapshotType == PlanningHistorySnapshotType.REQUEST_ADVICE) {
            return message != null && message.notes != null && !message.notes.isEmpty();
        }
        else if (snapshot != null) {
            if (snapshotType == PlanningHistorySnapshotType.RETIREMENT_CASH_FLOW_PLANNING) {
                // The result must implement PlanningHistoryContent; a null value or any other
                // class counts as no detail.
                return snapshot.result != null && snapshot.result instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.result).hasContentDetail();
            }
            else if (snapshotType == PlanningHistorySnapshotType.EMPLOYER_PLAN_ANALYSIS) {
                return snapshot.input != null && snapshot.input instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.input).hasContentDetail();
            }
            else if (snapshotType == PlanningHistorySnapshotType.EDUCATION_SAVINGS_ANALYSIS) {
                // Education needs both parsed input and parsed result to report detail; either one
                // alone is not enough.
                return snapshot.input != null && snapshot.input instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.input).hasContentDetail() &&
                        snapshot.result != null && snapshot.result instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.result).hasContentDetail();
            }
            else if (snapshotType == PlanningHistorySnapshotType.EMERGENCY_FUND) {
                return snapshot.result != null && snapshot.result instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.result).hasContentDetail();
            }
            else if (snapshotType == PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY) {
                return snapshot.input != null && snapshot.input instanceof PlanningHistoryContent && ((PlanningHistoryContent)snapshot.input).hasContentDetail() &&
                        snapshot.result != null && snapshot.result instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.result).hasContentDetail();
            }
            else if (snapshotType == PlanningHistorySnapshotType.RETIREMENT_PLANNER_TOUR) {
                return snapshot.result != null && snapshot.result instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.result).hasContentDetail();
            }
            else if (snapshotType == PlanningHistorySnapshotType.ACCOUNT_BENEFICIARY_REVIEW) {
                return message != null && message.headers != null && !message.headers.isEmpty();
            }
            else if (snapshotType == PlanningHistorySnapshotType.HOLISTIC_PORTFOLIO_REVIEW) {
                return snapshot.result != null && snapshot.result instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.result).hasContentDetail();
            }
            else if (snapshotType == PlanningHistorySnapshotType.UNDEFINED) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only after hasContentDetail passes, which for these two types has already shown
     * that the input implements PlanningHistoryContent. Every other type uses a single-item view.
     */
    public boolean showMultipleItemsListView() {
        if (!hasContentDetail()) {
            return false;
        }

        switch (snapshotType) {
            case EDUCATION_SAVINGS_ANALYSIS:
            case EMPLOYER_PLAN_ANALYSIS:
                return snapshot.input != null && snapshot.input instanceof PlanningHistoryContent && ((PlanningHistoryContent) snapshot.input).showMultipleItemsListView();
            default:
                return false;
        }

    }

    /**
     * A null list and an empty list both count as having no documents.
     */
    public boolean hasDocuments() {
        return documents != null && !documents.isEmpty();
    }
}
