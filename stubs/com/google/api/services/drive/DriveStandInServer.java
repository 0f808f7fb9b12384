/*
 * Stand-in for the Google Drive server (API v2), which can't be had: a small HTTP server on this
 * machine that serves a local folder to the served Drive client. The setting gdrive.url points the
 * app's client at getUrl(). A file's id is its path in the folder, the folder itself is "root".
 * It answers the calls that the app makes: files.get (metadata and alt=media), files.list with a
 * query of "'id' in parents" and title terms (in pages of ten), files.insert of a folder, and
 * resumable uploads.
 */
package com.google.api.services.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveStandInServer {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final Pattern PARENT = Pattern.compile("'([^']*)' in parents");
    private static final Pattern TITLE = Pattern.compile("title='([^']*)'");
    private static final int PAGE = 10;

    private final File root;
    private final HttpServer server;
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> received = new HashMap<>();
    private int lastUpload;

    public DriveStandInServer(File root) throws IOException {
        this.root = root;
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * No Authorization header is checked, so every request is served, whereas Drive answers 401 to
     * a request without a valid token.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            byte[] body = readAll(gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if (path.startsWith("/drive/v2/files/")) {
                File file = file(URLDecoder.decode(path.substring("/drive/v2/files/".length()), "UTF-8"));
                if (!file.exists()) {
                    error(exchange, 404, "File not found");
                } else if ("media".equals(query.get("alt"))) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    json(exchange, 200, metadata(file));
                }
            } else if (path.equals("/drive/v2/files") && method.equals("GET")) {
                json(exchange, 200, list(query.get("q"), query.get("pageToken")));
            } else if (path.equals("/drive/v2/files") && method.equals("POST")) {
                JsonObject metadata = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                File file = target(metadata);
                // A title already in the parent folder names the same item here, so a folder is
                // reused and a file emptied, and upload overwrites it the same way, whereas Drive
                // adds a second item with that title.
                if (metadata.has("mimeType") && FOLDER.equals(metadata.get("mimeType").getAsString())) {
                    file.mkdirs();
                } else {
                    Files.write(file.toPath(), new byte[0]);
                }
                json(exchange, 200, metadata(file));
            } else if (path.equals("/upload/drive/v2/files")) {
                upload(exchange, query, body);
            } else {
                error(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /** Starts a resumable upload with the file's metadata, then takes its bytes, chunk by chunk. */
    private void upload(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
        String id = query.get("upload_id");
        if (id == null) {
            id = String.valueOf(++lastUpload);
            uploads.put(id, new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            received.put(id, new ByteArrayOutputStream());
            exchange.getResponseHeaders().add("Location", getUrl() + "upload/drive/v2/files?uploadType=resumable&upload_id=" + id);
            send(exchange, 200, "application/json", new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = received.get(id);
        bytes.write(body);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? String.valueOf(bytes.size()) : range.substring(range.indexOf('/') + 1);
        if (!total.equals(String.valueOf(bytes.size()))) {
            if (bytes.size() > 0) {
                exchange.getResponseHeaders().add("Range", "bytes=0-" + (bytes.size() - 1));
            }
            send(exchange, 308, "application/json", new byte[0]);
            return;
        }
        File file = target(uploads.remove(id));
        try (OutputStream out = new FileOutputStream(file)) {
            received.remove(id).writeTo(out);
        }
        json(exchange, 200, metadata(file));
    }

    /** Lists a page of PAGE items; its next page token is the index that the next page starts at. */
    private JsonObject list(String q, String pageToken) {
        // Pages hold at most ten items whatever maxResults the client sends, whereas Drive honors
        // maxResults.
        int start = pageToken == null ? 0 : Integer.parseInt(pageToken);
        int index = 0;
        JsonArray items = new JsonArray();
        Matcher parent = PARENT.matcher(q == null ? "" : q);
        File folder = parent.find() ? file(parent.group(1)) : root;
        Set<String> titles = new HashSet<>();
        // Only the parent and title terms are read; others, such as mimeType or trashed tests, are
        // ignored, whereas Drive applies every term of the query.
        Matcher title = TITLE.matcher(q == null ? "" : q);
        while (title.find()) {
            titles.add(title.group(1));
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if ((titles.isEmpty() || titles.contains(child.getName())) && index++ >= start && items.size() < PAGE) {
                    items.add(metadata(child));
                }
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("kind", "drive#fileList");
        list.add("items", items);
        if (index > start + PAGE) {
            list.addProperty("nextPageToken", String.valueOf(start + PAGE));
        }
        return list;
    }

    /** The file that metadata with a title and a parent names. */
    private File target(JsonObject metadata) {
        String parent = metadata.has("parents") && metadata.getAsJsonArray("parents").size() > 0
                ? metadata.getAsJsonArray("parents").get(0).getAsJsonObject().get("id").getAsString() : "root";
        return new File(file(parent), metadata.get("title").getAsString());
    }

    private File file(String id) {
        if (id.equals("root")) {
            return root;
        }
        if (id.contains("..")) {
            throw new IllegalArgumentException("Invalid id " + id);
        }
        return new File(root, id);
    }

    private String id(File file) {
        if (file.equals(root)) {
            // The root folder's id is the alias root here, whereas Drive answers with the folder's
            // own id.
            return "root";
        }
        // An id is the path below the root, so it changes when a file is moved or renamed on disk,
        // unlike Drive's fixed ids.
        return root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    private JsonObject metadata(File file) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("kind", "drive#file");
        metadata.addProperty("id", id(file));
        metadata.addProperty("title", file.equals(root) ? "My Drive" : file.getName());
        // Every file is reported as application/octet-stream, whatever mimeType it was inserted
        // with, whereas Drive keeps the given type.
        metadata.addProperty("mimeType", file.isDirectory() ? FOLDER : "application/octet-stream");
        if (!file.isDirectory()) {
            metadata.addProperty("fileSize", String.valueOf(file.length()));
        }
        JsonArray parents = new JsonArray();
        if (!file.equals(root)) {
            JsonObject parent = new JsonObject();
            parent.addProperty("id", id(file.getParentFile()));
            parents.add(parent);
        }
        metadata.add("parents", parents);
        JsonObject labels = new JsonObject();
        labels.addProperty("trashed", false);
        metadata.add("labels", labels);
        return metadata;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        json(exchange, code, body);
    }

    private static void json(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
