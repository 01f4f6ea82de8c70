package com.ralrovio.android.dashboards;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Another device of the same user: stores registrations at the stand-in server directly, so the
 * app under test finds them there.
 */
public final class StandInClient {

    private final String base;
    private String session;

    public StandInClient(String base, String email, String password) throws Exception {
        this.base = base;
        String reply = post("getsessionid", "<username>" + email + "</username><password>" + password + "</password>");
        Matcher m = Pattern.compile("<sessionid>([^<]+)</sessionid>").matcher(reply);
        // A reply without a sessionid element ends the constructor with the whole reply as the
        // exception message.
        if (!m.find()) {
            throw new IllegalStateException(reply);
        }
        session = m.group(1);
    }

    void store(String requestType, String registration) throws Exception {
        post(requestType, "<sessionid>" + session + "</sessionid><registration>" + registration + "</registration>");
    }

    /** Sends a request with this session and returns the reply. */
    public String send(String requestType, String data) throws Exception {
        return post(requestType, "<sessionid>" + session + "</sessionid>" + data);
    }

    private String post(String requestType, String data) throws Exception {
        // The request type is joined straight onto base, with nothing in between.
        HttpURLConnection c = (HttpURLConnection) new URL(base + requestType).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/xml");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("<root><data>" + data + "</data></root>").getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status, so a failed request fails the caller.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
