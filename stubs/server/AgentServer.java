/*
 * STAND-IN for the betting service's agent server (http://<domain>/ep/<page>.aspx), which cannot be had.
 * A small HTTP server on 127.0.0.1 that answers the pages listed in ../shared/PROTOCOL.md from its own state:
 * the users, settings, draw results and meanings of data.txt beside it, and the sessions and tickets it keeps
 * in memory. Every reply is computed from the request and that state.
 * Run: java -cp target/test-classes server.AgentServer <port> [stubs/server/data.txt]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgentServer {
    /** A user of the service, as data.txt gives it. */
    static class User {
        String id, pin, level, name, upline, credit, balance;
        int status;
        String buyFormat, betMethod, betFormat, ibox, dateFormat;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> settings = new HashMap<>();
    final List<String[]> results = new ArrayList<>();
    final Map<String, String> meanings = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private HttpServer http;
    private int nextSession = 1;
    /** How many requests it has answered. */
    public volatile int requests;

    public AgentServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split(";", -1);
            if (line.startsWith("user;")) {
                User u = new User();
                u.id = f[1]; u.pin = f[2]; u.level = f[3]; u.name = f[4]; u.upline = f[5];
                u.status = Integer.parseInt(f[6]); u.credit = f[7]; u.balance = f[8];
                u.buyFormat = f[9]; u.betMethod = f[10]; u.betFormat = f[11]; u.ibox = f[12]; u.dateFormat = f[13];
                users.put(u.id, u);
            } else if (line.startsWith("set;")) {
                settings.put(f[1], f[2]);
            } else if (line.startsWith("result;")) {
                results.add(java.util.Arrays.copyOfRange(f, 1, f.length));
            } else if (line.startsWith("mean;")) {
                meanings.put(f[1], f[2]);
            }
        }
    }

    public static AgentServer start(int port, String dataFile) throws IOException {
        AgentServer server = new AgentServer(dataFile);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AgentServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data.txt");
        System.out.println("agent server stand-in on 127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "");
        Map<String, String> q = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String reply;
        requests++;
        synchronized (this) {
            reply = answer(page, q);
        }
        System.out.println("stand-in " + page + " " + q + " -> " + reply);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one page, from the request's values and the state. */
    String answer(String page, Map<String, String> q) {
        if (page.equals("loginGLG")) return login(q);
        User me = users.get(sessions.get(page.equals("chngpass") ? q.get("ssn") : q.get("s")));
        if (me == null) return "0;Session expired. Please login again";
        switch (page) {
            case "accountStatistics": return profile(me);
            default: return "0;Unknown page " + page;
        }
    }

    private String login(Map<String, String> q) {
        User u = users.get(q.getOrDefault("user", ""));
        if (u == null || !u.pin.equals(q.get("pass"))) return "0;Invalid user ID or PIN";
        if (u.status != 1) return "0;Account " + u.id + " is not active";
        String session = "S" + (nextSession++) + Long.toHexString(System.nanoTime());
        sessions.put(session, u.id);
        boolean agent = !isPlayer(u);
        StringBuilder downlines = new StringBuilder();
        for (User m : members(u)) {
            if (downlines.length() > 0) downlines.append(',');
            downlines.append(m.id).append('-').append(m.name).append('@').append(m.betFormat)
                    .append('@').append(m.ibox).append('@').append(m.dateFormat);
        }
        String flag = agent ? "1" : "0";
        return String.join(";", "1", Integer.toString(u.status), u.level, u.name, downlines, settings.get("drawDate"),
                u.buyFormat, "1", flag, settings.get("currencies"), "100", flag, flag, settings.get("betFormats"),
                settings.get("sms"), settings.get("news"), session);
    }

    private String profile(User me) {
        BigDecimal open = BigDecimal.ZERO;
        for (Ticket t : tickets) {
            if (t.owner.equals(me.id) && t.status == 1) open = open.add(t.total);
        }
        return "1;1;ID: " + me.id + "\nName: " + me.name + "\nLevel: " + me.level + "\nCredit: " + me.credit
                + "\nBalance: " + me.balance + "\nOpen tickets: " + money(open);
    }

    // ---- users ----

    static boolean isPlayer(User u) {
        return u.level.equals("PL") || u.level.equals("SP");
    }

    /** The members directly under a user. */
    List<User> members(User upline) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (upline.id.equals(u.upline) && u.status != 3) list.add(u);
        }
        return list;
    }

    // ---- tickets ----

    /** A ticket placed with bet21. */
    static class Ticket {
        String orderId, owner, betDate, drawDate, currency, bet, receipt, phone = "";
        int page, status = 1;
        BigDecimal total = BigDecimal.ZERO;
    }

    final List<Ticket> tickets = new ArrayList<>();

    // ---- helpers ----

    static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static Map<String, String> parse(String body) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    /** Form decoding; a raw value the client did not encode is kept as it came where it does not decode. */
    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return value;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
