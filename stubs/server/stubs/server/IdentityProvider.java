package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the company's identity provider (the OpenID Connect provider at
 * https://auth.company.example/adfs that SignInPresenter names), and the HTTPS listener of the
 * app's single sign-on service (https://sso-api.company.example/), whose exchangetoken the
 * stand-in server answers. One HTTPS listener on 127.0.0.1:443 (key from {@link Tls}); pointing
 * both host names at this machine and trusting the certificate is the host's part.
 * <p>
 * It serves what the app's AppAuth flow calls: the discovery document, the authorization endpoint
 * (redirects to the redirect URI with a code for the login hint's seeded user; no password is
 * asked) and the token endpoint (an access token for a code it issued, once). Every other path
 * goes to the stand-in server's handler. The jwks_uri that discovery documents must name is not
 * served: the app asks for no id token.
 */
final class IdentityProvider {
    private static final String BASE = "https://auth.company.example/adfs";

    private final HttpsServer https;
    private final Store store;
    private final Map<String, Store.User> codes = new ConcurrentHashMap<>();
    /** The access tokens it issued, with their users; the stand-in server's exchangetoken reads them. */
    final Map<String, Store.User> tokens = new ConcurrentHashMap<>();

    IdentityProvider(Store store, HttpHandler server) throws Exception {
        this.store = store;
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
        https.createContext("/adfs/", this::handle);
        https.createContext("/", server);
        https.start();
    }

    void stop() {
        https.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String json;
        if (path.equals("/adfs/.well-known/openid-configuration")) {
            json = "{\"issuer\":\"" + BASE + "\",\"authorization_endpoint\":\"" + BASE + "/oauth2/authorize\","
                    + "\"token_endpoint\":\"" + BASE + "/oauth2/token\",\"jwks_uri\":\"" + BASE + "/discovery/keys\","
                    + "\"response_types_supported\":[\"code\"],\"subject_types_supported\":[\"pairwise\"],"
                    + "\"id_token_signing_alg_values_supported\":[\"RS256\"]}";
        } else if (path.equals("/adfs/oauth2/authorize")) {
            Map<String, String> q = StandInServer.query(ex.getRequestURI().getRawQuery());
            Store.User u;
            synchronized (store) {
                u = store.userByEmail(q.getOrDefault("login_hint", ""));
            }
            String code = UUID.randomUUID().toString();
            if (u != null) {
                codes.put(code, u);
            }
            String state = URLEncoder.encode(q.getOrDefault("state", ""), StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Location", q.get("redirect_uri") + "?"
                    + (u == null ? "error=access_denied" : "code=" + code) + "&state=" + state);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        } else if (path.equals("/adfs/oauth2/token")) {
            Store.User u = codes.remove(StandInServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getOrDefault("code", ""));
            String token = UUID.randomUUID().toString();
            if (u == null) {
                status = 400;
                json = "{\"error\":\"invalid_grant\",\"error_description\":\"Unknown authorization code.\"}";
            } else {
                tokens.put(token, u);
                json = "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
            }
        } else {
            status = 404;
            json = "{}";
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
