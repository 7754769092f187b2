/*
 * Answers the app's participant REST and customization paths from the household data. One handler
 * serves both prefixes: it gathers query fields, multipart parts or top-level JSON body fields
 * into one parameter map, finds the session by its cookie, and hands the path to answer. answer
 * serves keepAlive without sign-in and refuses every other path with 401 unless the session is
 * authenticated. Plans and customizations are matched on the signed-in user's personId, and
 * unknown paths or plans give 404. Other ApiError codes give 400, each refusal carrying an
 * errorMessage, and accepted uploads join the plan's documents under one shared confirmation
 * number.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the participant web services that com.talrador.pwcore.net.PWWebServiceTask calls
 * over HTTPS (participant-web-services/rest/...) and the portal's UI customizations
 * (ui/customization-ui/customizations/...): the signed-in user's retirement plans
 * ("participant.plans" in household.json: accuCode, gaId, indId, their distributions and the
 * documents uploaded for them), the upload limits and the document categories. The caller is the
 * api session of the JSESSIONID cookie (the cookies PortalConfig hands the task); JSON bodies
 * answer with 200, refusals with an error status and {"errorMessage"} (PWErrorEntity).
 */
final class ParticipantApi {
    static final String REST = "/participant-web-services/rest/";
    static final String CUSTOMIZATIONS = "/ui/customization-ui/customizations/";

    private ParticipantApi() {
    }

    static void register(StubServer s) {
        s.contexts.put(REST, ex -> serve(s, ex, REST));
        s.contexts.put(CUSTOMIZATIONS, ex -> serve(s, ex, CUSTOMIZATIONS));
    }

    private static void serve(StubServer server, HttpExchange ex, String prefix) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(prefix.length());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Map<String, String> params = new HashMap<>();
            StubServer.parseForm(ex.getRequestURI().getRawQuery(), params);
            Map<String, String> cookies = StubServer.cookies(ex.getRequestHeaders().get("Cookie"));
            Session session = server.sessions.get(String.valueOf(cookies.get(StubServer.SESSION_COOKIE)));
            Call c = new Call(server, ex, session, params, cookies);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(type, body, params, c.files);
            } else if (type != null && type.startsWith("application/json") && body.length > 0) {
                JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e ->
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
            int status = 200;
            JsonElement answer;
            try {
                answer = answer(c, prefix + path, path.split("/"));
                System.out.println("[stub] " + prefix + path);
            } catch (ApiError e) {
                status = e.code == ApiError.SESSION_NOT_VALID ? 401 : e.code == ApiError.NOT_ALLOWED ? 404 : 400;
                JsonObject error = new JsonObject();
                error.addProperty("errorMessage", e.getMessage());
                answer = error;
                System.out.println("[stub] " + prefix + path + " refused " + status + ": " + e.getMessage());
            }
            byte[] bytes = StubServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static JsonElement answer(Call c, String path, String[] parts) throws ApiError {
        if (path.equals(REST + "nonauth/keepAlive")) {
            JsonObject alive = new JsonObject();
            alive.addProperty("authenticated", c.session != null && c.session.authenticated);
            return alive;
        }
        if (c.session == null || !c.session.authenticated) {
            throw new ApiError(ApiError.SESSION_NOT_VALID, "Your session has expired. Please sign in again.");
        }
        JsonObject participant = Store.obj(c.household(), "participant");
        if (path.startsWith(CUSTOMIZATIONS) && parts.length == 2) {
            return customization(c, participant, parts[0], parts[1]);
        }
        if (path.startsWith(REST + "registration/") && parts.length == 2) {
            return NpdiApi.answer(c, participant, parts[1]);
        }
        if (path.startsWith(REST + "ots/") && parts.length == 2) {
            return OtsApi.answer(c, parts[1]);
        }
        if (path.equals(REST + "document/uploadDocuments/config")) {
            JsonObject config = new JsonObject();
            config.add("data", Store.obj(participant, "documentUpload"));
            return config;
        }
        if (path.equals(REST + "distribution/distRequestInfoWithLoans")) {
            JsonObject summary = new JsonObject();
            summary.add("summaryInfo", list(plan(c, c.param("indId"), c.param("gaId")), "distributions"));
            return summary;
        }
        if (path.startsWith(REST + "document/uploadDocuments/") && parts.length >= 5) {
            return upload(c, participant, plan(c, parts[2], parts[3]), parts[4], parts.length > 5 && "true".equals(parts[5]));
        }
        throw new ApiError(ApiError.NOT_ALLOWED, "Not found.");
    }

    /** The user's plan of this participant (indId) in this plan group (gaId). */
    private static JsonObject plan(Call c, String indId, String gaId) throws ApiError {
        for (JsonElement e : Store.arr(Store.obj(c.household(), "participant"), "plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (Store.num(plan, "personId") == Store.num(c.user(), "personId")
                    && Store.str(plan, "indId").equals(indId) && Store.str(plan, "gaId").equals(gaId)) {
                return plan;
            }
        }
        throw new ApiError(ApiError.NOT_ALLOWED, "No plan " + gaId + " for participant " + indId + ".");
    }

    /**
     * A plan's own document categories ("&lt;accuCode&gt;AccountsCustomization.json" of a plan that
     * has them), or the default ones (Default/AccountsDefaultCustomization.json).
     */
    private static JsonElement customization(Call c, JsonObject participant, String accuCode, String file) throws ApiError {
        JsonArray categories = null;
        if (accuCode.equals("Default") && file.equals("AccountsDefaultCustomization.json")) {
            categories = Store.arr(participant, "defaultCategories");
        }
        for (JsonElement e : Store.arr(participant, "plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (Store.num(plan, "personId") == Store.num(c.user(), "personId") && plan.has("categories")
                    && Store.str(plan, "accuCode").equals(accuCode) && file.equals(accuCode + "AccountsCustomization.json")) {
                categories = Store.arr(plan, "categories");
            }
        }
        if (categories == null) {
            throw new ApiError(ApiError.NOT_ALLOWED, "No customization " + accuCode + "/" + file + ".");
        }
        JsonObject documentUpload = new JsonObject();
        documentUpload.add("categories", categories);
        JsonObject customization = new JsonObject();
        customization.add("documentUpload", documentUpload);
        return customization;
    }

    /**
     * Keeps the files (parts " part[i] ") as documents of the category (one of the plan's or the
     * default categories, or the pending-loan-/pending-withdrawal- key of a pending distribution):
     * each is "OK" when its extension and size are within the upload limits; the accepted ones
     * share a confirmation number.
     */
    private static JsonElement upload(Call c, JsonObject participant, JsonObject plan, String category, boolean email) throws ApiError {
        if (!categoryKnown(participant, plan, category)) {
            throw new ApiError(ApiError.INVALID_INPUT, "Choose a document type.");
        }
        JsonObject limits = Store.obj(participant, "documentUpload");
        if (c.files.isEmpty()) {
            throw new ApiError(ApiError.INVALID_INPUT, "Choose a file to upload.");
        }
        if (c.files.size() > Store.num(limits, "maxFileCount")) {
            throw new ApiError(ApiError.INVALID_INPUT, "Upload at most " + (long) Store.num(limits, "maxFileCount") + " files at a time.");
        }
        String confirmation = "DU" + c.store().nextId();
        JsonArray files = new JsonArray();
        boolean accepted = false;
        for (Map.Entry<String, byte[]> part : new TreeMap<>(c.files).entrySet()) {
            String name = decode(c.params.get(part.getKey() + ":filename"));
            String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
            JsonObject file = new JsonObject();
            file.addProperty("id", String.valueOf(c.store().nextId()));
            file.addProperty("name", name);
            if (!list(limits, "extensionList").contains(new JsonPrimitive(extension))) {
                file.addProperty("status", "INVALID_FILE_TYPE");
            } else if (part.getValue().length > Store.num(limits, "maxFileSize")) {
                file.addProperty("status", "FILE_TOO_LARGE");
            } else {
                file.addProperty("status", "OK");
                JsonObject document = file.deepCopy();
                document.addProperty("documentType", category);
                document.addProperty("comments", decode(c.params.get("comments")));
                document.addProperty("emailed", email);
                document.addProperty("uploadDate", LocalDate.now(Store.ZONE).toString());
                document.addProperty("confirmationNumber", confirmation);
                document.addProperty("fileId", Pages.keep(c, part.getValue(), "application/octet-stream"));
                Store.arr(plan, "documents").add(document);
                accepted = true;
            }
            files.add(file);
        }
        JsonObject answer = new JsonObject();
        answer.add("files", files);
        answer.add("confirmationNumber", accepted ? new JsonPrimitive(confirmation) : JsonNull.INSTANCE);
        return answer;
    }

    private static boolean categoryKnown(JsonObject participant, JsonObject plan, String category) {
        JsonArray categories = new JsonArray();
        categories.addAll(list(plan, "categories"));
        categories.addAll(list(participant, "defaultCategories"));
        for (JsonElement e : categories) {
            if (Store.str(e.getAsJsonObject(), "key").equals(category)) {
                return true;
            }
        }
        for (JsonElement e : list(plan, "distributions")) {
            JsonObject d = e.getAsJsonObject();
            String prefix = "LOAN".equals(Store.str(d, "reasonCode")) ? "pending-loan-" : "pending-withdrawal-";
            if ("PSCPEND".equals(Store.str(d, "status")) && category.equals(prefix + Store.str(d, "eventId"))) {
                return true;
            }
        }
        return false;
    }

    /** The array under key, or an empty one (the plan keeps no list it did not have: see customization). */
    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The app percent-encodes file names, comments and path values (Uri.encode, which leaves '+' as it is). */
    private static String decode(String value) {
        return value == null ? "" : URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
