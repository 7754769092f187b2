package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: the server that core/net/WebServiceTask calls at
 * api/&lt;group&gt;/&lt;method&gt;. A plain HTTP server on the JDK alone, bound to 127.0.0.1, that
 * keeps its state in memory (Store), starting from the sample household in household.json.
 * <p>
 * Requests are form-encoded POSTs; each answer is {"spHeader": {...}, "spData": ...} with
 * HTTP 200, and a refusal is spHeader.success=false with errors [{code, message}]. The session
 * rides on the JSESSIONID cookie and the csrf token that spHeader.csrf hands out and the app
 * sends back as the "csrf" parameter. The paths live in one class per API group (LoginApi,
 * CredentialApi, ...), each registered in the constructor below.
 * <p>
 * The same paths are also served over HTTPS on a second port (the participant-web-services stack
 * calls HTTPS only), with the key pair that the build writes to target/stub-tls/keystore.p12
 * (system property stubserver.keystore, password TLS_PASSWORD); the test JVM trusts that store
 * through javax.net.ssl.trustStore. Without the store only plain http is served.
 * <p>
 * Start: {@code java -cp <classes>:<gson.jar> stubserver.StubServer [port] [data file]} (https on
 * port + 1); in a test: {@code StubServer s = StubServer.start(0); ... s.port() ... s.httpsPort()
 * ... s.stop();}. Its http address goes in the system property stubserver.url, where the remote
 * config stand-in finds it (RemoteConfigApi).
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    static final String SESSION_COOKIE = "JSESSIONID";
    static final String DEVICE_COOKIE = "PMData";
    static final String TLS_PASSWORD = "stubserver";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** How much of a session a path needs: none, an identified user, or a signed-in user. */
    enum Need { NONE, USER, SESSION }

    interface Handler {
        /** Returns spData (null for none); refuses with ApiError. */
        JsonElement handle(Call c) throws ApiError;
    }

    static final class Route {
        final Need need;
        final Handler handler;

        Route(Need need, Handler handler) {
            this.need = need;
            this.handler = handler;
        }
    }

    final Store store;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** Handlers of whole path prefixes (e.g. ParticipantApi's), besides the api routes. */
    final Map<String, HttpHandler> contexts = new LinkedHashMap<>();
    /** One request thread for both servers: requests are answered one at a time, so the state needs no locks. */
    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    private final HttpServer http;
    private final HttpsServer https;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        LoginApi.register(this);
        CredentialApi.register(this);
        CredentialTotpApi.register(this);
        RegistrationApi.register(this);
        ProfileApi.register(this);
        PcbEnrollmentApi.register(this);
        PcbAccountApi.register(this);
        PcbMicroDepositApi.register(this);
        TransferApi.register(this);
        VerifyApi.register(this);
        EmpowerApi.register(this);
        PersonApi.register(this);
        NewAccountApi.register(this);
        TransactionCategoryApi.register(this);
        TransactionTagApi.register(this);
        MessageApi.register(this);
        AccountApi.register(this);
        TransactionApi.register(this);
        SearchApi.register(this);
        FileCabinetApi.register(this);
        CompletenessApi.register(this);
        OauthAccountApi.register(this);
        FastLinkApi.register(this);
        UserResponseApi.register(this);
        AppointmentApi.register(this);
        AdvisorApi.register(this);
        SecuredPublicApi.register(this);
        PublicApi.register(this);
        PublicQuotesApi.register(this);
        UserEventApi.register(this);
        MyLifeApi.register(this);
        FinancialPlannerApi.register(this);
        PlannerAccountApi.register(this);
        MtrApi.register(this);
        MilestoneApi.register(this);
        FpTopicUserApi.register(this);
        InvestApi.register(this);
        Checkup.register(this);
        StrategyApi.register(this);
        EsogApi.register(this);
        PerformanceApi.register(this);
        ParticipantApi.register(this);
        RemoteConfigApi.register(this);
        http = listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        System.setProperty("stubserver.url", "http://127.0.0.1:" + port() + "/");
        Path keystore = Path.of(System.getProperty("stubserver.keystore", "target/stub-tls/keystore.p12"));
        if (Files.exists(keystore)) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
            https = listen(server);
        } else {
            https = null;
            System.out.println("[stub] no " + keystore + " (written by mvn test): no https");
        }
    }

    private <S extends HttpServer> S listen(S server) {
        server.setExecutor(requests);
        server.createContext("/", this::serve);
        server.createContext(LoginPages.PREFIX, ex -> LoginPages.serve(this, ex));
        contexts.forEach(server::createContext);
        server.start();
        return server;
    }

    private static SSLContext tls(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, TLS_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 1 ? Path.of(args[1]) : defaultData());
        System.out.println("[stub] serving http://127.0.0.1:" + server.port() + "/"
                + (server.https == null ? "" : " and https://127.0.0.1:" + server.httpsPort() + "/"));
    }

    /** Starts on the port (0 picks a free one) with the sample household. */
    public static StubServer start(int port) throws IOException {
        return start(port, defaultData());
    }

    public static StubServer start(int port, Path data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            return new StubServer(port, new Store(reader));
        }
    }

    /** The data file: system property stubserver.data, else stubs/server/household.json. */
    static Path defaultData() {
        return Path.of(System.getProperty("stubserver.data", "stubs/server/household.json"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The https port, or -1 when there is no key store. */
    public int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        requests.shutdown();
    }

    /** The last verification code or reset token issued to this user (what an SMS or email would carry). */
    public String lastCode(String username) {
        return lastCodes.get(username.toLowerCase());
    }

    /** The tracking events ("name component") the app has sent for this user's household, in order (the backend's event log). */
    public List<String> trackingEvents(String username) throws Exception {
        return requests.submit(() -> {
            List<String> events = new java.util.ArrayList<>();
            for (JsonElement e : Store.arr(store.householdOf(store.user(username)), "userEvents")) {
                events.add(Store.str(e.getAsJsonObject(), "name") + " " + Store.str(e.getAsJsonObject(), "component"));
            }
            return events;
        }).get();
    }

    void route(String path, Need need, Handler handler) {
        routes.put(path, new Route(need, handler));
    }

    /** Records and logs a code or token sent to the user (by SMS, email or a link), as lastCode reads it. */
    String issue(JsonObject user, String channel, String code) {
        String username = Store.str(user, "username");
        lastCodes.put(username.toLowerCase(), code);
        System.out.println("[stub] " + channel + " to " + username + ": " + code);
        return code;
    }

    static String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith(Pages.PREFIX)) {
                Pages.serve(this, ex, path.substring(Pages.PREFIX.length()));
                return;
            }
            String blog = BlogApi.serve(this, ex, path);
            if (blog != null) {
                send(ex, 200, blog);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                System.out.println("[stub] no such path: " + path);
                send(ex, 404, "{}");
                return;
            }
            String json;
            try {
                json = GSON.toJson(answer(ex, path, route));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "{}");
                return;
            }
            send(ex, 200, json);
        }
    }

    private JsonObject answer(HttpExchange ex, String path, Route route) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> cookies = cookies(ex.getRequestHeaders().get("Cookie"));
        Call c = new Call(this, ex, session(ex, cookies), params, cookies);
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, params, c.files);
        }
        JsonObject answer = new JsonObject();
        try {
            checkSession(c, route.need, params.get("csrf"));
            JsonElement data = route.handler.handle(c);
            answer.add("spHeader", header(c, null));
            if (data != null) {
                answer.add("spData", data);
            }
            System.out.println("[stub] " + path);
        } catch (ApiError e) {
            answer.add("spHeader", header(c, e));
            System.out.println("[stub] " + path + " refused " + e.code + ": " + e.getMessage());
        }
        return answer;
    }

    /** Finds the session of the JSESSIONID cookie, or opens a new one and sets its cookie. */
    private Session session(HttpExchange ex, Map<String, String> cookies) {
        Session session = sessions.get(String.valueOf(cookies.get(SESSION_COOKIE)));
        if (session == null) {
            session = new Session(token(), token());
            sessions.put(session.id, session);
            ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        } else {
            session.known = true;
        }
        return session;
    }

    /**
     * A session the app already holds must come with its csrf token; a mismatch ends it, so the
     * next call starts a fresh one. Then the path's need is checked.
     */
    private void checkSession(Call c, Need need, String csrf) throws ApiError {
        Session s = c.session;
        if (s.known && !s.csrf.equals(csrf)) {
            sessions.remove(s.id);
            s.end();
            throw new ApiError(ApiError.SESSION_NOT_VALID, "Your session has expired. Please sign in again.");
        }
        if (need != Need.NONE && s.user == null) {
            throw new ApiError(ApiError.SESSION_NOT_VALID, "Your session has expired. Please sign in again.");
        }
        if (need == Need.SESSION && !s.authenticated) {
            throw new ApiError(ApiError.AUTH_LEVEL_INSUFFICIENT, "Please sign in to continue.");
        }
    }

    private JsonObject header(Call c, ApiError error) {
        Session s = c.session;
        JsonObject h = new JsonObject();
        h.addProperty("success", error == null);
        h.addProperty("csrf", s.csrf);
        h.addProperty("authLevel", s.authLevel());
        if (s.user != null) {
            h.addProperty("status", Store.str(s.user, "status"));
            h.addProperty("username", Store.str(s.user, "username"));
            h.addProperty("userGuid", Store.str(s.user, "userGuid"));
            if (s.device != null) {
                h.addProperty("deviceName", Store.str(s.device, "deviceName"));
            }
            if (s.authenticated) {
                h.addProperty("personId", s.user.get("personId").getAsLong());
                h.addProperty("userStage", store.userStage(s.user));
            }
        } else if (s.pendingUsername != null) {
            h.addProperty("status", "NONE");
            h.addProperty("username", s.pendingUsername);
        }
        for (Map.Entry<String, JsonElement> e : c.header.entrySet()) {
            h.add(e.getKey(), e.getValue());
        }
        if (error != null) {
            JsonObject e = new JsonObject();
            e.addProperty("code", error.code);
            e.addProperty("message", error.getMessage());
            JsonArray errors = new JsonArray();
            errors.add(e);
            h.add("errors", errors);
        }
        return h;
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** All Cookie headers, "a=1; b=2" or "a=1;b=2;", may come twice (the app sets one, its cookie handler another). */
    static Map<String, String> cookies(List<String> headers) {
        Map<String, String> cookies = new HashMap<>();
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        return cookies;
    }
}
