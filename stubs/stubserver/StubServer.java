package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content CMS and community servers (outside code), started in-process by whoever
 * runs the app or a test. It answers from a JSON data file {"columns": [column tree], "contents",
 * "communityColumns", "posts": [...]} and the images in files/ beside it:
 * /cms/public/columns (the tree), /cms/public/columns/{id}/contents?page=&amp;size= (newest first),
 * /cms/public/contents/{id}, /community/public/columns/{id or machineCode},
 * /community/public/columns/{id}/posts?page=&amp;size=, /files/{name}; else 404. The ad service
 * (/cms/public/ads) is not rebuilt: it always answers "no ad" (204).
 */
public class StubServer implements HttpHandler {

    private static final Pattern LIST = Pattern.compile("/(cms|community)/public/columns/(\\d+)/(contents|posts)");
    private static final Pattern CONTENT = Pattern.compile("/cms/public/contents/(\\d+)");
    private static final Pattern COMMUNITY_COLUMN = Pattern.compile("/community/public/columns/([^/]+)");
    private static final Pattern FILE = Pattern.compile("/files/([\\w.-]+)");

    private final File dataFile;
    private final JsonObject data;
    private final HttpServer server;

    /**
     * Listens on the host and port of root, a server root of the app's settings.
     */
    public StubServer(String root, File dataFile) throws IOException {
        this.dataFile = dataFile;
        try (FileReader reader = new FileReader(dataFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        URI uri = URI.create(root);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher m;
        JsonElement answer = null;
        if (path.equals("/cms/public/columns")) {
            answer = data.get("columns");
        } else if ((m = LIST.matcher(path)).matches()) {
            answer = page(where(m.group(3), "columnId", m.group(2)), query);
        } else if ((m = CONTENT.matcher(path)).matches()) {
            answer = first(where("contents", "id", m.group(1)));
        } else if (path.equals("/cms/public/ads")) {
            send(exchange, 204, null);
            return;
        } else if ((m = COMMUNITY_COLUMN.matcher(path)).matches()) {
            List<JsonObject> found = where("communityColumns", "id", m.group(1));
            found.addAll(where("communityColumns", "machineCode", m.group(1)));
            answer = first(found);
        } else if ((m = FILE.matcher(path)).matches()) {
            File file = new File(new File(dataFile.getParentFile(), "files"), m.group(1));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
                return;
            }
        }
        if (answer == null) {
            send(exchange, 404, "{\"message\":\"not found: ".concat(path).concat("\"}").getBytes("UTF-8"));
        } else {
            send(exchange, 200, new Gson().toJson(answer).getBytes("UTF-8"));
        }
    }

    private List<JsonObject> where(String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(collection)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                found.add(object);
            }
        }
        return found;
    }

    private static JsonObject first(List<JsonObject> found) {
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * {"data": [...]}: page (from 1) of size, newest publish_time first.
     */
    private static JsonObject page(List<JsonObject> found, String query) {
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(time(b), time(a));
            }
        });
        int page = Math.max(1, param(query, "page", 1));
        int size = Math.max(1, param(query, "size", 20));
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            array.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", array);
        return answer;
    }

    private static long time(JsonObject object) {
        return object.has("publish_time") ? object.get("publish_time").getAsLong() : 0;
    }

    private static int param(String query, String name, int defaultValue) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return Integer.parseInt(pair.substring(name.length() + 1));
            }
        }
        return defaultValue;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
