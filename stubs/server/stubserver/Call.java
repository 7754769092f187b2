package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/** One request as a handler sees it: the parameters (query and form), cookies, session, and extra header fields to send. */
final class Call {
    final StubServer server;
    final HttpExchange exchange;
    final Session session;
    final Map<String, String> params;
    final Map<String, String> cookies;
    /** The file parts of a multipart request, by part name. */
    final Map<String, byte[]> files = new java.util.HashMap<>();
    /** Fields added to spHeader (e.g. SP_DATA_CHANGES, accountsSummary). */
    final JsonObject header = new JsonObject();

    Call(StubServer server, HttpExchange exchange, Session session, Map<String, String> params, Map<String, String> cookies) {
        this.server = server;
        this.exchange = exchange;
        this.session = session;
        this.params = params;
        this.cookies = cookies;
    }

    /** The parameter, or null when absent or empty. */
    String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String need(String name) throws ApiError {
        String value = param(name);
        if (value == null) {
            throw new ApiError(ApiError.INVALID_INPUT, "Missing " + name + ".");
        }
        return value;
    }

    boolean flag(String name) {
        return "true".equalsIgnoreCase(params.get(name));
    }

    Store store() {
        return server.store;
    }

    JsonObject user() {
        return session.user;
    }

    JsonObject household() {
        return server.store.householdOf(session.user);
    }

    void setCookie(String cookie) {
        exchange.getResponseHeaders().add("Set-Cookie", cookie);
    }
}
