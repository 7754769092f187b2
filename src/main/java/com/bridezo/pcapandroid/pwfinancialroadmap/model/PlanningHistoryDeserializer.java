/*
 * Builds a PlanningHistory from JSON field by field, skipping keys that are absent or hold JSON
 * null. The message is parsed before the snapshot because the snapshot type, resolved from the
 * message's view template by getSnapshotType, selects the input and result classes from
 * PlanningHistory's maps. Documents, message and snapshot parts are parsed with a new default Gson
 * rather than the context, so type adapters registered on the calling Gson do not apply to them.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bridezo.pcapandroid.core.model.Document;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.helpers.DateUtils2;

public class PlanningHistoryDeserializer implements JsonDeserializer<PlanningHistory> {

    @Override
    public PlanningHistory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // An array or primitive at the top level gives null instead of an error.
        if ((json.isJsonNull()) || (!json.isJsonObject())) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        PlanningHistory planningHistory = new PlanningHistory();
        if(jsonObject.has("id")) {
            JsonElement jsonId = jsonObject.get("id");
            if (!jsonId.isJsonNull()) {
                // getAsString also accepts JSON numbers, so an id of 42 becomes "42".
                planningHistory.id = jsonId.getAsString();
            }
        }
        if(jsonObject.has("name")) {
            JsonElement jsonName = jsonObject.get("name");
            if (!jsonName.isJsonNull()) {
                planningHistory.name = jsonName.getAsString();
            }
        }
        if(jsonObject.has("milestoneType")) {
            JsonElement jsonMilestoneType = jsonObject.get("milestoneType");
            if (!jsonMilestoneType.isJsonNull()) {
                planningHistory.milestoneType = jsonMilestoneType.getAsString();
            }
        }
        if(jsonObject.has("milestoneStatusDate")) {
            JsonElement jsonMilestoneStatusDate = jsonObject.get("milestoneStatusDate");
            if (!jsonMilestoneStatusDate.isJsonNull()) {
                // The string is handed to DateUtils2.parseIsoDate as is; what a malformed value
                // yields depends on that helper.
                planningHistory.milestoneStatusDate = DateUtils2.parseIsoDate(jsonMilestoneStatusDate.getAsString());
            }
        }
        if(jsonObject.has(PlanningHistory.DOCUMENTS)) {
            JsonElement jsonDocuments = jsonObject.get(PlanningHistory.DOCUMENTS);
            if (!jsonDocuments.isJsonNull()) {
                // A documents value that is not an array leaves the default empty list in place.
                if(jsonDocuments.isJsonArray()) {
                    JsonArray jsonArray = jsonDocuments.getAsJsonArray();
                    ArrayList<Document> documents = new ArrayList<>(jsonArray.size());
                    for (JsonElement jsonDocument : jsonArray) {
                        // Null entries are dropped, so [doc, null, doc] yields a list of two.
                        if (!jsonDocument.isJsonNull()) {
                            Document document = new Gson().fromJson(jsonDocument, Document.class);
                            documents.add(document);
                        }
                    }
                    planningHistory.documents = documents;
                }
            }
        }
        if(jsonObject.has("message")) {
            JsonElement jsonMessage = jsonObject.get("message");

            if (!jsonMessage.isJsonNull()) {
                // If message is not an object, the snapshot is never read and snapshotType stays
                // null, because getSnapshotType is only called here.
                if (jsonMessage.isJsonObject()) {
                    UserMilestoneMessage message = new Gson().fromJson(jsonMessage, UserMilestoneMessage.class);
                    planningHistory.message = message;

                    // Besides returning the type, this call caches it on planningHistory for the
                    // model's other methods.
                    PlanningHistory.PlanningHistorySnapshotType snapshotType = planningHistory.getSnapshotType();
                    // Snapshot data is not processed for request advice
                    if (snapshotType != PlanningHistory.PlanningHistorySnapshotType.REQUEST_ADVICE) {
                        if(jsonObject.has(PlanningHistory.SNAPSHOT)) {
                            JsonElement jsonSnapshot = jsonObject.get(PlanningHistory.SNAPSHOT);
                            if (!jsonSnapshot.isJsonNull()) {
                                if (jsonSnapshot.isJsonObject()) {
                                    JsonObject jsonSnapshotObj = jsonSnapshot.getAsJsonObject();

                                    // Determine the data class and get a reference to the entity
                                    if(jsonSnapshotObj.has(PlanningHistorySnapshot.INPUT)) {
                                        JsonElement jsonInput = jsonSnapshotObj.get(PlanningHistorySnapshot.INPUT);
                                        if (!jsonInput.isJsonNull() && jsonInput.isJsonObject()) {
                                            // Types absent from the input map, such as BUDGETING
                                            // or UNDEFINED, leave snapshot.input null even when
                                            // the JSON has an input.
                                            Class<?> type = PlanningHistory.SNAPSHOT_INPUT_CLASS_MAP.get(snapshotType);
                                            if (type != null) {
                                                Object input = new Gson().fromJson(jsonInput, type);
                                                planningHistory.snapshot.input = input;
                                            }
                                        }
                                    }
                                    if(jsonSnapshotObj.has(PlanningHistorySnapshot.RESULT)) {
                                        JsonElement jsonResult = jsonSnapshotObj.get(PlanningHistorySnapshot.RESULT);
                                        if (!jsonResult.isJsonNull() && jsonResult.isJsonObject()) {
                                            // Same rule for results: with no mapped class, for
                                            // example REQUEST_ADVICE never reaches here and
                                            // UNDEFINED has none, snapshot.result stays null.
                                            Class<?> dataType = PlanningHistory.SNAPSHOT_RESULT_CLASS_MAP.get(snapshotType);
                                            if (dataType != null) {
                                                Object result = new Gson().fromJson(jsonResult, dataType);
                                                planningHistory.snapshot.result = result;

                                                // Here dataType is MyLifeResult, so the parsed
                                                // result is passed through its translateMyLife
                                                // conversion.
                                                if (snapshotType == PlanningHistory.PlanningHistorySnapshotType.RETIREMENT_PLANNER_TOUR &&
                                                        planningHistory.snapshot.result != null) {
                                                    try {
                                                        // getMethod finds only a public method taking one
                                                        // MyLifeResult, and invoke with null needs it to be
                                                        // static. Any exception keeps the untranslated
                                                        // result, while a null return replaces it with null.
                                                        Object o = dataType.getMethod("translateMyLife", dataType).invoke(null, planningHistory.snapshot.result);
                                                        planningHistory.snapshot.result = o;
                                                    }
                                                    catch (Exception e) {}
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return planningHistory;
    }
}
