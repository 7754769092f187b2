/*
 * Runs WebServiceTask end to end against an HTTP server inside the test, bound to a free local
 * port whose root URL is set into PCServerEnvironmentUtils before each test. The server records
 * each request's path, body and Cookie header. It answers from a per-path table that the tests
 * fill with a status, a body and a gzip flag, and falls back to 404. Each test runs a request on a
 * real AsyncTask and idles the main looper until the task finishes, so the listener callbacks have
 * arrived. After each test the server stops, and demo mode and the challenge state are reset,
 * because both are static.
 */
package com.bridezo.pcapandroid.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.helpers.DemoMode;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.LoginEntity;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import stubserver.StubServer;

/**
 * WebServiceTask's rules against a small HTTP server in the test, reached through the environment's root URL;
 * and a manager's request to the backend stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTaskTest {
    private static final String IDENTIFY = "api/login/identifyUser";

    private HttpServer server;
    private String root;
    /**
     * The server thread reads this map while the test thread writes it, hence the concurrent map.
     * Values are {Integer status, String body, Boolean gzip}, in the order the handler casts them.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>(); // path -> {status, body, gzip}
    /**
     * One entry per request, in arrival order: the path, then "?", the raw body, then " cookie="
     * and the Cookie header list, which is null when no cookie was sent. Tests index it by
     * position.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();     // "path?body"
    private Context context;

    /**
     * Keeps whichever callback arrived; a request that neither completes nor fails leaves every
     * field null, and the challenge tests assert exactly that.
     */
    private static class Outcome implements RemoteCallListener {
        Object data;
        Integer code;
        String message;
        List<PCError> errors;

        @Override public void onRemoteCallComplete(Object data) { this.data = data; }

        @Override public void onRemoteCallError(int code, String message, List<PCError> errors) {
            this.code = code;
            this.message = message;
            this.errors = errors;
        }
    }

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back below to build the root URL;
        // a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Drops the leading slash so that keys match paths such as api/login/identifyUser.
            String path = exchange.getRequestURI().getPath().substring(1);
            received.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + " cookie=" + exchange.getRequestHeaders().get("Cookie"));
            // Every response sets this session cookie, which lets the first test see it come back
            // on the following request.
            exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s1; Path=/; HttpOnly");
            // Unknown paths get a 404 with an empty body and no gzip.
            Object[] answer = answers.getOrDefault(path, new Object[]{404, "", false});
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            if ((Boolean) answer[2]) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
                // Without this header the client would try to parse the compressed bytes as JSON;
                // with it, the client inflates them first.
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 tells the server that no body follows, which an empty body requires;
            // otherwise the exact byte count is sent.
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        PCServerEnvironmentUtils.setRootUrl(root);
        // Cleared so that no host derived from an earlier root URL stays in use.
        PCServerEnvironmentUtils.rootUrlHost = null;
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        // Demo mode and the challenge status are static, so they are reset here to keep one test's
        // setting out of the next. The status is keyed by host: aChallengedHostIsNotSentTheRequest
        // sets it on the root URL and it still blocks a path under that root.
        DemoMode.Companion.setDemoModeEnabled(false);
        WebServiceTask.Companion.setFraudChallengeError(new URL(root), WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusOK);
    }

    private void answer(String path, int status, String body, boolean gzip) {
        answers.put(path, new Object[]{status, body, gzip});
    }

    private Outcome run(WebRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        WebServiceTask task = new WebServiceTask(context, outcome);
        task.execute(request);
        // execute does the work off the main thread and delivers the result through the main
        // looper, so waitFor must idle that looper before the listener has run and the outcome can
        // be read.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return outcome;
    }

    /**
     * Polls every 5 ms for up to 10 seconds, idling the main looper on each pass. On timeout it
     * returns without failing and leaves the assertions to report the empty outcome. The final
     * idle runs anything posted after the condition turned true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebRequest identify(String username) {
        // The task id is the enum's ordinal, and the first test checks that it comes back as the
        // entity's id.
        WebRequest request = new WebRequest(ServerTaskId.IDENTIFY_USER.ordinal(), IDENTIFY, LoginEntity.class);
        request.setParameter("username", username);
        return request;
    }

    /**
     * A successful identify answer: authLevel USER_IDENTIFIED, csrf token tok1 for the next
     * request, and one PASSWORD credential.
     */
    private static final String IDENTIFIED = "{\"spHeader\":{\"success\":true,\"authLevel\":\"USER_IDENTIFIED\",\"csrf\":\"tok1\"},"
            + "\"spData\":{\"credentials\":[\"PASSWORD\"]}}";

    @Test
    public void answerIsParsedIntoTheCallersEntityAndItsCsrfAndCookieGoOnTheNextRequest() throws Exception {
        answer(IDENTIFY, 200, IDENTIFIED, false);

        Outcome first = run(identify("ann@example.com"));
        LoginEntity entity = (LoginEntity) first.data;
        assertEquals(ServerTaskId.IDENTIFY_USER.ordinal(), entity.id);
        assertEquals("PASSWORD", entity.spData.credentials.get(0));
        // The username is form-encoded, so @ becomes %40, and apiClient=ANDROID follows it in the
        // body.
        assertTrue(received.get(0), received.get(0).startsWith(IDENTIFY + "?username=ann%40example.com&apiClient=ANDROID"));

        run(identify("ann@example.com"));
        // The second request carries the csrf from the first answer and the SESSION cookie that
        // answer set.
        assertTrue(received.get(1), received.get(1).contains("csrf=tok1"));
        assertTrue(received.get(1), received.get(1).contains("SESSION=s1"));
    }

    @Test
    public void gzipBodyIsInflatedBeforeParsing() throws Exception {
        answer(IDENTIFY, 200, IDENTIFIED, true);

        Outcome outcome = run(identify("ann@example.com"));

        assertEquals("PASSWORD", ((LoginEntity) outcome.data).spData.credentials.get(0));
    }

    @Test
    public void httpErrorStatusesReachTheListenerWithTheAppsMessages() throws Exception {
        // Only api/a has an answer; api/missing falls to the handler's 404 default, so one run
        // covers each status and its own app message.
        answer("api/a", 500, "{\"boom\":1}", false);

        Outcome serverError = run(new WebRequest(ServerTaskId.AVAILABLE.ordinal(), "api/a", BaseWebEntity.class));
        Outcome notFound = run(new WebRequest(ServerTaskId.AVAILABLE.ordinal(), "api/missing", BaseWebEntity.class));

        assertNull(serverError.data);
        assertEquals(500, (int) serverError.code);
        assertEquals(context.getString(R.string.dialog_message_error_contacting_web_server), serverError.message);
        assertEquals(404, (int) notFound.code);
        assertEquals(context.getString(R.string.dialog_message_network_request_error), notFound.message);
    }

    @Test
    public void spHeaderErrorGivesTheServersMessage() throws Exception {
        // An answer with success false and an errors array: the first error's message and code
        // reach the listener, and no data does.
        answer(IDENTIFY, 200, "{\"spHeader\":{\"success\":false,\"errors\":[{\"code\":201,\"message\":\"Unknown email\"}]}}", false);

        Outcome outcome = run(identify("nobody@example.com"));

        assertNull(outcome.data);
        assertEquals("Unknown email", outcome.message);
        assertEquals(201, outcome.errors.get(0).code);
    }

    @Test
    public void fraudChallengeOpensTheChallengeAndHoldsTheHostsLaterRequests() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The activity is built first so that the task has an activity to show its challenge
        // dialog on. A 403 with an HTML body marks the host challenged and calls neither listener
        // method.
        answer(IDENTIFY, 403, "<html>challenge</html>", false);

        Outcome challenged = run(identify("ann@example.com"));

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NetworkFraudChallengeDialogFragment"));
        assertEquals(WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusChallenged,
                WebServiceTask.Companion.getFraudChallengeError(new URL(root + IDENTIFY)));
        assertNull(challenged.code);

        answer(IDENTIFY, 200, IDENTIFIED, false);
        Outcome held = run(identify("ann@example.com"));

        // The server would answer this time, but the app sends nothing to a challenged host.
        assertNull(held.data);
        assertNull(held.code);
    }

    @Test
    public void aChallengedHostIsNotSentTheRequest() throws Exception {
        answer(IDENTIFY, 200, IDENTIFIED, false);
        // A challenge set on the root URL holds every path on that host, so this first request
        // never reaches the server.
        WebServiceTask.Companion.setFraudChallengeError(new URL(root), WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusChallenged);
        run(identify("held@example.com"));

        WebServiceTask.Companion.setFraudChallengeError(new URL(root), WebServiceTask.NetworkChallengeStatus.NetworkChallengeStatusOK);
        run(identify("ann@example.com"));

        // only the request sent after the challenge was cleared reached the server
        assertEquals(received.toString(), 1, received.size());
        assertTrue(received.get(0), received.get(0).contains("username=ann%40example.com"));
    }

    @Test
    public void fileUploadGoesAsMultipartWithTheRequestsFields() throws Exception {
        answer("api/filecabinet/uploadDocument", 200, "{\"spHeader\":{\"success\":true}}", false);
        WebRequest request = new WebRequest(ServerTaskId.UPLOAD_DOCUMENT.ordinal(), "api/filecabinet/uploadDocument", BaseWebEntity.class);
        request.setParameter("documentType", "TAX");
        // The bytes, file name and content type set by setUriParameter form the file part, while
        // each setParameter field becomes its own form-data part.
        request.setUriParameter("uploadDocument", "hello".getBytes(StandardCharsets.UTF_8));
        request.setUriParameter("fileName", "note.txt");
        request.setUriParameter("contentType", "text/plain");

        Outcome outcome = run(request);

        String body = received.get(0);
        assertNotNull(outcome.data);
        assertTrue(body, body.contains("name=\"documentType\"\r\n\r\nTAX\r\n"));
        assertTrue(body, body.contains("name=\"uploadDocument\"; filename=\"note.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n"));
        // The closing boundary, the boundary followed by --, must end the multipart body.
        assertTrue(body, body.contains("--" + WebRequest.STRING_BOUNDARY + "--"));
    }

    @Test
    public void demoModeServesTheRequestFromItsAsset() throws Exception {
        // With demo mode on, the answer comes from an app asset instead of the network, so the
        // server records nothing.
        DemoMode.Companion.setDemoModeEnabled(true);

        Outcome outcome = run(identify("demo"));

        assertEquals("PASSWORD", ((LoginEntity) outcome.data).spData.allCredentials.get(0).name);
        assertTrue(received.isEmpty());
    }

    @Test
    public void loginManagersIdentifyReachesTheStandInAndComesBackAsALoginEntity() throws Exception {
        // Port 0 picks a free port, and the finally block stops the stub server even when an
        // assertion fails.
        StubServer stub = StubServer.start(0);
        try {
            // Replaces the root URL set in startServer, so this test's requests go to the stub
            // server and not to the test's own server.
            PCServerEnvironmentUtils.setRootUrl("http://127.0.0.1:" + stub.port() + "/");
            LoginEntity[] identified = new LoginEntity[1];
            LoginManager.getInstance().identifyUser(context, "alex.morgan@example.com", HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT,
                    new LoginManager.IdentifyUserListener() {
                        @Override public void onIdentifyUserComplete(LoginEntity loginEntity) { identified[0] = loginEntity; }

                        @Override public void onIdentifyUserError(String errorDesc, List<PCError> errorList) { }
                    });

            waitFor(() -> identified[0] != null);

            assertTrue(identified[0].spData.allCredentials.get(0).isTypePassword());
            // The identify answer also sets the auth level held by the shared login manager.
            assertEquals("USER_IDENTIFIED", BaseLoginManager.getInstance().getAuthLevel());
        } finally {
            stub.stop();
        }
    }
}
