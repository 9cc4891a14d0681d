/*
 * Stand-in for the app's API server, which can't be had here: it listens on 127.0.0.1 and answers
 * every path with the JSON document kept for it in a data folder, printing each request (method,
 * path, parameters). For a request path/to/call with parameters it answers the first file found
 * of path/to/call/<name>=<value>.json (parameters in order), then path/to/call.json; where none
 * is kept, {"code":0}.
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
        String body = request.getBody().readUtf8();
        if (!body.isEmpty() && !body.startsWith("{")) {
            for (String pair : body.split("&")) {
                try {
                    params.add(URLDecoder.decode(pair, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        System.out.println("[api] " + request.getMethod() + " /" + path + " " + params
                + (body.startsWith("{") ? " " + body : ""));
        List<File> candidates = new ArrayList<>();
        for (String param : params) candidates.add(new File(dataDir, path + "/" + param + ".json"));
        candidates.add(new File(dataDir, path + ".json"));
        String answer = "{\"code\":0}";
        for (File file : candidates) {
            if (file.isFile()) {
                try {
                    answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
                break;
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer);
    }
}
