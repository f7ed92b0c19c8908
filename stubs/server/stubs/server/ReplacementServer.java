// Replacement server (runs on this machine) for the outside HTTP services the app talks to:
//  - flight service: GET/PUT /api/v2/tools/{name} (a version table), POST/GET /api/v2/flight_metadata
//    (validates, stores and returns the record);
//  - airspace service REST API: GET /oauth/token (client credentials, tokens that expire),
//    GET /api/drones/{model}/{serial}, POST /api/drones, GET /api/drones/{id}/mqtt-topic;
//  - geocoding: GET /geocoding/v5/mapbox.places/{query}.json, searching the small place list below;
//  - S3 object PUT/GET/HEAD /{bucket}/{key} (stores the bytes, aws-chunked bodies decoded);
//  - Cognito Identity (GetId, GetCredentialsForIdentity) as a plain stand-in;
//  - Mixpanel's /track and /engage (records the events), /decide (empty answer).
// The MQTT broker is Debian's mosquitto (stubs/server/mosquitto.conf).
// Start: java -cp <test class path> stubs.server.ReplacementServer PORT [CLIENT_ID CLIENT_SECRET]
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ReplacementServer implements HttpHandler {

    /** Places the geocoder searches: name, short text, longitude, latitude. */
    private static final Object[][] PLACES = {
            {"Golden Gate Park, San Francisco, California, United States", "Golden Gate Park", -122.4862, 37.7694},
            {"Googleplex, Mountain View, California, United States", "Googleplex", -122.0840, 37.4220},
            {"Central Park, New York, New York, United States", "Central Park", -73.9654, 40.7829},
            {"Denver International Airport, Denver, Colorado, United States", "Denver International Airport", -104.6737, 39.8561},
            {"Austin, Texas, United States", "Austin", -97.7431, 30.2672},
            {"Dallas, Texas, United States", "Dallas", -96.7970, 32.7767},
            {"Sydney Opera House, Sydney, New South Wales, Australia", "Sydney Opera House", 151.2153, -33.8568},
            {"Hyde Park, London, England, United Kingdom", "Hyde Park", -0.1657, 51.5073},
            {"Eiffel Tower, Paris, France", "Eiffel Tower", 2.2945, 48.8584},
            {"Mount Rainier, Washington, United States", "Mount Rainier", -121.7603, 46.8523},
    };

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String clientId;
    private final String clientSecret;

    private final Map<String, String[]> tools = new HashMap<>();
    private final List<JsonObject> flightMetadata = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private long tokenLifetimeMs = 3600 * 1000L;
    private int tokensIssued;
    private final Map<String, JsonObject> drones = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();

    public ReplacementServer(int port, String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        tools.put("PM_INFLIGHT_ANDROID", new String[]{"1.0.0", "1.0.0"});
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ReplacementServer s = new ReplacementServer(port, args.length > 1 ? args[1] : "inflight-local",
                args.length > 2 ? args[2] : "local-secret");
        System.out.println("Replacement server on " + s.url(""));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- read-back and control for tests ----

    public synchronized void setTool(String name, String minVersion, String latestVersion) {
        tools.put(name, new String[]{minVersion, latestVersion});
    }

    public synchronized List<JsonObject> flightMetadata() {
        return new ArrayList<>(flightMetadata);
    }

    /** Makes every token issued so far expire now. */
    public synchronized void expireTokens() {
        for (Map.Entry<String, Long> e : tokens.entrySet()) {
            e.setValue(System.currentTimeMillis() - 1);
        }
    }

    public synchronized int tokensIssued() {
        return tokensIssued;
    }

    public synchronized List<JsonObject> drones() {
        return new ArrayList<>(drones.values());
    }

    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public synchronized List<String> objectKeys() {
        return new ArrayList<>(objects.keySet());
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    // ---- dispatch ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.startsWith("/api/v2/tools/")) {
                    tool(ex, method, path.substring("/api/v2/tools/".length()), body);
                } else if (path.startsWith("/api/v2/flight_metadata")) {
                    metadata(ex, method, path, body);
                } else if (path.equals("/oauth/token")) {
                    token(ex);
                } else if (path.startsWith("/api/drones")) {
                    drones(ex, method, path, body);
                } else if (path.startsWith("/geocoding/v5/mapbox.places/") && path.endsWith(".json")) {
                    geocode(ex, path.substring("/geocoding/v5/mapbox.places/".length(), path.length() - 5));
                } else if (path.equals("/track") || path.equals("/engage")) {
                    mixpanel(ex, body);
                } else if (path.equals("/decide")) {
                    send(ex, 200, "{}");
                } else if (method.equals("POST") && ex.getRequestHeaders().getFirst("X-Amz-Target") != null) {
                    cognito(ex, ex.getRequestHeaders().getFirst("X-Amz-Target"));
                } else {
                    s3(ex, method, path.substring(1), body);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 400, message(String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    // ---- flight service ----

    private void tool(HttpExchange ex, String method, String name, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            tools.put(name, new String[]{in.get("minVersion").getAsString(), in.get("latestVersion").getAsString()});
        }
        String[] versions = tools.get(name);
        if (versions == null) {
            send(ex, 404, message("unknown tool " + name));
            return;
        }
        JsonObject tool = new JsonObject();
        tool.addProperty("name", name);
        tool.addProperty("minVersion", versions[0]);
        tool.addProperty("latestVersion", versions[1]);
        JsonObject out = new JsonObject();
        out.add("tool", tool);
        send(ex, 200, out.toString());
    }

    private void metadata(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        if (method.equals("GET")) {
            String rest = path.substring("/api/v2/flight_metadata".length());
            if (rest.length() > 1) {
                int id = Integer.parseInt(rest.substring(1));
                if (id < 1 || id > flightMetadata.size()) {
                    send(ex, 404, message("no flight metadata " + id));
                } else {
                    send(ex, 200, flightMetadata.get(id - 1).toString());
                }
            } else {
                send(ex, 200, gson.toJson(flightMetadata));
            }
            return;
        }
        String error;
        JsonObject record = null;
        try {
            record = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            error = validateMetadata(record);
        } catch (RuntimeException e) {
            error = "malformed JSON: " + e.getMessage();
        }
        if (error != null) {
            send(ex, 400, message(error));
            return;
        }
        record.addProperty("id", flightMetadata.size() + 1);
        flightMetadata.add(record);
        send(ex, 201, record.toString());
    }

    /** Returns what is wrong with the record, or null. */
    private String validateMetadata(JsonObject record) {
        String type = record.has("surveyType") ? record.get("surveyType").getAsString() : null;
        if (!"area".equals(type) && !"video".equals(type)) {
            return "surveyType must be area or video";
        }
        if (!record.has("surveyFiles") || !record.get("surveyFiles").isJsonArray()) {
            return "surveyFiles must be an array";
        }
        for (JsonElement file : record.getAsJsonArray("surveyFiles")) {
            if (!file.isJsonObject() || !file.getAsJsonObject().has("filename")
                    || file.getAsJsonObject().get("filesizeInBytes").getAsLong() < 0) {
                return "each survey file needs a filename and a size";
            }
        }
        if (!record.has("startTime")) {
            return "startTime missing";
        }
        Date start = gson.fromJson(record.get("startTime"), Date.class);
        if (record.has("endTime") && gson.fromJson(record.get("endTime"), Date.class).before(start)) {
            return "endTime before startTime";
        }
        if ("area".equals(type) && record.has("boundsGeojson")
                && !JsonParser.parseString(record.get("boundsGeojson").getAsString()).getAsJsonObject().has("type")) {
            return "boundsGeojson is not GeoJSON";
        }
        return null;
    }

    // ---- airspace service ----

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String id = ex.getRequestHeaders().getFirst("client_id");
        String secret = ex.getRequestHeaders().getFirst("client_secret");
        if (!"client_credentials".equals(query.get("grant_type"))) {
            send(ex, 400, message("unsupported grant_type"));
        } else if (!clientId.equals(id) || !clientSecret.equals(secret)) {
            send(ex, 401, "{\"message\":401,\"errorCode\":401}");
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, System.currentTimeMillis() + tokenLifetimeMs);
            tokensIssued++;
            JsonObject out = new JsonObject();
            out.addProperty("access_token", token);
            out.addProperty("token_type", "bearer");
            out.addProperty("expires_in", tokenLifetimeMs / 1000);
            out.addProperty("scope", query.get("scope"));
            send(ex, 200, out.toString());
        }
    }

    private void drones(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Long expiry = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (expiry == null || expiry < System.currentTimeMillis()) {
            send(ex, 401, "{\"message\":401,\"errorCode\":401}");
            return;
        }
        String[] parts = path.substring(1).split("/");
        if (method.equals("POST") && parts.length == 2) {
            JsonObject identity = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!identity.has("serialNumber") || !identity.has("droneModel")) {
                send(ex, 400, message("serialNumber and droneModel are required"));
                return;
            }
            String key = identity.get("droneModel").getAsString() + "/" + identity.get("serialNumber").getAsString();
            JsonObject drone = drones.get(key);
            if (drone == null) {
                drone = identity;
                int droneId = 1000 + drones.size() + 1;
                drone.addProperty("droneId", droneId);
                drone.addProperty("registrationNumber", "LOCAL-" + droneId);
                JsonObject organization = new JsonObject();
                organization.addProperty("id", 1);
                organization.addProperty("name", "Local organization");
                drone.add("organization", organization);
                drones.put(key, drone);
            }
            send(ex, 201, drone.toString());
        } else if (parts.length == 4 && parts[3].equals("mqtt-topic")) {
            for (JsonObject drone : drones.values()) {
                if (drone.get("droneId").getAsString().equals(parts[2])) {
                    send(ex, 200, "{\"telemetryPublishingTopic\":\"telemetry/" + parts[2] + "\"}");
                    return;
                }
            }
            send(ex, 404, "{\"message\":0,\"errorCode\":103}");
        } else if (parts.length == 4) {
            JsonObject drone = drones.get(parts[2] + "/" + parts[3]);
            // An unknown drone is still 200, with the "not registered" error instead of an id.
            send(ex, 200, drone != null ? "{\"droneId\":" + drone.get("droneId") + "}"
                    : "{\"errors\":[{\"errorCode\":103,\"message\":0}]}");
        } else {
            send(ex, 404, message("no such resource"));
        }
    }

    // ---- geocoding ----

    private void geocode(HttpExchange ex, String search) throws IOException {
        // Unlike the Mapbox geocoding API, which requires an access token and searches worldwide
        // data with ranked, fuzzy matching, this keeps only those of the ten fixed places whose
        // full name contains the trimmed, lower-cased query, in list order, and ignores every
        // query parameter; a blank query matches nothing.
        String q = search.trim().toLowerCase();
        JsonArray features = new JsonArray();
        for (Object[] place : PLACES) {
            if (!q.isEmpty() && ((String) place[0]).toLowerCase().contains(q)) {
                // Each feature carries only place_name, text and center, without the type, id and
                // geometry members that Mapbox's features include.
                JsonObject feature = new JsonObject();
                feature.addProperty("place_name", (String) place[0]);
                feature.addProperty("text", (String) place[1]);
                JsonArray center = new JsonArray();
                center.add((Double) place[2]);
                center.add((Double) place[3]);
                feature.add("center", center);
                features.add(feature);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", "FeatureCollection");
        out.add("features", features);
        send(ex, 200, out.toString());
    }

    // ---- S3 and Cognito ----

    private void s3(HttpExchange ex, String method, String key, byte[] body) throws IOException {
        // Unlike S3, neither the request signature nor a Content-MD5 header is checked, and a path
        // with no key after the bucket falls through to 404 instead of creating a bucket as S3's
        // CreateBucket does.
        if (method.equals("PUT") && key.indexOf('/') > 0) {
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
                body = unchunk(body);
            }
            // Only the decoded body is stored under bucket/key; headers sent with the PUT, such as
            // Content-Type and x-amz-meta-*, are dropped, whereas S3 keeps them and returns them
            // on GET and HEAD.
            objects.put(key, body);
            ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            send(ex, 200, "");
        } else if ((method.equals("GET") || method.equals("HEAD")) && objects.containsKey(key)) {
            byte[] data = objects.get(key);
            ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                // A Range header is ignored and the whole object is sent with 200, whereas S3
                // answers a range request with 206 and only the bytes asked for.
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
            }
        } else {
            ex.getResponseHeaders().add("Content-Type", "application/xml");
            send(ex, 404, "<Error><Code>NoSuchKey</Code><Message>" + key + "</Message></Error>");
        }
    }

    /** Decodes an aws-chunked body: "hex-size;chunk-signature=..\r\n data \r\n" until size 0. */
    private static byte[] unchunk(byte[] body) {
        // Chunk signatures are skipped over and never verified, whereas S3 rejects a chunk whose
        // signature does not match; the loop stops at the zero-size chunk, so anything after it is
        // dropped.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private void cognito(HttpExchange ex, String target) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/x-amz-json-1.1");
        if (target.endsWith(".GetId")) {
            send(ex, 200, "{\"IdentityId\":\"us-east-1:" + UUID.randomUUID() + "\"}");
        } else if (target.endsWith(".GetCredentialsForIdentity")) {
            // Unlike Cognito, the request body is not read: the answer always names identity
            // us-east-1:local rather than the one asked for, no earlier GetId result is required,
            // and the fixed access key with random secret and session token would be rejected by
            // real AWS services.
            long expiration = System.currentTimeMillis() / 1000 + 3600;
            send(ex, 200, "{\"IdentityId\":\"us-east-1:local\",\"Credentials\":{\"AccessKeyId\":\"LOCALKEY\","
                    + "\"SecretKey\":\"" + UUID.randomUUID() + "\",\"SessionToken\":\"" + UUID.randomUUID()
                    + "\",\"Expiration\":" + expiration + "}}");
        } else {
            send(ex, 400, "{\"__type\":\"UnknownOperationException\"}");
        }
    }

    // ---- Mixpanel ----

    private void mixpanel(HttpExchange ex, byte[] body) throws IOException {
        // Only a data field in the form body is read; one sent in the URL query, which Mixpanel's
        // /track also accepts, is ignored and answered with 0.
        String data = query(new String(body, StandardCharsets.UTF_8)).get("data");
        if (data == null) {
            send(ex, 200, "0");
            return;
        }
        String json = data.trim().startsWith("[") ? data : new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
        for (JsonElement event : JsonParser.parseString(json).getAsJsonArray()) {
            events.add(event.getAsJsonObject());
        }
        send(ex, 200, "1");
    }

    // ---- helpers ----

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static String message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("message", text);
        return out.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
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

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().add("Content-Type", "application/json");
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
        }
    }
}
