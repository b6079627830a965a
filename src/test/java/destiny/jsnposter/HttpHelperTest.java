/*
 * Runs HttpHelper against a real loopback server whose echoed reply shows how each call built its
 * request, and checks that a failed call returns null.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/** HttpHelper against a loopback server that answers with the method, the query and the body. */
public class HttpHelperTest {

    HttpServer server;
    String url;
    List<NameValuePair> params = Arrays.<NameValuePair>asList(
            new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // getRawQuery is null when there is no query string, and concatenation prints it as
            // null, so replies look like GET null followed by an empty body.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + body).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getAndPostSendTheirParameters() throws Exception {
        HttpHelper http = new HttpHelper();
        // request with type 1 sends a plain GET, with no query and an empty body.
        assertEquals("GET null ", http.request(url, 1));
        // sendRequest with type 1 appends the pairs as a form-encoded query, so the space in x y
        // becomes +.
        assertEquals("GET a=1&b=x+y ", http.sendRequest(url, 1, params));
        // Type 2 sends the same encoding as the POST body and leaves the query empty.
        assertEquals("POST null a=1&b=x+y", http.sendRequest(url, 2, params));
        assertEquals("POST null ", http.request(url, 2));
        String hindi = "\u0928\u092E\u0938\u094D\u0924\u0947";
        String posted = http.sendRequest(url, 2, Arrays.<NameValuePair>asList(new BasicNameValuePair("c", hindi)));
        // The non-ASCII value arrives percent-encoded, so decoding it as UTF-8 must give it back
        // unchanged.
        assertEquals("POST null c=" + hindi, URLDecoder.decode(posted, "UTF-8"));
    }

    @Test
    public void aFailedRequestGivesNullNotTheLastResponse() {
        HttpHelper http = new HttpHelper();
        assertEquals("GET null ", http.request(url, 1));
        server.stop(0);
        // With the server gone, the same helper returns null instead of repeating its earlier
        // response.
        assertNull(http.request(url, 1));
    }
}
