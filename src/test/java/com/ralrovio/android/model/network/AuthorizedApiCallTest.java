package com.ralrovio.android.model.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralrovio.android.model.network.apis.AuthorizedApi;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.connectivity.ConnectivityInterceptor;
import com.ralrovio.android.model.network.connectivity.NoConnectivityException;
import com.ralrovio.android.model.network.exceptions.ServerException;
import com.ralrovio.android.model.network.requestbodies.DoUpdateSettingsBody;
import com.ralrovio.android.model.network.requestbodies.GetSetupCategoriesBody;
import com.ralrovio.android.model.network.responses.DoUpdateSettingsResponse;
import com.ralrovio.android.model.network.responses.SetupCategoriesResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The authorized API wired as RetrofitClient wires it (connectivity interceptor, one Persister
 * with an AnnotationStrategy), against a server on this machine: each body is POSTed to base URL
 * + request type, the reply is parsed, and BaseCallback turns an error reply into ServerException.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizedApiCallTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String reply;
    private Context context;
    private AuthorizedApi api;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new ConnectivityInterceptor(context)).build();
        api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .client(httpClient)
                .addConverterFactory(SimpleXmlConverterFactory.create(new Persister(new AnnotationStrategy())))
                .build()
                .create(AuthorizedApi.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsTheBodyToItsRequestTypeAndParsesTheReply() throws Exception {
        reply = "<root><errorcode>OK</errorcode><data><doupdated><updategetuserinfo>1</updategetuserinfo>"
                + "</doupdated></data></root>";
        DoUpdateSettingsBody body = new DoUpdateSettingsBody("01-01-2026 10-00-00", "s-1", "ems/c1", "E7");

        Response<DoUpdateSettingsResponse> response = api.checkDoUpdatSettings(body, body.getRequestType()).execute();

        assertEquals("OK", response.body().getErrorCode());
        assertEquals(1, response.body().getDoUpdated().getUpdateGetUserInfo());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST /doupdatesettings <root><data><requesttype>doupdatesettings</requesttype>"));
        assertTrue(request, request.contains("<filepath>ems/c1</filepath>"));
        assertTrue(request, request.contains("<setuplastsyncdatetimeutc>01-01-2026 10-00-00</setuplastsyncdatetimeutc>"));
    }

    @Test
    public void errorReplyReachesTheCallbackAsServerException() throws Exception {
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
        shadowOf(manager).setActiveNetworkInfo(null);
        reply = "<root><errorcode>OK</errorcode></root>";

        Throwable failure = awaitFailure();

        assertTrue(String.valueOf(failure), failure instanceof NoConnectivityException);
        assertTrue(requests.isEmpty());
    }

    private Throwable awaitFailure() throws InterruptedException {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        GetSetupCategoriesBody body = new GetSetupCategoriesBody("", "s-1", "ems/c1");
        api.getSetupCategories(body, body.getRequestType()).enqueue(new BaseCallback<SetupCategoriesResponse>() {
            @Override
            protected void onRequestSuccess(SetupCategoriesResponse response) {
                failure.set(new AssertionError("succeeded"));
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                failure.set(throwable);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (failure.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return failure.get();
    }
}
