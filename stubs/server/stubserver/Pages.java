package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain web pages of the services the app shows in web views, served by the stand-in under
 * pages/: an institution's OAuth consent (its "Allow" ends on the getYodleeAuthorizationCode
 * redirect the app waits for), the FastLink linking page (posts its result to the app's
 * YWebViewHandler bridge), an institution's sign-in site, a home's value, a document signing page
 * (ends on ?signed= or ?redirectAction=decline), the files the app downloads (documents,
 * receipts), and the terms and policies that the app's strings link to. A page reaches its
 * household through a token handed out by the API call that gave the app its URL.
 */
final class Pages {
    static final String PREFIX = "pages/";

    /** Tokens of the OAuth and FastLink pages: what they link, for which household. */
    static final Map<String, JsonObject> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> HOUSEHOLDS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> FILE_TYPES = new ConcurrentHashMap<>();

    private Pages() {
    }

    /** An absolute URL of a page, on the host the app called. */
    static String url(Call c, String page) {
        String host = c.exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + c.server.port() : host) + "/" + PREFIX + page;
    }

    /** A token for a page acting for the caller's household; details says what it is for. */
    static String token(Call c, JsonObject details) {
        String token = StubServer.token();
        TOKENS.put(token, details);
        HOUSEHOLDS.put(token, c.household());
        return token;
    }

    static JsonObject household(String token) {
        return token == null ? null : HOUSEHOLDS.get(token);
    }

    /** Keeps a file for download at pages/file?id=; returns its id. */
    static String keep(Call c, byte[] data, String type) {
        String id = String.valueOf(c.store().nextId());
        FILES.put(id, data);
        FILE_TYPES.put(id, type);
        return id;
    }

    /** The URL of the signing page of a document (e.g. a transfer form) that the app shows. */
    static String docusignUrl(Call c, String document) {
        return url(c, "docusign?document=" + document);
    }

    static void serve(StubServer server, HttpExchange ex, String page) throws IOException {
        try (ex) {
            Map<String, String> params = new HashMap<>();
            StubServer.parseForm(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                StubServer.parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            String token = params.get("token");
            if (token == null && params.get("accessToken") != null) {
                token = params.get("accessToken").replaceFirst("^Bearer ", "");
            }
            JsonObject household = household(token);
            JsonObject details = token == null ? null : TOKENS.get(token);
            System.out.println("[stub] page " + page);
            switch (page) {
                case "oauth":
                    if (details == null) {
                        html(ex, 404, "Link expired", "<p>This link has expired.</p>");
                    } else {
                        html(ex, 200, Store.str(details, "siteName"), "<p>" + esc(Store.str(details, "siteName"))
                                + " asks you to share your account with the app.</p><form action=\"oauth/allow\">"
                                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">"
                                + "<p><label>Balance <input name=\"balance\" id=\"balance\" inputmode=\"decimal\"></label></p>"
                                + "<button id=\"allow\">Allow</button></form><p><a id=\"deny\" href=\"oauth/deny\">Deny</a></p>");
                    }
                    return;
                case "oauth/allow":
                    if (details == null) {
                        html(ex, 404, "Link expired", "<p>This link has expired.</p>");
                        return;
                    }
                    OauthAccountApi.allow(server, household, details, params.get("balance"));
                    TOKENS.remove(token);
                    redirect(ex, "getYodleeAuthorizationCode?status=SUCCESS");
                    return;
                case "oauth/deny":
                    html(ex, 200, "Not shared", "<p>You chose not to share your account. Go back to return to the app.</p>");
                    return;
                case "oauth/getYodleeAuthorizationCode":
                    html(ex, 200, "Connected", "<p>Connected. Returning to the app.</p>");
                    return;
                case "fastlink":
                    if (details == null) {
                        html(ex, 404, "Link expired", "<p>This link has expired.</p>");
                    } else {
                        html(ex, 200, Store.str(details, "siteName"), "<p>Sign in to " + esc(Store.str(details, "siteName")) + ".</p>"
                                + "<form method=\"post\" action=\"fastlink/submit\">"
                                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">"
                                + "<p><label>User ID <input name=\"login\" id=\"login\"></label></p>"
                                + "<p><label>Password <input type=\"password\" name=\"password\" id=\"password\"></label></p>"
                                + "<p><label>Balance <input name=\"balance\" id=\"balance\" inputmode=\"decimal\"></label></p>"
                                + "<button id=\"submit\">Submit</button></form>"
                                + "<p><a id=\"cancel\" href=\"#\" onclick=\"send({action:'exit'});return false;\">Cancel</a></p>"
                                + BRIDGE);
                    }
                    return;
                case "fastlink/submit":
                    if (details == null) {
                        html(ex, 404, "Link expired", "<p>This link has expired.</p>");
                        return;
                    }
                    String status = FastLinkApi.submit(server, details, params.get("login"), params.get("password"), params.get("balance"));
                    html(ex, 200, Store.str(details, "siteName"), "<p>" + ("SUCCESS".equals(status) ? "Linked." : "Sign-in failed.") + "</p>"
                            + BRIDGE + "<script>send({status:'" + status + "',providerId:'" + (long) Store.num(details, "siteId")
                            + "',providerAccountId:'" + Store.str(details, "providerAccountId") + "',requestId:'" + esc(token) + "'});</script>");
                    return;
                case "site":
                    html(ex, 200, "Institution site", "<p>This is the institution's own site. Sign in there and answer what it asks,"
                            + " then tap Next in the app.</p>");
                    return;
                case "home":
                    html(ex, 200, "Home value", homePage(server, params.get("ua")));
                    return;
                case "docusign":
                    html(ex, 200, "Sign your form", "<p>Review and sign " + esc(params.getOrDefault("document", "the form")) + ".</p>"
                            + "<p><a id=\"sign\" href=\"docusign/done?signed=true&amp;document=" + esc(params.getOrDefault("document", ""))
                            + "\">Sign</a></p><p><a id=\"decline\" href=\"docusign/done?redirectAction=decline\">Decline</a></p>");
                    return;
                case "docusign/done":
                    html(ex, 200, "Done", "<p>Thank you.</p>");
                    return;
                case "document":
                    document(server, ex, params.get("edocumentId"));
                    return;
                case "file": {
                    byte[] data = FILES.get(String.valueOf(params.get("id")));
                    if (data == null) {
                        html(ex, 404, "Not found", "<p>No such file.</p>");
                    } else {
                        send(ex, 200, FILE_TYPES.get(params.get("id")), data);
                    }
                    return;
                }
                default:
                    String[] document = DOCUMENTS.get(page);
                    if (document != null) {
                        html(ex, 200, document[0], "<p>" + document[1] + "</p>");
                    } else {
                        html(ex, 404, "Not found", "<p>No such page.</p>");
                    }
            }
        }
    }

    /** The pages that the app's own strings link to (its *_url strings), by name: title and text. */
    private static final Map<String, String[]> DOCUMENTS = Map.of(
            "terms-of-use", new String[] {"Terms of use", "The terms for using BrideZo."},
            "privacy-policy", new String[] {"Privacy policy", "How BrideZo uses and shares your data."},
            "client-agreement", new String[] {"Client agreement", "The agreement between you and your BrideZo advisor."},
            "referral-terms", new String[] {"Terms and conditions", "The terms of the BrideZo referral offer."},
            "coin-prices", new String[] {"Coin price list", "Where the prices of crypto coins in BrideZo come from."});

    /** The app's bridge for FastLink: YWebViewHandler.postMessage of {type: POST_MESSAGE, data}. */
    private static final String BRIDGE = "<script>function send(data){var m=JSON.stringify({type:'POST_MESSAGE',data:data});"
            + "if(window.YWebViewHandler){YWebViewHandler.postMessage(m);}}</script>";

    private static String homePage(StubServer server, String ua) {
        for (JsonObject household : server.store.households) {
            JsonObject home;
            try {
                home = Store.account(household, Long.parseLong(String.valueOf(ua)));
            } catch (NumberFormatException e) {
                home = null;
            }
            if (home != null) {
                return "<p>" + esc(Store.str(home, "addressline")) + ", " + esc(Store.str(home, "city")) + " "
                        + esc(Store.str(home, "state")) + " " + esc(Store.str(home, "zip")) + "</p><p>Estimated value: <b>$"
                        + String.format(Locale.US, "%,.0f", Store.num(home, "balance")) + "</b></p>";
            }
        }
        return "<p>No such home.</p>";
    }

    /** A document as a one-page PDF with its title and date, or the file the user uploaded. */
    private static void document(StubServer server, HttpExchange ex, String id) throws IOException {
        for (JsonObject household : server.store.households) {
            JsonObject d;
            try {
                d = Store.find(household, "edocuments", "edocumentId", Long.parseLong(String.valueOf(id)));
            } catch (NumberFormatException e) {
                d = null;
            }
            if (d != null) {
                if (d.has("fileId")) {
                    send(ex, 200, "application/octet-stream", FILES.get(Store.str(d, "fileId")));
                } else {
                    send(ex, 200, "application/pdf", pdf(Store.str(d, "documentTitle") + " - " + Store.str(d, "documentDate")));
                }
                return;
            }
        }
        html(ex, 404, "Not found", "<p>No such document.</p>");
    }

    /** A minimal one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String line = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 720 Td (" + line + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<base href=\"/" + PREFIX + "\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>"
                + body + "</body></html>";
        send(ex, status, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String page) throws IOException {
        ex.getResponseHeaders().set("Location", "/" + PREFIX + "oauth/" + page);
        ex.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
