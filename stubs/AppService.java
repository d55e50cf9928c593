/*
 * Stand-in for the upload service that Helper.UploadRequest calls,
 * http://app.service.example/service.php, which can't be reached from here. stubs/hosts points
 * that host name at this machine (-Djdk.net.hosts.file=stubs/hosts).
 *
 * POST /service.php?c=sendrequest&fname=…&lname=…&title=…&desc=…&phone=…&email=…&city=…&state=…
 * with the photo as the multipart/form-data part "image": the request's fields and its photo are
 * stored in a new folder request-N under the folder given, and the answer is
 * {"success":true,"error":""}. A missing required field or photo, or another command, answers
 * success false with an error that says what was wrong.
 *
 * Run: java stubs/AppService.java FOLDER [PORT]   (port 80 by default)
 * Tests start it in-process with AppService.start(port, folder).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppService {
    static final String[] REQUIRED = {"fname", "lname", "desc", "city", "state", "email"};

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/AppService.java FOLDER [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(port, new File(args[0]));
        System.out.println("Upload service stand-in on 127.0.0.1:" + port + ", storing requests in " + args[0]);
    }

    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service.php", exchange -> {
            try {
                String error = "POST".equals(exchange.getRequestMethod()) ? handle(exchange, folder) : "use POST";
                answer(exchange, error);
            } catch (RuntimeException | IOException e) {
                answer(exchange, "bad request: " + e.getMessage());
            }
        });
        server.start();
        return server;
    }

    /** Stores a valid request; returns "" when stored, otherwise what was wrong. */
    static String handle(HttpExchange exchange, File folder) throws IOException {
        Map<String, String> fields = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!"sendrequest".equals(fields.get("c")))
            return "unknown command";
        List<String> missing = new ArrayList<>();
        for (String name : REQUIRED)
            if (fields.getOrDefault(name, "").trim().isEmpty())
                missing.add(name);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Part image = findPart(exchange.getRequestHeaders().getFirst("Content-Type"), body, "image");
        if (image == null || image.data.length == 0)
            missing.add("image");
        if (!missing.isEmpty())
            return "missing " + String.join(", ", missing);

        File request;
        synchronized (AppService.class) {
            int n = 1;
            while (new File(folder, "request-" + n).exists())
                n++;
            request = new File(folder, "request-" + n);
            request.mkdirs();
        }
        Properties stored = new Properties();
        stored.putAll(fields);
        try (OutputStream out = new FileOutputStream(new File(request, "fields.properties"))) {
            stored.store(out, null);
        }
        Files.write(new File(request, new File(image.filename).getName()).toPath(), image.data);
        return "";
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (query == null)
            return fields;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static class Part {
        String filename;
        byte[] data;
    }

    /** The part of a multipart/form-data body with the given name, or null. */
    static Part findPart(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.startsWith("multipart/form-data"))
            return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0)
            return null;
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;  // past the delimiter's CRLF
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next)
                return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                Part part = new Part();
                int f = headers.indexOf("filename=\"");
                part.filename = f < 0 ? name : headers.substring(f + 10, headers.indexOf('"', f + 10));
                part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);  // less the CRLF before the delimiter
                return part;
            }
            start = next;
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static void answer(HttpExchange exchange, String error) throws IOException {
        String json = "{\"success\":" + error.isEmpty() + ",\"error\":\""
                + error.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
