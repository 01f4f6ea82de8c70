/*
 * Runs RetrofitClient against a JDK HttpServer bound to a free local port. setUp writes that
 * server's address into the server_type preference before RetrofitClient is created and its
 * authorized API is set up. The server's handler records each request as method, path and
 * whitespace-collapsed body, and answers with whatever the current test put in reply. Tests either
 * call a method that returns the Response directly, or go through awaitFailure, which starts a
 * callback-based request and runs the main looper until the callback reports. Each test sets reply
 * before sending its request.
 */
package com.ralrovio.android.model.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.connectivity.NoConnectivityException;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.responses.DoUpdateSettingsResponse;
import com.ralrovio.android.model.network.responses.SetupCategoriesResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RetrofitClient against a server on this machine: the base URL comes from the server-type
 * setting, each request is POSTed to base URL + request type, and the reply is parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Set by the test thread and read by the handler thread, hence volatile.
     */
    private volatile String reply;
    private Context context;
    private RetrofitClient client;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Collapsing whitespace between tags lets assertions match the body as one line,
            // whatever indentation the client sends.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            // The handler reads reply at the moment a request arrives, so it must already be set
            // by the test.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            // The exact byte length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("server_type", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        client = new RetrofitClient(context);
        client.createAthorizedApi("c1", true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsTheBodyToItsRequestTypeAndParsesTheReply() throws Exception {
        reply = "<root><errorcode>OK</errorcode><data><doupdated><updategetuserinfo>1</updategetuserinfo>"
                + "</doupdated></data></root>";

        // The recorded request below shows how these arguments are placed in the body: the path as
        // filepath and the time text as the last sync time.
        Response<DoUpdateSettingsResponse> response = client.checkDoUpdatSettings("01-01-2026 10-00-00", "ems/c1", "E7");

        assertEquals("OK", response.body().getErrorCode());
        assertEquals(1, response.body().getDoUpdated().getUpdateGetUserInfo());
        String request = requests.get(0);
        // The path is the request type appended to the base URL, and the body opens with root,
        // data and that same request type.
        assertTrue(request, request.startsWith("POST /doupdatesettings <root><data><requesttype>doupdatesettings</requesttype>"));
        assertTrue(request, request.contains("<filepath>ems/c1</filepath>"));
        assertTrue(request, request.contains("<setuplastsyncdatetimeutc>01-01-2026 10-00-00</setuplastsyncdatetimeutc>"));
    }

    @Test
    public void errorReplyReachesTheCallbackAsServerException() throws Exception {
        // The error list text "2046 , 9400" has spaces around its comma; the exception is expected
        // to hold the two trimmed codes as a set.
        reply = "<root><errorcode>2048</errorcode><errormsg>No access</errormsg><errorlist>2046 , 9400</errorlist></root>";

        Throwable failure = awaitFailure();

        assertTrue(String.valueOf(failure), failure instanceof ServerException);
        ServerException e = (ServerException) failure;
        assertEquals(2048, e.getCode());
        assertEquals("No access", e.getErrorMsg());
        assertEquals(new HashSet<>(Arrays.asList("2046", "9400")), e.getErrorList());
    }

    @Test
    public void withoutNetworkNothingIsSentAndNoConnectivityIsReported() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the client is expected to fail before
        // sending anything.
        shadowOf(manager).setActiveNetworkInfo(null);
        reply = "<root><errorcode>OK</errorcode></root>";

        Throwable failure = awaitFailure();

        assertTrue(String.valueOf(failure), failure instanceof NoConnectivityException);
        // No request reached the server at all.
        assertTrue(requests.isEmpty());
    }

    private Throwable awaitFailure() throws InterruptedException {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Starts a callback request; a success stores an AssertionError so the test fails with a
        // message instead of waiting until the deadline.
        client.getSetupCategories(new BaseCallback<SetupCategoriesResponse>() {
            @Override
            protected void onRequestSuccess(SetupCategoriesResponse body) {
                failure.set(new AssertionError("succeeded"));
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                failure.set(throwable);
            }
        }, "", "ems/c1");
        // Waits up to ten seconds and returns null if no callback has run by then.
        long end = System.currentTimeMillis() + 10_000;
        while (failure.get() == null && System.currentTimeMillis() < end) {
            // Callbacks are delivered on the main looper, so it is run until idle each pass, and
            // the short sleep gives the network thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return failure.get();
    }
}
