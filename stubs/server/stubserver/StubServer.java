// Stand-in for the app's content server (Constants.LINK_SUBTITLES) and for the YouTube Data API v3's
// playlistItems.list, which can't be had here. It answers on 127.0.0.1 from a data folder: files by
// path, and /youtube/v3/playlistItems from playlists/<playlistId>.json (a JSON array of
// {videoId, title, thumbnail}) in the API's shape, paged. start() also routes the JVM's outside
// requests to it: http through http.proxyHost / http.proxyPort, https through a URL handler that
// opens the same path here over plain http.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {
    private final HttpServer server;
    private final File dataDir;
    private final int largestPage;

    /**
     * largestPage: the most items a page holds, whatever maxResults asks (the real API may also
     * answer with fewer).
     */
    public static StubServer start(File dataDir, int largestPage) throws IOException {
        StubServer stub = new StubServer(dataDir, largestPage);
        String port = String.valueOf(stub.server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // One factory a JVM; it reads the port of the server started last.
        if (System.getProperty("stubserver.https") == null) {
            System.setProperty("stubserver.https", "routed");
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return !"https".equals(protocol) ? null : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            return new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + url.getFile()).openConnection();
                        }
                    };
                }
            });
        }
        return stub;
    }

    private StubServer(File dataDir, int largestPage) throws IOException {
        this.dataDir = dataDir;
        this.largestPage = largestPage;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // getPath() also serves requests in proxy form, "GET http://host/path".
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/youtube/v3/playlistItems")) {
            playlistItems(exchange, query(exchange.getRequestURI().getRawQuery()));
            return;
        }
        File file = new File(dataDir, path);
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The part and key parameters are ignored and every item carries a snippet, whereas the
     * YouTube Data API requires part and credentials and returns only the parts asked for.
     */
    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException {
        String playlistId = query.get("playlistId");
        File file = new File(dataDir, "playlists/" + playlistId + ".json");
        if (!file.isFile()) {
            String error = "{\"error\": {\"code\": 404, \"message\": \"The playlist identified with the request's playlistId parameter cannot be found.\"}}";
            send(exchange, 404, error.getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<Map<String, String>> videos = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        // pageToken is read as the index of the first item, and nextPageToken below is written the
        // same way, whereas the API's page tokens are opaque strings.
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int pageSize = Math.min(largestPage, query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5);
        int to = Math.min(videos.size(), from + pageSize);

        List<Object> items = new ArrayList<>();
        for (int position = from; position < to; position++) {
            Map<String, String> video = videos.get(position);
            Map<String, Object> snippet = new HashMap<>();
            snippet.put("title", video.get("title"));
            snippet.put("playlistId", playlistId);
            snippet.put("position", position);
            snippet.put("resourceId", Map.of("kind", "youtube#video", "videoId", video.get("videoId")));
            // Only the standard thumbnail size is given here, where the API lists several sizes
            // such as default, medium and high.
            if (video.containsKey("thumbnail")) {
                snippet.put("thumbnails", Map.of("standard", Map.of("url", video.get("thumbnail"), "width", 640, "height", 480)));
            }
            items.add(Map.of("kind", "youtube#playlistItem", "id", playlistId + "." + position, "snippet", snippet));
        }
        // The response carries no etag, unlike the API's list responses.
        Map<String, Object> response = new HashMap<>();
        response.put("kind", "youtube#playlistItemListResponse");
        response.put("items", items);
        response.put("pageInfo", Map.of("totalResults", videos.size(), "resultsPerPage", pageSize));
        if (to < videos.size()) {
            response.put("nextPageToken", String.valueOf(to));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, new Gson().toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
