/*
 * Stand-in for the event web API that Const.WEB_API_URL names, which can't be reached here. It
 * answers the eight GET requests the app makes, on 127.0.0.1, from the data file it loads; it
 * checks logins against the file's users and keeps (and prints) the device tokens, quiz answers
 * and questions sent to it.
 */
package com.telviza.hyundai.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telviza.hyundai.model.Const;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventApiServer {

    public static final String DATA_FILE = "stubs/host/event-data.json";

    public volatile boolean surveyOpen;
    /** Device token of each user's last login, by user id. */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** Queries of submit_quiz_answer and of submit_question, in the order they came. */
    public final List<Map<String, String>> answers = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> questions = new CopyOnWriteArrayList<>();

    /** What the server answers from, loaded from the data file. */
    public final JSONObject data;
    private final HttpServer server;

    public EventApiServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        surveyOpen = data.getBoolean("survey_open");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/api.php", this::handle);
        server.start();
    }

    /** Serves the data file and points the app's Const.WEB_API_URL at this server. */
    public static EventApiServer serveApp() throws IOException, JSONException {
        EventApiServer server = new EventApiServer(DATA_FILE);
        Const.WEB_API_URL = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/api/api.php?";
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        try {
            Object result = answer(parse(exchange.getRequestURI().getRawQuery()));
            if (result == null) {
                status = 400;
                body = "{\"error\":\"unknown request or api key\"}";
            } else {
                body = new JSONObject().put("result", result).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = "{\"error\":\"bad data file\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(Map<String, String> query) throws JSONException {
        if (!"1234".equals(query.get("apiKey")) || query.get("request") == null) {
            return null;
        }
        switch (query.get("request")) {
            case "survey_available":
                return surveyOpen ? "1" : "0";
            case "valid_user":
                return validUser(query);
            case "quiz_questions":
                return data.getJSONArray("quizzes");
            case "submit_quiz_answer":
                return keep(answers, query);
            case "submit_question":
                return keep(questions, query);
            case "get_faqs":
                return data.getJSONArray("faqs");
            case "get_external_links":
                return data.getJSONArray("links");
            case "survey_questions":
                return data.getJSONArray("survey_questions");
            default:
                return null;
        }
    }

    private String validUser(Map<String, String> query) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("last_name").equalsIgnoreCase(query.get("last_name"))
                    && user.getString("last_four").equals(query.get("last_four"))) {
                String id = user.getString("id");
                String token = String.valueOf(query.get("device_token"));
                deviceTokens.put(id, token);
                System.out.println("event api: user " + id + " logged in, device_token=" + token);
                return id;
            }
        }
        System.out.println("event api: login refused for last_name=" + query.get("last_name"));
        return "invalid user";
    }

    private String keep(List<Map<String, String>> list, Map<String, String> query) {
        list.add(query);
        System.out.println("event api: kept " + query);
        return "1";
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
