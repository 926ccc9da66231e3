/*
 * Stand-ins for the two web APIs that the app calls and that can't be reached here, on one port of this
 * machine (run: java stubs/StandIns.java [port], default 8090; point the app at it with the system
 * properties randomUserUrl and translateUrl = http://127.0.0.1:8090/).
 * - GET /api/?results=N: N users made at random (one-word first and last names, ages 18 to 80), whose
 *   pictures point at this server.
 * - GET /portraits/K.png: a plain placeholder portrait, a solid circle in a colour of its own for each K.
 * - GET /api/v1.5/tr.json/translate?text=&key=&lang=: a plain stand-in for the translate API; nothing can
 *   translate here, so it answers in that API's reply shape with the text it was sent.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class StandIns {
    static final String[] FIRST = {"Anna", "Ben", "Clara", "David", "Emma", "Felix", "Grace", "Hugo", "Iris", "Jonas"};
    static final String[] LAST = {"Adams", "Brown", "Carter", "Dubois", "Evans", "Fischer", "Garcia", "Hansen"};
    static final Random RANDOM = new Random();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", StandIns::users);
        server.createContext("/api/v1.5/tr.json/translate", StandIns::translate);
        server.createContext("/portraits/", StandIns::portrait);
        server.start();
        System.out.println("stand-ins on http://127.0.0.1:" + port + "/");
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /**
     * The real random-user API also sends an info object and more fields per user, such as gender,
     * email, location, a name title and a dob date; this stub gives only name, picture and
     * dob.age.
     */
    static void users(HttpExchange exchange) throws IOException {
        int count = Integer.parseInt(query(exchange).getOrDefault("results", "1"));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/portraits/";
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < count; i++) {
            String picture = base + RANDOM.nextInt(1000) + ".png";
            json.append(i == 0 ? "" : ",")
                    .append("{\"name\":{\"first\":\"").append(FIRST[RANDOM.nextInt(FIRST.length)])
                    .append("\",\"last\":\"").append(LAST[RANDOM.nextInt(LAST.length)])
                    .append("\"},\"picture\":{\"medium\":\"").append(picture).append("\",\"large\":\"").append(picture)
                    .append("\"},\"dob\":{\"age\":").append(18 + RANDOM.nextInt(63)).append("}}");
        }
        reply(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The key is never checked here, while the real translate API refuses a request whose key is
     * invalid.
     */
    static void translate(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String json = "{\"code\":200,\"lang\":\"" + quote(params.getOrDefault("lang", ""))
                + "\",\"text\":[\"" + quote(params.getOrDefault("text", "")) + "\"]}";
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.toString();
    }

    static void portrait(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/portraits/".length()).replace(".png", "");
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 128, 128);
        g.setColor(Color.getHSBColor((name.hashCode() % 360) / 360f, 0.6f, 0.8f));
        g.fillOval(8, 8, 112, 112);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply(exchange, 200, "image/png", png.toByteArray());
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
