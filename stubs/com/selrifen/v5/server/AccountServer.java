// Stand-in for the SDK's account server (a game's server is not rebuilt): a small HTTP server on
// 127.0.0.1, accounts in memory, seeded by its caller. It answers NetworkOperator's form posts
// with JSON as the login screen reads it: status, error_code, message and data.
package com.selrifen.v5.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountServer implements HttpHandler {

    private final HttpServer server;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, JSONObject> linkedAccounts = new HashMap<>();
    private final Map<String, String> walletTokens = new HashMap<>();
    private final List<String[]> events = new ArrayList<>();
    private int nextUserId = 100001;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address to write into the SDK's "server_url" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an account for username and password login and returns its user id. */
    public synchronized String addAccount(String username, String password, String email) throws JSONException {
        JSONObject account = newAccount(username, email).put("password", password);
        accounts.put(username, account);
        return account.getString("user_id");
    }

    /** The tracked events so far, each as {event_key, event_params}. */
    public synchronized List<String[]> getEvents() {
        return new ArrayList<>(events);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        byte[] answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/login")) {
            JSONObject account = accounts.get(form.get("username"));
            if (account == null || !account.getString("password").equals(form.get("password"))) {
                return refuse(101, "Wrong username or password");
            }
            return success(session(account));
        } else if (path.equals("/quick_login")) {
            String deviceId = form.get("device_id");
            if (isEmpty(deviceId)) {
                return refuse(102, "Missing device id");
            }
            boolean firstLogin = !linkedAccounts.containsKey("guest:" + deviceId);
            JSONObject account = linkedAccount("guest", deviceId);
            JSONObject guest = new JSONObject()
                    .put("user_id", account.getString("user_id"))
                    .put("username", account.getString("username"))
                    .put("email", account.getString("email"))
                    .put("require_update_password", true)
                    .put("token", new JSONObject().put("access_token", UUID.randomUUID().toString()));
            return success(new JSONArray().put(guest)).put("first_login", firstLogin ? 1 : 0);
        } else if (path.equals("/login_facebook") || path.equals("/login_google") || path.equals("/login_wallet")) {
            String token = form.get("access_token");
            if (isEmpty(token)) {
                return refuse(103, "Invalid access token");
            }
            return success(session(linkedAccount(path.substring("/login_".length()), token)));
        } else if (path.equals("/wallet_access_token")) {
            String code = form.get("code");
            if (isEmpty(code)) {
                return refuse(104, "Invalid code");
            }
            if (!walletTokens.containsKey(code)) {
                walletTokens.put(code, UUID.randomUUID().toString());
            }
            return new JSONObject().put("access_token", walletTokens.get(code));
        } else if (path.equals("/event_tracking")) {
            events.add(new String[]{form.get("event_key"), form.get("event_params")});
            return success(null);
        }
        return refuse(404, "Unknown request " + path);
    }

    private JSONObject newAccount(String username, String email) throws JSONException {
        return new JSONObject().put("user_id", String.valueOf(nextUserId++)).put("username", username).put("email", email);
    }

    /** The one account of a device or of a sign-in token, made on its first login. */
    private JSONObject linkedAccount(String kind, String key) throws JSONException {
        if (!linkedAccounts.containsKey(kind + ":" + key)) {
            linkedAccounts.put(kind + ":" + key, newAccount(kind + "_" + nextUserId, ""));
        }
        return linkedAccounts.get(kind + ":" + key);
    }

    private static JSONObject session(JSONObject account) throws JSONException {
        return new JSONObject()
                .put("access_token", UUID.randomUUID().toString())
                .put("user_id", account.getString("user_id"))
                .put("username", account.getString("username"))
                .put("email", account.getString("email"));
    }

    private static JSONObject success(Object data) throws JSONException {
        return new JSONObject().put("status", true).put("error_code", 0).put("message", "OK").put("data", data);
    }

    private static JSONObject refuse(int errorCode, String message) throws JSONException {
        return new JSONObject().put("status", false).put("error_code", errorCode).put("message", message);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
