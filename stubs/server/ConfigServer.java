// Stand-in for the maker's config server (not served): answers /m/api/queryConfigByKey for a
// "key" (POST form or GET query) with the entry stored under that key in config.json.
// Usage: java -cp <gson.jar> stubs/server/ConfigServer.java [port] [config.json]
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {
    private static final String PATH = "/m/api/queryConfigByKey";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        // Default: config.json beside this source file (or class).
        Path config = args.length > 1 ? Paths.get(args[1])
                : Paths.get(ConfigServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .resolveSibling("config.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex, config));
        server.start();
        System.out.println("Config server on http://127.0.0.1:" + port + PATH + " using " + config);
    }

    private static void handle(HttpExchange ex, Path config) throws IOException {
        if (!PATH.equals(ex.getRequestURI().getPath())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

        JsonObject entries;
        try (Reader in = Files.newBufferedReader(config, StandardCharsets.UTF_8)) {
            entries = JsonParser.parseReader(in).getAsJsonObject();
        }
        JsonObject answer;
        String key = params.get("key");
        if (key != null && entries.has(key)) {
            answer = entries.getAsJsonObject(key);
        } else {
            answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "no config for key " + key);
            answer.addProperty("closeAd", 0);
            answer.addProperty("vacation", 0);
        }

        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
