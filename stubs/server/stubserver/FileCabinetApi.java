package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer.Need;

/**
 * Stand-in for the backend's api/filecabinet/* paths: the household's documents ("edocuments",
 * Document), each with a url the app downloads it from, and the documents the user uploads.
 */
final class FileCabinetApi {
    static void register(StubServer s) {
        s.route("api/filecabinet/getEdocuments", Need.SESSION, FileCabinetApi::getEdocuments);
        s.route("api/filecabinet/uploadDocument", Need.SESSION, FileCabinetApi::upload);
    }

    static JsonObject out(Call c, JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("fileId");
        o.addProperty("url", Pages.url(c, "document?edocumentId=" + (long) Store.num(d, "edocumentId")));
        return o;
    }

    /** The documents of documentTypes (a JSON array; all when absent) dated from startDate to endDate. */
    private static JsonElement getEdocuments(Call c) throws ApiError {
        Set<String> types = null;
        if (c.param("documentTypes") != null) {
            types = new HashSet<>();
            for (JsonElement t : NewAccountApi.jsonArray(c, "documentTypes")) {
                types.add(t.getAsString());
            }
        }
        LocalDate start = TransactionApi.date(c, "startDate");
        LocalDate end = TransactionApi.date(c, "endDate");
        JsonArray documents = new JsonArray();
        for (JsonElement e : Store.arr(c.household(), "edocuments")) {
            JsonObject d = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(Store.str(d, "documentDate"));
            if ((types == null || types.isEmpty() || types.contains(Store.str(d, "documentType")))
                    && (start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end))) {
                documents.add(out(c, d));
            }
        }
        JsonObject data = new JsonObject();
        data.add("edocumentData", documents);
        return data;
    }

    /** Keeps the file of part uploadDocument as a document of documentType, dated today. */
    private static JsonElement upload(Call c) throws ApiError {
        byte[] file = c.files.get("uploadDocument");
        if (file == null || file.length == 0) {
            throw new ApiError(ApiError.INVALID_INPUT, "Choose a file to upload.");
        }
        String name = c.params.getOrDefault("uploadDocument:filename", "document");
        JsonObject d = new JsonObject();
        d.addProperty("edocumentId", c.store().nextId());
        d.addProperty("documentType", c.need("documentType"));
        d.addProperty("documentTitle", name);
        d.addProperty("documentSource", "USER_UPLOAD");
        d.addProperty("extensionType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        d.addProperty("userPersonId", (long) Store.num(c.user(), "personId"));
        d.addProperty("documentDate", LocalDate.now(Store.ZONE).toString());
        d.addProperty("fileId", Pages.keep(c, file, "application/octet-stream"));
        Store.arr(c.household(), "edocuments").add(d);
        return out(c, d);
    }
}
