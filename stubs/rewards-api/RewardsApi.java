/*
 * Stand-in for the rewards API (https://rewards-api.example/api/), a server that can't be had here.
 * Run it as it is: java stubs/rewards-api/RewardsApi.java PORT [members.csv]
 * It listens on 127.0.0.1 and answers team.php, withdrawhistory.php and withdraw.php with the JSON
 * that the app reads. Its members (mobile, who referred them, points) come from members.csv beside
 * this file; points and withdrawals change only in memory while it runs.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RewardsApi {
    static final int LEVELS = 7;
    static final Map<String, String> referrals = new LinkedHashMap<>();
    static final Map<String, Integer> points = new HashMap<>();
    static final Map<String, List<String>> history = new HashMap<>();

    public static void main(String[] args) throws IOException {
        String data = args.length > 1 ? args[1] : "stubs/rewards-api/members.csv";
        List<String> lines = Files.readAllLines(Paths.get(data));
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",", -1);
            referrals.put(f[0], f[1]);
            points.put(f[0], Integer.parseInt(f[2]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/team.php", exchange -> answer(exchange, team(form(exchange))));
        server.createContext("/api/withdrawhistory.php", exchange -> answer(exchange, history(form(exchange))));
        server.createContext("/api/withdraw.php", exchange -> answer(exchange, withdraw(form(exchange))));
        server.start();
        System.out.println("Rewards API stand-in on http://127.0.0.1:" + args[0] + "/api/");
    }

    static String team(Map<String, String> form) {
        List<String> members = new ArrayList<>();
        List<String> level = List.of(form.getOrDefault("mobile", ""));
        for (int depth = 0; depth < LEVELS && !level.isEmpty(); depth++) {
            List<String> next = new ArrayList<>();
            for (Map.Entry<String, String> member : referrals.entrySet()) {
                if (level.contains(member.getValue())) {
                    next.add(member.getKey());
                    members.add("{\"mobile\":" + quote(member.getKey()) + ",\"referral\":" + quote(member.getValue()) + "}");
                }
            }
            level = next;
        }
        if (members.isEmpty()) {
            return failure("No referrals found");
        }
        return "{\"success\":\"1\",\"team\":[" + String.join(",", members) + "]}";
    }

    static synchronized String history(Map<String, String> form) {
        List<String> rows = history.get(form.get("mobile"));
        if (rows == null) {
            return failure("No withdrawals yet");
        }
        return "{\"success\":\"1\",\"history\":[" + String.join(",", rows) + "]}";
    }

    static synchronized String withdraw(Map<String, String> form) {
        String mobile = form.get("mobile");
        int amount = Integer.parseInt(form.get("amount"));
        Integer balance = points.get(mobile);
        if (balance == null) {
            return failure("Unknown member");
        }
        if (balance < amount) {
            return failure("Not enough points");
        }
        points.put(mobile, balance - amount);
        history.computeIfAbsent(mobile, m -> new ArrayList<>()).add(0, "{\"date\":" + quote(LocalDate.now().toString())
                + ",\"status\":\"Pending\",\"amount\":" + quote(String.valueOf(amount)) + "}");
        return "{\"success\":\"1\",\"message\":" + quote("Withdrawal of " + amount + " points to "
                + form.get("paytm_number") + " requested") + "}";
    }

    static String failure(String message) {
        return "{\"success\":\"0\",\"message\":" + quote(message) + "}";
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
