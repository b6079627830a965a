// Stand-in for the more-apps server: serves a list of apps as JSON at /apps and each app's icon,
// a solid square PNG, at /icon/N.png, over HTTP on loopback, on a free port.
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class MoreAppsServer {

    /** The apps listed: name, then store link. */
    static final String[][] APPS = {
            {"Birthday Frames", "https://play.google.com/store/apps/details?id=example.birthday.frames"},
            {"Sticker Studio", "https://play.google.com/store/apps/details?id=example.sticker.studio"},
            {"Greeting Cards", "https://play.google.com/store/apps/details?id=example.greeting.cards"},
            {"Photo Collage", "https://play.google.com/store/apps/details?id=example.photo.collage"}};
    static final Color[] ICON_COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE};

    private final HttpServer server;

    public MoreAppsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/apps", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StringBuilder json = new StringBuilder("[");
                for (int k = 0; k < APPS.length; k++) {
                    json.append(k == 0 ? "" : ",").append("{\"name\":\"").append(APPS[k][0])
                            .append("\",\"link\":\"").append(APPS[k][1])
                            .append("\",\"icon\":\"").append(base()).append("/icon/").append(k).append(".png\"}");
                }
                send(exchange, "application/json", json.append("]").toString().getBytes("UTF-8"));
            }
        });
        server.createContext("/icon/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/icon/".length());
                int k = Integer.parseInt(name.replace(".png", ""));
                BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 48; x++) {
                    for (int y = 0; y < 48; y++) {
                        icon.setRGB(x, y, ICON_COLORS[k].getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(icon, "png", png);
                send(exchange, "image/png", png.toByteArray());
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The list's address, for the app's more-apps setting. */
    public String url() {
        return base() + "/apps";
    }

    public void stop() {
        server.stop(0);
    }
}
