/*
 * Serves three session routes from the household JSON. The two read routes copy each catalog
 * topic, attach its rank (-1 when unranked) and the status of its FP_TOPIC milestone, and return
 * them as topicsList, sorted by rank for the user's own topics. The update route builds new
 * userTopics from the fpTopicRanks object and stores them only after every id is found. It also
 * appends an open milestone for each ranked topic that has none, and these milestones stay in
 * place even if a later id is unknown.
 */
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
 * Stand-in for the backend's api/fptopicuser/* paths: the planning topics (FPTopic) the
 * household may rank ("fpTopics") and the ones the user has put first, with their ranks
 * ("userTopics": fpTopicId, ranking). Ranking a topic the user has no roadmap milestone for
 * opens an FP_TOPIC milestone for it (MilestoneApi).
 */
final class FpTopicUserApi {
    static void register(StubServer s) {
        s.route("api/fptopicuser/getTargetTopics", Need.SESSION, c -> topics(c.household(), false));
        s.route("api/fptopicuser/getUserTopics", Need.SESSION, c -> topics(c.household(), true));
        s.route("api/fptopicuser/updateUserTopics", Need.SESSION, FpTopicUserApi::update);
    }

    /** The user's rank of each topic id, 0 first. */
    static Map<String, Integer> ranks(JsonObject household) {
        Map<String, Integer> ranks = new HashMap<>();
        for (JsonElement e : Store.arr(household, "userTopics")) {
            JsonObject u = e.getAsJsonObject();
            ranks.put(Store.str(u, "fpTopicId"), (int) Store.num(u, "ranking"));
        }
        return ranks;
    }

    /** All topics (catalog order), or only the user's in rank order; each with its status from the topic's milestone. */
    private static JsonElement topics(JsonObject household, boolean userOnly) {
        Map<String, Integer> ranks = ranks(household);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.arr(household, "fpTopics")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String id = Store.str(t, "fpTopicId");
            if (userOnly && !ranks.containsKey(id)) {
                continue;
            }
            t.addProperty("id", id);
            t.addProperty("ranking", ranks.getOrDefault(id, -1));
            JsonObject m = topicMilestone(household, id);
            if (m != null) {
                t.addProperty("status", Store.str(m, "milestoneStatus"));
                t.addProperty("statusDate", Store.str(m, "milestoneStatusDate"));
            }
            list.add(t);
        }
        if (userOnly) {
            list.sort((a, b) -> Integer.compare((int) Store.num(a, "ranking"), (int) Store.num(b, "ranking")));
        }
        JsonArray topics = new JsonArray();
        list.forEach(topics::add);
        JsonObject data = new JsonObject();
        data.add("topicsList", topics);
        return data;
    }

    private static JsonObject topicMilestone(JsonObject household, String fpTopicId) {
        for (JsonElement e : Store.arr(household, "milestones")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.str(m, "milestoneType").equals("FP_TOPIC") && Store.str(m, "fpTopicId").equals(fpTopicId)) {
                return m;
            }
        }
        return null;
    }

    /** fpTopicRanks, a JSON object of topic id to rank, becomes the user's topics; answers them in rank order. */
    private static JsonElement update(Call c) throws ApiError {
        JsonObject ranks;
        try {
            ranks = JsonParser.parseString(c.need("fpTopicRanks")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.INVALID_INPUT, "fpTopicRanks must be a JSON object.");
        }
        JsonObject household = c.household();
        JsonArray userTopics = new JsonArray();
        for (Map.Entry<String, JsonElement> rank : ranks.entrySet()) {
            JsonObject topic = null;
            for (JsonElement e : Store.arr(household, "fpTopics")) {
                if (Store.str(e.getAsJsonObject(), "fpTopicId").equals(rank.getKey())) {
                    topic = e.getAsJsonObject();
                }
            }
            if (topic == null) {
                throw new ApiError(ApiError.INVALID_INPUT, "No such topic " + rank.getKey() + ".");
            }
            JsonObject u = new JsonObject();
            u.addProperty("fpTopicId", rank.getKey());
            u.addProperty("ranking", rank.getValue().getAsInt());
            userTopics.add(u);
            if (topicMilestone(household, rank.getKey()) == null) {
                Store.arr(household, "milestones").add(openTopic(c, topic));
            }
        }
        household.add("userTopics", userTopics);
        return topics(household, true);
    }

    /** A new open roadmap milestone for the topic, whose action asks an advisor for advice on it. */
    private static JsonObject openTopic(Call c, JsonObject topic) {
        String id = String.valueOf(c.store().nextId());
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("name", Store.str(topic, "name"));
        m.addProperty("fpTopicId", Store.str(topic, "fpTopicId"));
        m.addProperty("milestoneType", "FP_TOPIC");
        m.addProperty("milestoneStatus", "OPEN");
        m.addProperty("milestoneStatusDate", LocalDate.now(Store.ZONE).toString());
        m.addProperty("workflowType", "ADVISOR");
        m.addProperty("initiatedType", "USER");
        m.addProperty("userId", (long) Store.num(c.user(), "personId"));
        JsonObject message = new JsonObject();
        JsonArray titles = new JsonArray();
        titles.add(Store.str(topic, "name"));
        message.add("titles", titles);
        JsonArray summaries = new JsonArray();
        summaries.add(Store.str(topic, "description"));
        message.add("summaries", summaries);
        message.addProperty("viewTemplate", "REQUEST_ADVICE");
        JsonObject action = new JsonObject();
        action.addProperty("label", "Request advice");
        action.addProperty("url", "#/request-advice?userMilestoneId=" + id);
        action.add("data", new JsonObject());
        JsonArray actions = new JsonArray();
        actions.add(action);
        message.add("actions", actions);
        m.add("message", message);
        return m;
    }
}
