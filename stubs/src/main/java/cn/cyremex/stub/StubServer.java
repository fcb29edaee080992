/*
 * Stand-in for the enterprise WeChat API server. No real API server can be reached here, so this
 * small working server takes what the two SDKs send, keeps its state in memory and answers with
 * the keys the SDKs read (see shared/stub-api.md). It is not the real service.
 */
package cn.cyremex.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stub server: HTTP plumbing, routing under /cgi-bin/, and the token rules every call shares.
 * The calls themselves live in {@link ContactApi}, {@link MessageApi} and {@link CorpApi}.
 */
public class StubServer {

    static final ObjectMapper JSON = new ObjectMapper();
    static final int TOKEN_LIFETIME_SECONDS = 7200;

    /** Paths that need no access_token. */
    private static final Set<String> PUBLIC_PATHS = Set.of("gettoken", "connect/oauth2/authorize", "3rdapp/install");

    /** An answer of the stub's own: an error code the SDK reads from the body. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A redirect, as the sign-in and install stand-in pages answer. */
    record Redirect(String location) {
    }

    /** Raw bytes served as they are (images from media/uploadimg). */
    record RawFile(byte[] bytes, String contentType) {
    }

    /** One call: its query parameters, its JSON body and its uploaded file part. */
    static class Call {
        final Map<String, String> query;
        final JsonNode body;
        final Multipart.Part media;

        Call(Map<String, String> query, JsonNode body, Multipart.Part media) {
            this.query = query;
            this.body = body;
            this.media = media;
        }

        /** A parameter from the query, else from the JSON body; null when neither has it. */
        String param(String name) {
            String value = query.get(name);
            if (value == null && body.hasNonNull(name)) {
                value = body.get(name).asText();
            }
            return value;
        }

        String required(String name, int code) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(code, "missing " + name);
            }
            return value;
        }

        int requiredInt(String name, int code) {
            String value = required(name, code);
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(40035, "invalid " + name + ": " + value);
            }
        }
    }

    interface Handler {
        Object handle(Call call);
    }

    final String corpId;
    final String corpSecret;
    final int agentId;
    private final int requestedPort;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> endedTokens = new HashSet<>();
    final ContactApi contacts;
    final CorpApi corp;
    private final MessageApi messageApi;
    private HttpServer server;

    public StubServer(int port, String corpId, String corpSecret, int agentId, Path stateFile) throws IOException {
        this.requestedPort = port;
        this.corpId = corpId;
        this.corpSecret = corpSecret;
        this.agentId = agentId;
        JsonNode state = stateFile == null ? JSON.createObjectNode() : JSON.readTree(stateFile.toFile());
        routes.put("gettoken", this::getToken);
        contacts = new ContactApi(this, state);
        corp = new CorpApi(this, state);
        messageApi = new MessageApi(this);
        contacts.register(routes);
        corp.register(routes);
        messageApi.register(routes);
    }

    /** Starts listening on the loopback address; port 0 picks a free one. */
    public synchronized StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The API base the SDKs are pointed at, ending in /cgi-bin. */
    public String getBaseUrl() {
        return "http://" + getHost() + ":" + getPort() + "/cgi-bin";
    }

    /** Where this server serves a stored file (uploaded images, QR codes, avatars). */
    String fileUrl(String name) {
        return "http://" + getHost() + ":" + getPort() + "/files/" + name;
    }

    String getHost() {
        return server.getAddress().getAddress().getHostAddress();
    }

    /** Ends every token issued so far before its time, as a real server may do. */
    public synchronized void expireAllTokens() {
        endedTokens.addAll(tokens.keySet());
    }

    synchronized String issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis());
        return token;
    }

    private Object getToken(Call call) {
        String id = call.required("corpid", 41002);
        String secret = call.required("corpsecret", 41004);
        // Any wrong corpid or corpsecret gets 40001 here, while the real service answers a wrong
        // corpid with 40013 and keeps 40001 for a bad secret.
        if (!id.equals(corpId) || !secret.equals(corpSecret)) {
            throw new ApiError(40001, "invalid credential: corpid or corpsecret is wrong");
        }
        ObjectNode answer = JSON.createObjectNode();
        // Each gettoken call issues a fresh token and leaves the earlier ones valid, while the
        // real service gives back the same token for as long as it is still valid.
        answer.put("access_token", issueToken());
        answer.put("expires_in", TOKEN_LIFETIME_SECONDS);
        return answer;
    }

    private void checkToken(String token) {
        if (token == null || token.isEmpty()) {
            throw new ApiError(41001, "access_token missing");
        }
        Long issued = tokens.get(token);
        if (issued == null) {
            throw new ApiError(40014, "invalid access_token");
        }
        if (endedTokens.contains(token) || System.currentTimeMillis() - issued > TOKEN_LIFETIME_SECONDS * 1000L) {
            throw new ApiError(42001, "access_token expired");
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                RawFile file = messageApi.servedFile(path.substring("/files/".length()));
                if (file == null) {
                    sendJson(exchange, 404, error(40007, "no such file"));
                } else {
                    send(exchange, 200, file.contentType(), file.bytes());
                }
                return;
            }
            String name = path.startsWith("/cgi-bin/") ? path.substring("/cgi-bin/".length()) : null;
            Handler handler = name == null ? null : routes.get(name);
            if (handler == null) {
                sendJson(exchange, 404, error(404, "no such API: " + path));
                return;
            }
            Object result;
            try {
                Call call = readCall(exchange);
                if (!PUBLIC_PATHS.contains(name)) {
                    checkToken(call.query.get("access_token"));
                }
                result = handler.handle(call);
            } catch (ApiError e) {
                sendJson(exchange, 200, error(e.code, e.getMessage()));
                return;
            }
            if (result instanceof Redirect redirect) {
                exchange.getResponseHeaders().set("Location", redirect.location());
                exchange.sendResponseHeaders(302, -1);
            } else if (result instanceof ObjectNode fields) {
                ObjectNode answer = error(0, "ok");
                answer.setAll(fields);
                sendJson(exchange, 200, answer);
            } else {
                sendJson(exchange, 200, (JsonNode) result);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, error(-1, "stub failure: " + e));
        }
    }

    private static ObjectNode error(int code, String message) {
        ObjectNode node = JSON.createObjectNode();
        node.put("errcode", code);
        node.put("errmsg", message);
        return node;
    }

    private Call readCall(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonNode body = JSON.createObjectNode();
        Multipart.Part media = null;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            media = Multipart.part(bytes, contentType, "media");
        } else if (bytes.length > 0) {
            try {
                body = JSON.readTree(bytes);
            } catch (IOException e) {
                throw new ApiError(40035, "body is not JSON");
            }
            if (!body.isObject()) {
                body = JSON.createObjectNode();
            }
        }
        return new Call(query, body, media);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonNode body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", JSON.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the stub: {@code --port 8080 --corp-id ID --corp-secret SECRET --agent-id 1000001
     * [--state state.json]}.
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        String state = options.get("--state");
        StubServer stub = new StubServer(
                Integer.parseInt(options.getOrDefault("--port", "8080")),
                options.getOrDefault("--corp-id", "your-corp-id"),
                options.getOrDefault("--corp-secret", "your-corp-secret"),
                Integer.parseInt(options.getOrDefault("--agent-id", "1000001")),
                state == null ? null : Path.of(state)).start();
        System.out.println("[stub] enterprise WeChat API stand-in listening at " + stub.getBaseUrl());
    }
}
