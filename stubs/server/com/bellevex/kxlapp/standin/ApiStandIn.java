/*
 * Stand-in for the app's API server, which can't be had here: it listens on 127.0.0.1 and answers
 * every path with the JSON document kept for it in a data folder, printing each request (method,
 * path, parameters). For a request path/to/call with parameters it answers the first file found
 * of path/to/call/<name>=<value>.json (parameters in order, a JSON body's plain fields among them),
 * then path/to/call.json; where none
 * is kept, {"code":0}. A path that names a file in the data folder itself (a PDF, a video) is
 * served as that file, honouring a Range header as downloaders ask (206 with Content-Range).
 * In an answer, {{server}} stands for the stand-in's own address (http://127.0.0.1:port), whose
 * port changes from run to run, so that an answer can name a file that the stand-in serves.
 * A PUT (an upload through the OSS SDK) is kept as that file in the data folder and printed.
 */
package com.bellevex.kxlapp.standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiStandIn extends Dispatcher {
    /** Every call received, as printed ("POST /ask/addAskOrder [productIds=p-1, ...]"), for the tests. */
    public static final List<String> REQUESTS = java.util.Collections.synchronizedList(new ArrayList<>());
    private final File dataDir;
    private final MockWebServer server = new MockWebServer();

    public ApiStandIn(File dataDir) {
        this.dataDir = dataDir;
        server.setDispatcher(this);
    }

    /** Starts listening and returns the base URL that the app is to call. */
    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server.url("/").toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("^/+|/+$", "");
        List<String> params = new ArrayList<>();
        for (int i = 0; i < url.querySize(); i++) {
            params.add(url.queryParameterName(i) + "=" + url.queryParameterValue(i));
        }
        if ("PUT".equals(request.getMethod())) return keepUpload(path, request);
        String body = request.getBody().readUtf8();
        if (body.startsWith("{")) {
            // A JSON body's plain fields count as parameters too (a page asked for: current=2).
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> field
                    : com.google.gson.JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (field.getValue().isJsonPrimitive()) params.add(field.getKey() + "=" + field.getValue().getAsString());
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                try {
                    params.add(URLDecoder.decode(pair, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        String line = request.getMethod() + " /" + path + " " + params + (body.startsWith("{") ? " " + body : "");
        System.out.println("[api] " + line);
        REQUESTS.add(line);
        File served = new File(dataDir, path);
        if (!path.isEmpty() && served.isFile()) return serveFile(served, request.getHeader("Range"));
        List<File> candidates = new ArrayList<>();
        for (String param : params) candidates.add(new File(dataDir, path + "/" + param + ".json"));
        candidates.add(new File(dataDir, path + ".json"));
        String answer = "{\"code\":0}";
        for (File file : candidates) {
            if (file.isFile()) {
                try {
                    answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                            .replace("{{server}}", url.scheme() + "://" + url.host() + ":" + url.port());
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
                break;
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer);
    }

    /**
     * The OSS endpoint that the OSS-token answer names ({{server}}). The OSS SDK's PUT of
     * an object (path bucket/key, as the SDK addresses an endpoint given by IP) is kept under the
     * data folder at that path, so that the object's URL serves it back, and printed.
     */
    private MockResponse keepUpload(String path, RecordedRequest request) {
        File kept = new File(dataDir, path);
        kept.getParentFile().mkdirs();
        try {
            Files.write(kept.toPath(), request.getBody().readByteArray());
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
        System.out.println("[oss] PUT /" + path + " " + kept.length() + " bytes, kept as " + kept);
        return new MockResponse().setHeader("ETag", "\"" + Long.toHexString(kept.length()) + "\"")
                .setHeader("x-oss-request-id", Long.toHexString(System.nanoTime()));
    }

    private static MockResponse serveFile(File file, String range) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
        MockResponse response = new MockResponse().setHeader("Accept-Ranges", "bytes")
                .setHeader("Content-Type", "application/octet-stream");
        java.util.regex.Matcher m = range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m == null || !m.matches()) return response.setBody(new okio.Buffer().write(bytes));
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
        if (from > to) return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
        return response.setResponseCode(206)
                .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length)
                .setBody(new okio.Buffer().write(bytes, from, to - from + 1));
    }
}
