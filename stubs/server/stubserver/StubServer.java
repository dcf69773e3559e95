/*
 * Stand-in for the app's servers, which can't be had here: serves, from a data folder, the price
 * document, charts, banks, news, the alarm API and the ad config, on ports given as settings.
 * stubs/hosts points the servers' host names at this machine.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {
    private static final Map<String, String> SECTIONS = Map.of("g", "goldPrices", "e", "exchanges", "s", "stockExchange",
            "cr", "cryptoCoins", "p", "parities", "c", "commodities", "i", "indecies");
    private static final Map<String, Long> PERIODS = Map.of("day", 86400L, "week", 7 * 86400L, "month", 30 * 86400L, "year", 365 * 86400L);

    private final File data;
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<Map<String, String>> alarms = new ArrayList<>();

    /** Serves every path on each of the given ports of 127.0.0.1. */
    public StubServer(File data, int... ports) throws IOException {
        this.data = data;
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        int status = 200;
        try {
            switch (path) {
                case "/": body = read("prices.json"); break;
                case "/charts": body = chart(query.get("mode"), query.get("code")); break;
                case "/banks": body = read("banks.json"); break;
                case "/news": body = read("news.json"); break;
                case "/alarm": body = alarm(query); break;
                case "/h1/altin-ads.json": body = read("ads.json"); break;
                default: status = 404; body = "{}";
            }
        } catch (IOException e) {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    /** That code's points within the period back from its newest point, as {"<epoch>":"<price>|<price>"}. */
    private String chart(String mode, String code) throws IOException {
        JsonObject history = JsonParser.parseString(read("history.json")).getAsJsonObject();
        JsonObject out = new JsonObject();
        if (code == null || !history.has(code) || !PERIODS.containsKey(mode)) {
            return out.toString();
        }
        TreeMap<Long, String> points = new TreeMap<>();
        for (Map.Entry<String, JsonElement> point : history.getAsJsonObject(code).entrySet()) {
            points.put(Long.parseLong(point.getKey()), point.getValue().getAsString());
        }
        long from = points.isEmpty() ? 0 : points.lastKey() - PERIODS.get(mode);
        for (Map.Entry<Long, String> point : points.tailMap(from, true).entrySet()) {
            out.addProperty(String.valueOf(point.getKey()), point.getValue() + "|" + point.getValue());
        }
        return out.toString();
    }

    private synchronized String alarm(Map<String, String> query) throws IOException {
        String id = query.get("id");
        String process = query.get("process");
        if (id == null || id.isEmpty() || process == null) {
            return "{\"code\":1}";
        }
        Map<String, String> alarm = new HashMap<>();
        for (String key : new String[]{"id", "category", "code", "direction", "price"}) {
            alarm.put(key, query.getOrDefault(key, ""));
        }
        switch (process) {
            case "add":
                alarms.add(alarm);
                return "{\"code\":0}";
            case "delete":
                return alarms.remove(alarm) ? "{\"code\":0}" : "{\"code\":2}";
            case "list":
                JsonObject prices = JsonParser.parseString(read("prices.json")).getAsJsonObject();
                JsonArray list = new JsonArray();
                for (Map<String, String> a : alarms) {
                    if (a.get("id").equals(id)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("category", a.get("category"));
                        row.addProperty("code", a.get("code"));
                        row.addProperty("name", name(prices, a.get("category"), a.get("code")));
                        row.addProperty("direction", a.get("direction"));
                        row.addProperty("price", a.get("price"));
                        list.add(row);
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("code", 0);
                out.add("data", list);
                return out.toString();
            default:
                return "{\"code\":3}";
        }
    }

    private static String name(JsonObject prices, String category, String code) {
        String section = SECTIONS.get(category);
        if (section != null && prices.has(section)) {
            for (JsonElement row : prices.getAsJsonObject(section).getAsJsonArray("data")) {
                if (code.equals(row.getAsJsonObject().get("code").getAsString())) {
                    return row.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return code;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** Arguments: the data folder, then the data, alarm and config ports (8080, 9812 and 80 unless given). */
    public static void main(String[] args) throws IOException {
        int[] ports = {8080, 9812, 80};
        for (int i = 1; i < args.length && i <= 3; i++) {
            ports[i - 1] = Integer.parseInt(args[i]);
        }
        new StubServer(new File(args[0]), ports);
        System.out.println("Stand-in servers on 127.0.0.1 ports " + java.util.Arrays.toString(ports) + " from " + args[0]);
    }
}
