/*
 * Turns a planning-history JSON object into a PlanningHistory. Plain fields are copied when
 * present and non-null, documents are parsed one by one, and the milestone message is parsed
 * before anything that depends on it. The snapshot's input and result are untyped in JSON, so the
 * snapshot type read from the parsed history picks the concrete class for each; types without a
 * mapping leave that part unset. Nested values are parsed with a fresh default Gson rather than
 * the passed context.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bridezo.pcapandroid.core.model.Document;
import com.bridezo.pcapandroid.core.model.TargetSpendingInterval;
import com.bridezo.pcapandroid.model.mylife.MyLifeRetirementPaycheck;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavingsHistory;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.UserMilestoneMessage;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.DebtPaymentHistory;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.helpers.DateUtils2;

public class PlanningHistoryDeserializer implements JsonDeserializer<PlanningHistory> {
    /**
     * Returns null for a JSON null or any non-object; otherwise returns a history whose fields
     * keep their defaults for every key that is absent. Nested parts go through new Gson()
     * instances, so adapters registered on the outer Gson, this one included, are not applied to
     * them.
     */
    @Override
    public PlanningHistory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PlanningHistory history = null;
        if (!json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            history = new PlanningHistory();
            if (jsonObject.has(PlanningHistorySummary.ID)) {
                // Each scalar key is read only when present and non-null; a key holding an
                // explicit JSON null leaves the field at its default.
                JsonElement id = jsonObject.get(PlanningHistorySummary.ID);
                if (!id.isJsonNull()) {
                    history.id = id.getAsString();
                }
            }
            if (jsonObject.has(PlanningHistorySummary.NAME)) {
                JsonElement name = jsonObject.get(PlanningHistorySummary.NAME);
                if (!name.isJsonNull()) {
                    history.name = name.getAsString();
                }
            }
            if (jsonObject.has(UserMilestone.MILESTONE_TYPE)) {
                JsonElement milestoneType = jsonObject.get(UserMilestone.MILESTONE_TYPE);
                if (!milestoneType.isJsonNull()) {
                    history.milestoneType = milestoneType.getAsString();
                }
            }
            if (jsonObject.has(PlanningHistorySummary.MILESTONE_STATUS_DATE)) {
                JsonElement milestoneStatusDate = jsonObject.get(PlanningHistorySummary.MILESTONE_STATUS_DATE);
                if (!milestoneStatusDate.isJsonNull()) {
                    history.milestoneStatusDate = DateUtils2.parseIsoDate(milestoneStatusDate.getAsString());
                }
            }
            // parse documents
            if (jsonObject.has("documents")) {
                JsonElement documents = jsonObject.get("documents");
                // Null array entries are dropped, so the list can be shorter than the JSON array;
                // a documents value that is not an array leaves history.documents untouched.
                if (!documents.isJsonNull() && documents.isJsonArray()) {
                    JsonArray ja = documents.getAsJsonArray();
                    ArrayList<Document> docs = new ArrayList<>(ja.size());
                    for (JsonElement docJson : ja) {
                        if (!docJson.isJsonNull()) {
                            Document doc = new Gson().fromJson(docJson, Document.class);
                            docs.add(doc);
                        }
                    }
                    history.documents = docs;
                }
            }
            // parse user milestone message
            if (jsonObject.has(UserMilestone.MESSAGE)) {
                JsonElement message = jsonObject.get(UserMilestone.MESSAGE);
                if (!message.isJsonNull() && message.isJsonObject()) {
                    history.message = new Gson().fromJson(message, UserMilestoneMessage.class);
                    // The snapshot type is read only after message has been assigned, and snapshot
                    // parsing sits inside this branch, so a history without a message object never
                    // gets its snapshot parsed.
                    PlanningHistory.PlanningHistorySnapshotType type = history.getSnapshotType();
                    // REQUEST_ADVICE entries skip the snapshot entirely, leaving input and result
                    // unset even when the JSON carries one.
                    if (type != PlanningHistory.PlanningHistorySnapshotType.REQUEST_ADVICE && jsonObject.has("snapshot")) {
                        JsonElement snapshot = jsonObject.get("snapshot");
                        if (!snapshot.isJsonNull() && snapshot.isJsonObject()) {
                            JsonObject snapshotJson = snapshot.getAsJsonObject();
                            if (snapshotJson.has(PlanningHistorySnapshot.INPUT)) {
                                JsonElement input = snapshotJson.get(PlanningHistorySnapshot.INPUT);
                                if (!input.isJsonNull() && input.isJsonObject()) {
                                    // Input class by type: EMPLOYER_PLAN_ANALYSIS to
                                    // EmployerPlanAnalysis, PERSONAL_SAVINGS_STRATEGY and
                                    // DEBT_MANAGEMENT_REVIEW both to SavingsPlannerInput,
                                    // EDUCATION_SAVINGS_ANALYSIS to CollegePlannerProfile; any
                                    // other type keeps input unset.
                                    if (type == PlanningHistory.PlanningHistorySnapshotType.EMPLOYER_PLAN_ANALYSIS) {
                                        // history.snapshot must already be non-null here, since
                                        // only its fields are assigned.
                                        history.snapshot.input = new Gson().fromJson(input, EmployerPlanAnalysis.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY ||
                                            type == PlanningHistory.PlanningHistorySnapshotType.DEBT_MANAGEMENT_REVIEW) {
                                        history.snapshot.input = new Gson().fromJson(input, SavingsPlannerInput.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.EDUCATION_SAVINGS_ANALYSIS) {
                                        history.snapshot.input = new Gson().fromJson(input, CollegePlannerProfile.class);
                                    }
                                }
                            }
                            if (snapshotJson.has(PlanningHistorySnapshot.RESULT)) {
                                JsonElement result = snapshotJson.get(PlanningHistorySnapshot.RESULT);
                                if (!result.isJsonNull() && result.isJsonObject()) {
                                    // Each type maps to one result class. For example, a
                                    // DEBT_MANAGEMENT_REVIEW entry ends with input
                                    // SavingsPlannerInput and result DebtPaymentHistory, while a
                                    // PERSONAL_SAVINGS_STRATEGY entry gets the same input class
                                    // but a CashFlowPlannerResult. Input and result are checked
                                    // independently, so one can be set without the other.
                                    if (type == PlanningHistory.PlanningHistorySnapshotType.BUDGETING) {
                                        history.snapshot.result = new Gson().fromJson(result, TargetSpendingInterval.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.EMERGENCY_FUND) {
                                        history.snapshot.result = new Gson().fromJson(result, EmergencySavingsHistory.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.RETIREMENT_CASH_FLOW_PLANNING) {
                                        history.snapshot.result = new Gson().fromJson(result, MyLifeRetirementPaycheck.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.HOLISTIC_PORTFOLIO_REVIEW) {
                                        history.snapshot.result = new Gson().fromJson(result, ZenvoNor.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.PERSONAL_SAVINGS_STRATEGY) {
                                        history.snapshot.result = new Gson().fromJson(result, CashFlowPlannerResult.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.EDUCATION_SAVINGS_ANALYSIS) {
                                        history.snapshot.result = new Gson().fromJson(result, CollegePlannerResult.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.STRATEGY_REVIEW) {
                                        history.snapshot.result = new Gson().fromJson(result, StrategyRecommendation.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.DEBT_MANAGEMENT_REVIEW) {
                                        history.snapshot.result = new Gson().fromJson(result, DebtPaymentHistory.class);
                                    } else if (type == PlanningHistory.PlanningHistorySnapshotType.RETIREMENT_PLANNER_TOUR) {
                                        // Retirement planner tour results are parsed as
                                        // MyLifeResult and then passed through translateMyLife, so
                                        // the stored result is whatever that conversion returns; a
                                        // null parse stays null instead of being translated.
                                        MyLifeResult myLifeResult = new Gson().fromJson(result, MyLifeResult.class);
                                        history.snapshot.result = myLifeResult != null ? MyLifeResult.translateMyLife(myLifeResult) : null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Still null when the input was not a JSON object.
        return history;
    }
}
