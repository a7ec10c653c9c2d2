/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on loopback,
 * written from HwlRestApi's calls. It serves both API bases that LoginActivity chooses between,
 * each from its own seed data in data.json beside this file, and keeps its state in memory, so an
 * update shows in the next read. Every answer is computed from that data and the request.
 *
 * Standalone: RestBackend PORT (see README). The tests start it in-process.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RestBackend {

    public static final String[] BASES = {"api_tms_cloudz/public/api/v1/", "api_tms_cloudz_kbr/public/api/v1/"};

    private final HttpServer m_server;
    private final JsonObject m_data;

    public RestBackend(InetSocketAddress address) throws IOException {
        try (InputStream in = RestBackend.class.getResourceAsStream("data.json")) {
            m_data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        m_server = HttpServer.create(address, 0);
        for (String base : BASES) {
            m_server.createContext("/" + base, exchange -> handle(base, exchange));
        }
    }

    public static void main(String[] args) throws IOException {
        RestBackend backend = new RestBackend(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])));
        backend.start();
        System.out.println("REST backend stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    public void start() {
        m_server.start();
    }

    public void stop() {
        m_server.stop(0);
    }

    /** The product orders of one API base, as they stand now. */
    public synchronized JsonArray productOrders(String base) {
        return m_data.getAsJsonObject(base).getAsJsonArray("product_orders").deepCopy();
    }

    private synchronized void handle(String base, HttpExchange exchange) throws IOException {
        JsonObject data = m_data.getAsJsonObject(base);
        String[] path = exchange.getRequestURI().getPath().substring(base.length() + 1).split("/");
        String method = exchange.getRequestMethod();
        try {
            if (method.equals("POST") && path.length == 1 && path[0].equals("webAccount")) {
                login(data, exchange);
            } else if (method.equals("GET") && path.length == 1 && path[0].equals("tripInfo")) {
                send(exchange, 200, data.getAsJsonArray("trips"));
            } else if (method.equals("GET") && path.length == 3 && path[0].equals("orderInfo")) {
                ordersOf(data, path[1], path[2], exchange);
            } else if (method.equals("PUT") && path.length == 2 && path[1].equals("transporationStatus")) {
                updateStatus(data, exchange);
            } else if (method.equals("POST") && path.length == 3 && path[1].equals("receiver")) {
                updateReceiver(data, path[2], exchange);
            } else {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, null);
        }
    }

    private void login(JsonObject data, HttpExchange exchange) throws IOException {
        String username = exchange.getRequestHeaders().getFirst("username");
        String password = exchange.getRequestHeaders().getFirst("password");
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(username)
                    && account.get("password").getAsString().equals(password)) {
                JsonObject answer = account.deepCopy();
                answer.remove("password");
                send(exchange, 200, answer);
                return;
            }
        }
        send(exchange, 401, null);
    }

    /** orderInfo/tripInfo/{tripId}, orderInfo/hubInfo/{hubId}, orderInfo/orderCode/{code} */
    private void ordersOf(JsonObject data, String by, String wanted, HttpExchange exchange) throws IOException {
        String field;
        if (by.equals("tripInfo")) {
            field = "trip_id";
        } else if (by.equals("orderCode")) {
            field = "order_code";
        } else if (by.equals("hubInfo")) {
            field = "hub_id";
        } else {
            send(exchange, 404, null);
            return;
        }
        JsonArray answer = new JsonArray();
        for (JsonElement order : data.getAsJsonArray("product_orders")) {
            if (order.getAsJsonObject().get(field).getAsString().equals(wanted)) {
                answer.add(order);
            }
        }
        send(exchange, 200, answer);
    }

    private void updateStatus(JsonObject data, HttpExchange exchange) throws IOException {
        JsonArray sent = JsonParser.parseString(new String(body(exchange), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray changed = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject update = element.getAsJsonObject();
            JsonObject order = find(data, "product_order_id", update.get("product_order_id").getAsString());
            if (order != null) {
                order.add("product_order_status", update.get("product_order_status"));
                JsonObject change = new JsonObject();
                change.add("product_order_id", order.get("product_order_id"));
                change.add("product_order_status", order.get("product_order_status"));
                changed.add(change);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("updated", changed);
        send(exchange, 200, answer);
    }

    private void updateReceiver(JsonObject data, String orderInfoId, HttpExchange exchange) throws IOException {
        if (find(data, "order_info_id", orderInfoId) == null) {
            send(exchange, 404, null);
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(body(exchange), contentType.substring(contentType.indexOf("boundary=") + 9));
        JsonObject answer = new JsonObject();
        answer.addProperty("order_info_id", orderInfoId);
        int status = Integer.parseInt(text(parts.get("transporation_status_id")));
        String remark = text(parts.get("receiver_remark"));
        byte[] image = parts.get("image");
        JsonArray updated = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("product_orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("order_info_id").getAsString().equals(orderInfoId)) {
                order.addProperty("product_order_status", status);
                order.addProperty("receiver_remark", remark);
                order.addProperty("receiver_image_bytes", image == null ? 0 : image.length);
                updated.add(order.get("product_order_id"));
            }
        }
        answer.add("product_order_ids", updated);
        answer.addProperty("product_order_status", status);
        send(exchange, 200, answer);
    }

    private static JsonObject find(JsonObject data, String field, String value) {
        for (JsonElement order : data.getAsJsonArray("product_orders")) {
            if (order.getAsJsonObject().get(field).getAsString().equals(value)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body into its parts' contents, by the parts' names. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes pass unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headersEnd < 0 || nameStart < 0 || nameStart > headersEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String content = part.substring(headersEnd + 4, part.length() - 2); // less the part's closing CRLF
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
