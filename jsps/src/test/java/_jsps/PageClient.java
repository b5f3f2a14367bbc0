/*
 * Sends GET or form POST requests to the test server and returns each body as text. It keeps one
 * cookie across calls so that a run of requests shares a server session, and every call overwrites
 * status and location with the latest response's values.
 */
package _jsps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A browser session against the Jetty the build starts for the integration
 * tests: keeps the session cookie, does not follow redirects.
 */
public class PageClient {

    /**
     * Holds the name=value pair of the last Set-Cookie seen; it is replaced only when a response
     * sets a new one.
     */
    private String cookie;
    public int status;
    public String location;

    /** The text of a page with its tags taken out and its blanks made one space. */
    public static String text(String page) {
        // Each tag becomes a space, then each whitespace run becomes one space, so
        // <td>a</td>\n<td>b</td> turns into " a b " with the outer spaces kept.
        return page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    public String get(String page) throws IOException {
        return send(page, null);
    }

    public String post(String page, String form) throws IOException {
        return send(page, form);
    }

    private String send(String page, String form) throws IOException {
        URL url = new URL("http://localhost:" + System.getProperty("it.port", "18080") + "/" + page);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("ISO-8859-1"));
            out.close();
        }
        status = connection.getResponseCode();
        location = connection.getHeaderField("Location");
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Attributes after the first semicolon, such as Path, are dropped so that only the
            // pair is sent back.
            cookie = setCookie.split(";")[0];
        }
        // A status of 400 or above is read from the error stream, which may be null; the loop
        // guard then yields an empty body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        // ISO-8859-1 maps each byte to exactly one char, so any body decodes without error.
        return body.toString("ISO-8859-1");
    }
}
