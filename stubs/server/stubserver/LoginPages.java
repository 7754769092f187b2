package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The signed-in web pages the app links to, under page/login/: "appointment" (the advisor's
 * calendar: the household's booked appointments, each with a cancel button, and the free slots of
 * the next two weeks, each with a book button) and "consultation" (the same, headed by the
 * meeting types the advisor offers). Buttons post back to the page, which books or cancels through
 * AppointmentApi and shows the result. The page reads the session of the JSESSIONID cookie.
 */
final class LoginPages {
    static final String PREFIX = "/page/login/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("EEE MMM d, h:mm a z", Locale.US);

    private LoginPages() {
    }

    static void serve(StubServer server, HttpExchange ex) throws IOException {
        try (ex) {
            String page = ex.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> params = new HashMap<>();
            StubServer.parseForm(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                StubServer.parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            Session session = server.sessions.get(String.valueOf(StubServer.cookies(ex.getRequestHeaders().get("Cookie")).get(StubServer.SESSION_COOKIE)));
            System.out.println("[stub] page " + PREFIX + page);
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Appointments</title></head><body>");
            if (!page.startsWith("appointment") && !page.startsWith("consultation")) {
                send(ex, 404, html.append("<p>No such page.</p></body></html>"));
                return;
            }
            if (session == null || !session.authenticated) {
                send(ex, 401, html.append("<p>Please sign in to continue.</p></body></html>"));
                return;
            }
            Call c = new Call(server, ex, session, params, Map.of());
            // The consultation page starts with the information-gathering questionnaire (investing part).
            if (page.startsWith("consultation") && Questionnaire.render(c, params, html)) {
                send(ex, 200, html);
                return;
            }
            JsonObject advisor = Store.obj(c.household(), "advisor");
            ZoneId zone = ZoneId.of(Store.str(advisor, "timezone"));
            html.append("<h1>Talk with ").append(escape(Store.str(advisor, "name"))).append("</h1>");
            try {
                if (params.containsKey("book")) {
                    params.put("appointmentId", params.get("book"));
                    c.server.routes.get("api/appointment/createAppointment").handler.handle(c);
                    html.append("<p id=\"result\">Booked.</p>");
                } else if (params.containsKey("cancel")) {
                    params.put("appointmentId", params.get("cancel"));
                    c.server.routes.get("api/appointment/cancelAppointment").handler.handle(c);
                    html.append("<p id=\"result\">Cancelled.</p>");
                }
            } catch (ApiError e) {
                html.append("<p id=\"result\">").append(escape(e.getMessage())).append("</p>");
            }
            if (page.startsWith("consultation")) {
                html.append("<h2>Meetings</h2><ul>");
                for (JsonElement type : Store.arr(c.household(), "appointmentTypes")) {
                    JsonObject t = type.getAsJsonObject();
                    html.append("<li>").append(escape(Store.str(t, "displayName"))).append(" (")
                            .append((int) Store.num(t, "defaultDuration")).append(" min)</li>");
                }
                html.append("</ul>");
            }
            html.append("<h2>Your appointments</h2>");
            rows(html, AppointmentApi.booked(c), zone, "cancel", "Cancel");
            params.put("startDate", LocalDate.now(zone).toString());
            params.put("endDate", LocalDate.now(zone).plusDays(14).toString());
            params.put("limit", "20");
            html.append("<h2>Open times</h2>");
            try {
                JsonObject free = c.server.routes.get("api/appointment/getAvailabilities").handler.handle(c).getAsJsonObject();
                rows(html, free.getAsJsonArray("appointments"), zone, "book", "Book");
            } catch (ApiError e) {
                html.append("<p>").append(escape(e.getMessage())).append("</p>");
            }
            send(ex, 200, html.append("</body></html>"));
        }
    }

    private static void rows(StringBuilder html, JsonArray appointments, ZoneId zone, String action, String label) {
        if (appointments.isEmpty()) {
            html.append("<p>None.</p>");
            return;
        }
        html.append("<ul>");
        for (JsonElement e : appointments) {
            JsonObject a = e.getAsJsonObject();
            html.append("<li><form method=\"post\">").append(TIME.format(Instant.ofEpochMilli((long) Store.num(a, "fromTime")).atZone(zone)))
                    .append(" <button name=\"").append(action).append("\" value=\"").append(escape(Store.str(a, "appointmentId")))
                    .append("\">").append(label).append("</button></form></li>");
        }
        html.append("</ul>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, StringBuilder html) throws IOException {
        byte[] bytes = html.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
