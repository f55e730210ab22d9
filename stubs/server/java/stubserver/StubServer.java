/*
 * Stand-in for the app's backend (its API, data API, file server, company server and update feed),
 * which can't be had. An HTTP server on 127.0.0.1 that answers each path with the data file named
 * after it: <data>/<path> when that file exists (images and other files, served as they are), else
 * <data>/<path>.json; with several data folders, the first that has the file answers. A path that
 * none has answers 404. A multipart upload is stored in a temporary
 * folder, served under /uploaded/, and "${path}" in the answer stands for the stored file's path; an
 * upload to a path that no data names is answered by the data of the nearest folder above it.
 * "${server}" in an answer stands for this server's own address (http://127.0.0.1:PORT), so that
 * data can name URLs of its own files and of the other servers it stands for. Every request is
 * recorded (method, path, query, body) so that a run can read what the app sent.
 *
 * Run: java stubserver.StubServer PORT [DATA_DIR...]   (GET /__requests lists what was recorded)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {

    /** One request as the server got it. */
    public static class Recorded {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> form;

        Recorded(String method, String path, String query, String body, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + form;
        }
    }

    private final List<File> dataDirs = new ArrayList<>();
    private final File uploadDir;
    private final HttpServer server;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<Recorded>());

    public StubServer(int port, File... dataDirs) throws IOException {
        for (File dir : dataDirs) {
            this.dataDirs.add(dir.getCanonicalFile());
        }
        this.uploadDir = Files.createTempDirectory("stubserver").toFile().getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        File[] dirs = new File[Math.max(1, args.length - 1)];
        dirs[0] = new File("stubs/server/data");
        for (int i = 1; i < args.length; i++) {
            dirs[i - 1] = new File(args[i]);
        }
        new StubServer(Integer.parseInt(args[0]), dirs);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last recorded request whose path ends with the given suffix, or null. */
    public Recorded last(String pathSuffix) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathSuffix)) {
                return all.get(i);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String bodyText = new String(body, StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        if (query != null) {
            parseForm(query, form);
        }
        String storedPath = null;
        if (contentType != null && contentType.startsWith("multipart/")) {
            storedPath = storeUpload(body, contentType, form);
            bodyText = "";
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(bodyText, form);
        }
        requests.add(new Recorded(exchange.getRequestMethod(), path, query, bodyText, form));

        if ("/__requests".equals(path)) {
            StringBuilder list = new StringBuilder();
            for (Recorded r : requests()) {
                list.append(r).append('\n');
            }
            send(exchange, 200, "text/plain; charset=utf-8", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = URLDecoder.decode(path, "UTF-8");
        File file = name.startsWith("/uploaded/")
                ? find(uploadDir, name.substring("/uploaded".length())) : null;
        if (file == null) {
            file = findInData(name);
        }
        // An upload to folders that no data names (the app adds a day folder) is answered by the nearest above.
        while (file == null && storedPath != null && name.lastIndexOf('/') > 0) {
            name = name.substring(0, name.lastIndexOf('/'));
            file = findInData(name);
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] answer = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            String json = new String(answer, StandardCharsets.UTF_8);
            if (storedPath != null) {
                json = json.replace("${path}", storedPath);
            }
            json = json.replace("${server}", url());
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type == null ? "application/octet-stream" : type, answer);
        }
    }

    /** The file of the first data folder that answers the path, or null. */
    private File findInData(String name) throws IOException {
        for (File dir : dataDirs) {
            File file = find(dir, name);
            if (file != null) {
                return file;
            }
        }
        return null;
    }

    /** The file that answers the path in one folder, or null. */
    private static File find(File root, String name) throws IOException {
        File file = new File(root, name);
        if (!file.isFile()) {
            file = new File(root, name + ".json");
        }
        return file.isFile() && file.getCanonicalPath().startsWith(root.getPath()) ? file : null;
    }

    /** Stores each file part in the upload folder and returns the path it is served at. */
    private String storeUpload(byte[] body, String contentType, Map<String, String> form) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String stored = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String fieldName = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                form.put(fieldName, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                continue;
            }
            File target = new File(uploadDir, System.nanoTime() + "_" + new File(fileName).getName());
            Files.write(target.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
            stored = "/uploaded/" + target.getName();
            form.put(fieldName, stored);
        }
        return stored;
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int start = headers.indexOf(key);
        if (start < 0) {
            key = ";" + name + "=\"";
            start = headers.indexOf(key);
        }
        if (start < 0) {
            return null;
        }
        start += key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static void parseForm(String encoded, Map<String, String> form) throws IOException {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }
}
