package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/milestone/* paths (the financial roadmap and its planning
 * history), with the two roadmap paths that sit under other groups:
 * api/financialplanner/submitMilestoneMessage and api/filecabinet/uploadMilestoneDocument.
 * <p>
 * State: the household's "milestones" (UserMilestone records; a done one is a planning-history
 * entry whose message.viewTemplate names the snapshot type, with its "snapshot" and the
 * "documentIds" of its edocuments); the suggestions are user messages ("messages").
 * FP_TOPIC milestones follow the user's topic ranks (FpTopicUserApi).
 */
final class MilestoneApi {
    static void register(StubServer s) {
        s.route("api/milestone/getUserMilestones2", Need.SESSION, MilestoneApi::getUserMilestones);
        s.route("api/milestone/getMilestoneSuggestions", Need.SESSION, MilestoneApi::suggestions);
        s.route("api/milestone/updateUserMilestoneStatus", Need.SESSION, MilestoneApi::updateStatus);
        s.route("api/milestone/getUserMilestonesHistorySummary", Need.SESSION, MilestoneApi::historySummary);
        s.route("api/milestone/getUserMilestonesHistory", Need.SESSION, MilestoneApi::history);
        s.route("api/financialplanner/submitMilestoneMessage", Need.SESSION, MilestoneApi::submitMessage);
        s.route("api/filecabinet/uploadMilestoneDocument", Need.SESSION, MilestoneApi::uploadDocument);
    }

    private static final String[] STATUSES = {"OPEN", "IN_PROGRESS", "DONE"};

    /**
     * The roadmap's suggestions: the household's user messages of component FINANCIAL_ROADMAP not
     * viewed yet (the app marks a suggestion viewed through message/updateUserMessages when it is
     * followed).
     */
    private static JsonElement suggestions(Call c) {
        JsonArray suggestions = new JsonArray();
        for (JsonElement e : Store.arr(c.household(), "messages")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.str(m, "component").equals("FINANCIAL_ROADMAP") && Store.num(m, "lastViewedTime") == -1) {
                suggestions.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("suggestions", suggestions);
        return data;
    }

    /** The milestone with this id, refused when there is none. */
    static JsonObject milestone(Call c, String id) throws ApiError {
        for (JsonElement e : Store.arr(c.household(), "milestones")) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.INVALID_INPUT, "No such milestone.");
    }

    /** A milestone as UserMilestone reads it (without the history's snapshot and documents). */
    private static JsonObject out(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("snapshot");
        o.remove("documentIds");
        o.remove("fpTopicId");
        return o;
    }

    private static boolean done(JsonObject m) {
        return Store.str(m, "milestoneStatus").equals("DONE");
    }

    private static boolean prerequisite(JsonObject m) {
        return Store.str(m, "milestoneType").equals("TASK") && !Store.str(m, "initiatedType").equals("BATCH");
    }

    /**
     * The milestones: prerequisites (TASK) and done ones first, then the open topics in the
     * user's rank order, at most numOfMilestones of those when it is sent. percentPreReqsDone is
     * the share of prerequisites done (100 with none).
     */
    private static JsonElement getUserMilestones(Call c) throws ApiError {
        JsonObject household = c.household();
        Map<String, Integer> ranks = FpTopicUserApi.ranks(household);
        List<JsonObject> topics = new ArrayList<>();
        JsonArray list = new JsonArray();
        int prereqs = 0;
        int prereqsDone = 0;
        int doneThisYear = 0;
        for (JsonElement e : Store.arr(household, "milestones")) {
            JsonObject m = e.getAsJsonObject();
            if (prerequisite(m)) {
                prereqs++;
                prereqsDone += done(m) ? 1 : 0;
            }
            if (done(m) && Store.str(m, "milestoneStatusDate").startsWith(String.valueOf(LocalDate.now(Store.ZONE).getYear()))) {
                doneThisYear++;
            }
            if (!done(m) && Store.str(m, "milestoneType").equals("FP_TOPIC")) {
                topics.add(m);
            } else {
                list.add(out(m));
            }
        }
        topics.sort((a, b) -> Integer.compare(ranks.getOrDefault(Store.str(a, "fpTopicId"), Integer.MAX_VALUE),
                ranks.getOrDefault(Store.str(b, "fpTopicId"), Integer.MAX_VALUE)));
        int limit = topics.size();
        if (c.param("numOfMilestones") != null) {
            try {
                limit = Math.min(limit, Integer.parseInt(c.param("numOfMilestones")));
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.INVALID_INPUT, "numOfMilestones must be a number.");
            }
        }
        for (int i = 0; i < limit; i++) {
            list.add(out(topics.get(i)));
        }
        JsonObject info = new JsonObject();
        info.add("topicsList", list);
        info.addProperty("percentPreReqsDone", prereqs == 0 ? 100 : prereqsDone * 100.0 / prereqs);
        info.addProperty("numberMilestonesDoneThisYear", doneThisYear);
        return info;
    }

    /**
     * Sets the status (OPEN, IN_PROGRESS or DONE) and its date, and the additionalInfo when sent.
     * A milestone done now enters the planning history; a budgeting one keeps this month's
     * spending against the target as its snapshot.
     */
    private static JsonElement updateStatus(Call c) throws ApiError {
        JsonObject m = milestone(c, c.need("userMilestoneId"));
        String status = c.need("userMilestoneStatus").toUpperCase();
        if (!List.of(STATUSES).contains(status)) {
            throw new ApiError(ApiError.INVALID_INPUT, "Unknown status " + status + ".");
        }
        if (c.param("additionalInfo") != null) {
            try {
                JsonParser.parseString(c.param("additionalInfo")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.INVALID_INPUT, "additionalInfo must be a JSON object.");
            }
            m.addProperty("additionalInfo", c.param("additionalInfo"));
        }
        boolean wasDone = done(m);
        m.addProperty("milestoneStatus", status);
        m.addProperty("milestoneStatusDate", LocalDate.now(Store.ZONE).toString());
        if (!wasDone && status.equals("DONE")
                && Store.str(Store.obj(m, "message"), "viewTemplate").equals("BUDGETING")) {
            m.add("snapshot", budgetSnapshot(c));
        }
        return out(m);
    }

    /** This month's spending interval (TargetSpendingInterval) as account/getUserSpending answers it. */
    private static JsonObject budgetSnapshot(Call c) throws ApiError {
        Map<String, String> params = new HashMap<>();
        params.put("intervalTypes", "[\"MONTH\"]");
        params.put("includeDetails", "true");
        Call spending = new Call(c.server, c.exchange, c.session, params, c.cookies);
        JsonElement data = c.server.routes.get("api/account/getUserSpending").handler.handle(spending);
        JsonObject snapshot = new JsonObject();
        snapshot.add("result", data.getAsJsonObject().getAsJsonArray("intervals").get(0));
        return snapshot;
    }

    /** The planning history: the done milestones other than prerequisites, newest first. */
    private static List<JsonObject> history(JsonObject household) {
        List<JsonObject> done = new ArrayList<>();
        for (JsonElement e : Store.arr(household, "milestones")) {
            if (done(e.getAsJsonObject()) && !Store.str(e.getAsJsonObject(), "milestoneType").equals("TASK")) {
                done.add(e.getAsJsonObject());
            }
        }
        done.sort((a, b) -> Store.str(b, "milestoneStatusDate").compareTo(Store.str(a, "milestoneStatusDate")));
        return done;
    }

    /** The planning history's entries: id, name and date. */
    private static JsonElement historySummary(Call c) {
        JsonArray summaries = new JsonArray();
        for (JsonObject m : history(c.household())) {
            JsonObject s = new JsonObject();
            s.addProperty("id", Store.str(m, "id"));
            s.addProperty("name", Store.str(m, "name"));
            s.addProperty("milestoneStatusDate", Store.str(m, "milestoneStatusDate"));
            summaries.add(s);
        }
        JsonObject data = new JsonObject();
        data.add("summaries", summaries);
        return data;
    }

    /** The history entries (PlanningHistory) of userMilestoneIds, a JSON array of ids, with their documents. */
    private static JsonElement history(Call c) throws ApiError {
        JsonArray ids = NewAccountApi.jsonArray(c, "userMilestoneIds");
        JsonArray entries = new JsonArray();
        for (JsonObject m : history(c.household())) {
            if (ids.contains(m.get("id"))) {
                JsonObject o = m.deepCopy();
                o.remove("documentIds");
                JsonArray documents = new JsonArray();
                for (JsonElement id : Store.arr(m, "documentIds")) {
                    JsonObject d = Store.find(c.household(), "edocuments", "edocumentId", id.getAsLong());
                    if (d != null) {
                        documents.add(FileCabinetApi.out(c, d));
                    }
                }
                o.add("documents", documents);
                // the advisor's notes, none yet: the history screens read the list whether or not there are any
                Store.arr(Store.obj(o, "message"), "notes");
                entries.add(o);
            }
        }
        return entries;
    }

    /** The user's message to the advisor, kept as a note of the milestone (what request advice shows). */
    private static JsonElement submitMessage(Call c) throws ApiError {
        JsonObject m = milestone(c, c.need("userMilestoneId"));
        Store.arr(Store.obj(m, "message"), "notes").add(c.need("userMilestoneMessage"));
        return null;
    }

    /** Keeps the file of part uploadDocument as a document of the milestone, dated today. */
    private static JsonElement uploadDocument(Call c) throws ApiError {
        JsonObject m = milestone(c, c.need("userMilestoneId"));
        byte[] file = c.files.get("uploadDocument");
        if (file == null || file.length == 0) {
            throw new ApiError(ApiError.INVALID_INPUT, "Choose a file to upload.");
        }
        String name = c.params.getOrDefault("uploadDocument:filename", "document");
        JsonObject d = new JsonObject();
        d.addProperty("edocumentId", c.store().nextId());
        d.addProperty("documentType", "FINANCIAL_PLANNING");
        d.addProperty("documentTitle", name);
        d.addProperty("documentSource", "USER_UPLOAD");
        d.addProperty("extensionType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        d.addProperty("userPersonId", (long) Store.num(c.user(), "personId"));
        d.addProperty("documentDate", LocalDate.now(Store.ZONE).toString());
        d.addProperty("fileId", Pages.keep(c, file, "application/octet-stream"));
        Store.arr(c.household(), "edocuments").add(d);
        Store.arr(m, "documentIds").add((long) Store.num(d, "edocumentId"));
        return FileCabinetApi.out(c, d);
    }
}
