package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in's TLS: the key of the stand-in server's HTTPS listeners, a self-signed certificate made
 * with keytool (stubs/server/standin.p12, for localhost, 127.0.0.1, auth.company.example and
 * sso-api.company.example), and
 * the trust store holding that certificate alone (stubs/server/standin-trust.p12). Trusting it is
 * the host's part: StartExample and the tests call {@link #trust()} before the app makes its first
 * connection.
 */
public final class Tls {
    private static final String PASSWORD = "standin";

    private Tls() {
    }

    /** The server side: an SSL context holding the stand-in's key. */
    static SSLContext context() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file("standin.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The host side: makes this JVM trust the stand-in's certificate (and nothing else). */
    public static void trust() {
        System.setProperty("javax.net.ssl.trustStore", file("standin-trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    private static File file(String name) {
        File f = new File("stubs/server/" + name);
        return f.exists() ? f : new File(name);
    }
}
