/*
 * Replacement backend (stand-in, not the real service): a small HTTP server on 127.0.0.1 for both apps'
 * server calls. It keeps a JSON store, starts from the files stubs/seed/*.json (in name order, each a JSON object whose
 * top-level arrays are joined into one store), stores what the apps send and answers
 * from what it holds. OAuth signatures and Authorization headers are accepted as they come.
 * Each class *Endpoints registers its endpoints (register(StubServer)); the constructor calls them in a
 * fixed order, since a request goes to the first route that matches.
 * Run alone: java -cp <test classpath> com.lorverio.stubserver.StubServer [port]
 */
package com.lorverio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request as a handler sees it. */
    public static class Request {
        public String method, path, body;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] raw;
        public Matcher match;

        public String param(String name) {
            String v = query.get(name);
            if (v == null) v = form.get(name);
            return v;
        }

        /** The body as a JSON object (empty object when it is no JSON). */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            return null;
        }
    }

    /** What a handler answers. */
    public static class Response {
        public final int status;
        public final String type, body;

        public Response(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public interface Handler {
        Response handle(Request r) throws Exception;
    }

    private static class Route {
        String method;
        Pattern path;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer server;
    /** The store: top-level collections by name, started from the seed file. */
    public final JSONObject db;

    public StubServer() throws Exception {
        db = new JSONObject();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> d = Files.newDirectoryStream(Paths.get(seedDir()), "*.json")) {
            d.forEach(files::add);
        }
        Collections.sort(files);
        for (Path f : files) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            for (Iterator<String> k = part.keys(); k.hasNext(); ) {
                String name = k.next();
                Object v = part.get(name);
                if (v instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) v).length(); i++) list(name).put(((JSONArray) v).get(i));
                } else {
                    db.put(name, v);
                }
            }
        }
        IvitalDashboardEndpoints.register(this);
        IvitalPatientEndpoints.register(this);
        AppointmentEndpoints.register(this);
        LoginEndpoints.register(this);
        ShopWalletRecordsEndpoints.register(this);
        LifeLogComplaintEndpoints.register(this);
        ProfileMenuEndpoints.register(this);
    }

    private static String seedDir() {
        String d = System.getProperty("stub.seed");
        return d != null ? d : "stubs/seed";
    }

    /** Registers a handler for a method ("GET", "POST", or "*") and a path regex (matched on the whole path). */
    public void on(String method, String pathRegex, Handler h) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(pathRegex);
        r.handler = h;
        routes.add(r);
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ : the address the apps' setting takes. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** "METHOD path" of each request served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public synchronized JSONArray list(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(name, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The first object of collection {@code name} whose {@code key} equals {@code value}, or null. */
    public synchronized JSONObject find(String name, String key, String value) {
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(key, null))) return o;
        }
        return null;
    }

    public static Response json(Object body) {
        return new Response(200, "application/json", String.valueOf(body));
    }

    public static Response text(String body) {
        return new Response(200, "text/plain", body);
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        req.headers = ex.getRequestHeaders();
        parse(ex.getRequestURI().getRawQuery(), req.query);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            req.raw = b.toByteArray();
        }
        req.body = new String(req.raw, StandardCharsets.UTF_8);
        String ct = req.header("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(req.body, req.form);
        synchronized (this) {
            log.add(req.method + " " + req.path);
        }
        Response res = new Response(404, "text/plain", "no such endpoint: " + req.method + " " + req.path);
        try {
            for (Route r : routes) {
                Matcher m = r.path.matcher(req.path);
                if ((r.method.equals("*") || r.method.equalsIgnoreCase(req.method)) && m.matches()) {
                    req.match = m;
                    synchronized (this) {
                        res = r.handler.handle(req);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            res = new Response(500, "text/plain", String.valueOf(e));
        }
        byte[] out = res.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.type + "; charset=utf-8");
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("stub server at " + s.url());
    }
}
