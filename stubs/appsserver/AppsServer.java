/*
 * Replacement for the maker's apps server (not to be had): a small working server on the JDK's
 * own HTTP server, on this machine. POST /apps takes the multipart fields "os" and "lang" (their
 * values URL-encoded) and answers {"response":0,"apps":[...]} from apps.json beside this file:
 * the apps for that os, each with its description in that language, else in English. A request
 * without "os" gets response 1. GET /test answers 200.
 * Run by hand: mvn exec:java (it listens on 127.0.0.1:18087, the app's url_base).
 */
package appsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppsServer {

    public static final int PORT = 18087;
    public static final File DATA = new File("stubs/appsserver/apps.json");

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern FIELD_NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        start(PORT, DATA);
        System.out.println("Apps server on http://127.0.0.1:" + PORT + "/");
    }

    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps", exchange -> {
            Map<String, String> fields = readMultipart(exchange);
            JsonObject reply = new JsonObject();
            if (!"POST".equals(exchange.getRequestMethod()) || fields.get("os") == null) {
                reply.addProperty("response", 1);
            } else {
                reply.addProperty("response", 0);
                reply.add("apps", apps(data, fields.get("os"), fields.get("lang")));
            }
            answer(exchange, 200, new Gson().toJson(reply));
        });
        server.createContext("/test", exchange -> answer(exchange, 200, "OK"));
        server.start();
        return server;
    }

    private static JsonArray apps(File data, String os, String lang) throws IOException {
        JsonArray result = new JsonArray();
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject app = element.getAsJsonObject().deepCopy();
                if (!app.remove("os").getAsString().equals(os))
                    continue;
                JsonObject descriptions = app.remove("description").getAsJsonObject();
                JsonElement description = descriptions.has(lang) ? descriptions.get(lang) : descriptions.get("en");
                app.add("description", description);
                result.add(app);
            }
        }
        return result;
    }

    /**
     * The text fields of a multipart/form-data body, by name, URL-decoded.
     */
    private static Map<String, String> readMultipart(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find())
            return fields;
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0)
                continue;
            Matcher name = FIELD_NAME.matcher(part.substring(0, headersEnd));
            if (!name.find())
                continue;
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            fields.put(name.group(1), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; )
            out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
