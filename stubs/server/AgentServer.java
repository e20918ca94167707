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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /** bet format column to the win for one unit on the 1st, 2nd, 3rd, special and consolation prizes */
    final Map<String, String[]> rates = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    private HttpServer http;
    private int nextSession = 1;
    /** How many requests it has answered. */
    public volatile int requests;
    /** The host that the last request was sent to (its Host header). */
    public volatile String host;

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
                results.add(Arrays.copyOfRange(f, 1, f.length));
            } else if (line.startsWith("rate;")) {
                rates.put(f[1], Arrays.copyOfRange(f, 2, f.length));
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
        host = exchange.getRequestHeaders().getFirst("Host");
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
            case "bet21": return bet(me, q);
            case "find3": return find(me, q);
            case "void": return voidTicket(me, q);
            case "lastTicket2": return history(me, q, false);
            case "voidHistory2": return history(me, q, true);
            case "searchNumber": return searchNumber(me, q);
            case "downline": return downline(me, q);
            case "chngpass": return changePin(me, q);
            case "mean": return mean(q);
            case "updateProfile": return updateProfile(me, q);
            case "updateMember": return updateMember(me, q);
            case "transfer": return transfer(me, q);
            case "transferhistory": return transferHistory(me, q);
            case "sms2": return storeSms(me, q);
            case "report": return report(me, q);
            case "result": return result(q);
            case "winning": return strike(me, q);
            case "betStatistics": return statistics(me, q);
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

    // ---- report, results, strike, statistics ----

    static final String[] PRIZES = {"1st", "2nd", "3rd", "Special", "Consolation"};

    /** Tickets, their totals per currency and the void total of a user and the members under him, by draw date. */
    private String report(User me, Map<String, String> q) {
        String from = q.getOrDefault("startDate", ""), to = q.getOrDefault("endDate", "");
        int count = 0;
        BigDecimal voided = BigDecimal.ZERO;
        Map<String, BigDecimal> sales = new java.util.TreeMap<>();
        for (Ticket t : tickets) {
            if (account(me, t.owner) == null || t.drawDate.compareTo(from) < 0 || t.drawDate.compareTo(to) > 0) continue;
            if (t.status == 3) {
                voided = voided.add(t.total);
            } else {
                count++;
                sales.merge(t.currency, t.total, BigDecimal::add);
            }
        }
        StringBuilder text = new StringBuilder("Report " + clean(from) + " to " + clean(to) + "\n" + me.id
                + " and members\nTickets " + count);
        for (Map.Entry<String, BigDecimal> s : sales.entrySet()) text.append('\n').append(s.getKey()).append(' ').append(money(s.getValue()));
        return "1;1;" + text.append("\nVoid ").append(money(voided));
    }

    /** The results of a draw date: every draw type, or the one asked for. */
    private List<String[]> drawResults(String date, String type) {
        List<String[]> list = new ArrayList<>();
        for (String[] r : results) {
            if (r[0].equals(date) && (type == null || type.isEmpty() || r[1].equals(type))) list.add(r);
        }
        return list;
    }

    private String result(Map<String, String> q) {
        String date = q.getOrDefault("drawDate", "");
        List<String[]> list = drawResults(date, q.get("drawType"));
        if (list.isEmpty()) return "0;No results for " + clean(date);
        StringBuilder text = new StringBuilder();
        for (String[] r : list) {
            if (text.length() > 0) text.append("\n\n");
            text.append(r[0]).append(" Type ").append(r[1]);
            for (int i = 0; i < PRIZES.length; i++) text.append('\n').append(PRIZES[i]).append(' ').append(r[2 + i]);
        }
        return "1;1;" + text;
    }

    /** The prize (index into PRIZES) that a number takes in a draw, or -1. */
    static int prize(String[] draw, String number) {
        for (int i = 0; i < PRIZES.length; i++) {
            if (Arrays.asList(draw[2 + i].split(" ")).contains(number)) return i;
        }
        return -1;
    }

    /** The distinct orders of a number's digits. */
    static java.util.Set<String> permutations(String number) {
        java.util.Set<String> set = new java.util.TreeSet<>();
        if (number.length() <= 1) {
            set.add(number);
            return set;
        }
        for (int i = 0; i < number.length(); i++) {
            for (String rest : permutations(number.substring(0, i) + number.substring(i + 1))) set.add(number.charAt(i) + rest);
        }
        return set;
    }

    /** The user's bet lines of a draw date that match its results, with their prize and win. */
    private String strike(User me, Map<String, String> q) {
        User owner = account(me, q.get("id"));
        if (owner == null) return notUnder(q.get("id"));
        String date = q.getOrDefault("drawDate", "");
        String[] columns = owner.betFormat.split("-");
        StringBuilder text = new StringBuilder("Strike " + clean(date) + " " + owner.id);
        BigDecimal total = BigDecimal.ZERO;
        for (String[] draw : drawResults(date, q.get("drawType"))) {
            for (Ticket t : tickets) {
                if (!t.owner.equals(owner.id) || !t.drawDate.equals(date) || t.status == 3) continue;
                for (Object[] line : t.lines) {
                    java.util.Set<String> numbers = line[1].equals("*") ? permutations((String) line[0])
                            : java.util.Collections.singleton((String) line[0]);
                    for (String number : numbers) {
                        int p = prize(draw, number);
                        if (p < 0) continue;
                        for (int i = 2; i < line.length; i++) {
                            String[] rate = rates.get(columns[i - 2]);
                            if (line[i] == null || rate == null || new BigDecimal(rate[p]).signum() == 0) continue;
                            BigDecimal win = ((BigDecimal) line[i]).multiply(new BigDecimal(rate[p]))
                                    .divide(new BigDecimal(numbers.size()), 2, BigDecimal.ROUND_HALF_UP);
                            total = total.add(win);
                            text.append("\nPage ").append(t.page).append(' ').append(number).append(' ').append(PRIZES[p])
                                    .append(" prize type ").append(draw[1]).append(' ').append(columns[i - 2])
                                    .append(money((BigDecimal) line[i])).append(" win ").append(money(win));
                        }
                    }
                }
            }
        }
        if (total.signum() == 0) return "1;1;No strike for " + owner.id + " on " + clean(date);
        return "1;1;" + text.append("\nTotal win ").append(money(total));
    }

    /** Totals of a day's bets by number (B), by bet format column (F) or by page (P). */
    private String statistics(User me, Map<String, String> q) {
        User owner = account(me, q.get("id"));
        if (owner == null) return notUnder(q.get("id"));
        String[] columns = owner.betFormat.split("-");
        String kind = q.getOrDefault("statsType", "");
        Map<String, BigDecimal> totals = new java.util.TreeMap<>();
        for (Ticket t : ticketsOn(owner, q)) {
            if (t.status == 3) continue;
            for (Object[] line : t.lines) {
                for (int i = 2; i < line.length; i++) {
                    if (line[i] == null) continue;
                    String key = kind.equals("B") ? (String) line[0] : kind.equals("F") ? columns[i - 2] : "Page " + t.page;
                    totals.merge(key, (BigDecimal) line[i], BigDecimal::add);
                }
            }
        }
        if (!kind.matches("[BFP]")) return "0;Unknown statistics " + clean(kind);
        if (totals.isEmpty()) return "0;No bets for " + owner.id + " on " + clean(q.getOrDefault("drawDate", ""));
        StringBuilder text = new StringBuilder("Statistics " + clean(q.getOrDefault("drawDate", "")) + " " + owner.id);
        for (Map.Entry<String, BigDecimal> e : totals.entrySet()) text.append('\n').append(e.getKey()).append(' ').append(money(e.getValue()));
        return "1;1;" + text;
    }

    // ---- settings ----

    /** The member list of a settings screen, in the shape of its mode (0 bet settings, 3 account manager, 4 transfer). */
    private String downline(User me, Map<String, String> q) {
        String mode = q.getOrDefault("mode", "");
        StringBuilder list = new StringBuilder();
        for (User u : users.values()) {
            if (!me.id.equals(u.upline) || u.status == 3 && !mode.equals("3")) continue;
            if (mode.equals("0")) {
                list.append(list.length() > 0 ? "@" : "").append(String.join(",", u.id, u.buyFormat, u.betMethod,
                        u.betFormat, u.ibox, u.dateFormat));
            } else if (mode.equals("3")) {
                list.append(list.length() > 0 ? "," : "").append(u.id).append('-').append(u.name).append('*')
                        .append(u.status).append('*').append(u.credit);
            } else if (mode.equals("4")) {
                list.append(list.length() > 0 ? "@" : "").append(u.id).append('*').append(u.balance);
            } else {
                return "0;Unknown list " + clean(mode);
            }
        }
        if (list.length() == 0) return "0;No members under " + me.id;
        return "1;1;" + list;
    }

    private String changePin(User me, Map<String, String> q) {
        if (!me.pin.equals(q.get("oldpass"))) return "0;400";
        String pin = q.getOrDefault("newpass", "");
        if (!pin.matches("\\d+")) return "0;400";
        me.pin = pin;
        return "1;200";
    }

    /** The meanings of a number, or of every number whose meaning holds the word; no match is an empty reply. */
    private String mean(Map<String, String> q) {
        String key = q.getOrDefault("number", "").trim().toLowerCase();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> m : meanings.entrySet()) {
            if (!key.isEmpty() && (m.getKey().equals(key) || m.getValue().toLowerCase().contains(key))) {
                text.append(text.length() > 0 ? "\n" : "").append(m.getKey()).append(' ').append(m.getValue());
            }
        }
        return text.length() == 0 ? "" : "1;1;" + text;
    }

    private String updateProfile(User me, Map<String, String> q) {
        User u = account(me, q.get("id"));
        if (u == null) return notUnder(q.get("id"));
        String format = q.getOrDefault("betFormat", "");
        if (!Arrays.asList(settings.get("betFormats").split(",")).contains(format)) return "0;Unknown bet format " + clean(format);
        u.buyFormat = q.get("buyFormat");
        u.betMethod = q.get("betMethod");
        u.betFormat = format;
        u.ibox = q.get("ibox");
        u.dateFormat = q.get("dateFormat");
        return "1;1;Bet settings of " + u.id + " saved";
    }

    private String updateMember(User me, Map<String, String> q) {
        User u = account(me, q.get("id"));
        if (u == null || u == me) return notUnder(q.get("id"));
        String pin = q.getOrDefault("newPass", "");
        String status = q.getOrDefault("newStatus", "");
        BigDecimal credit = amount(q.get("credit"));
        if (!pin.isEmpty() && !pin.matches("\\d+")) return "0;The PIN must be digits";
        if (!status.matches("[013]")) return "0;Unknown status " + clean(status);
        if (credit == null || credit.signum() < 0) return "0;Invalid credit";
        if (!pin.isEmpty()) u.pin = pin;
        u.status = Integer.parseInt(status);
        u.credit = money(credit);
        return "1;1;Member " + u.id + " updated";
    }

    /** Transfers kept in memory: member id to lines of its history. */
    final Map<String, List<String>> transfers = new HashMap<>();

    private String transfer(User me, Map<String, String> q) {
        User u = account(me, q.get("id"));
        if (u == null || u == me) return notUnder(q.get("id"));
        BigDecimal amount = amount(q.get("transfer"));
        if (amount == null || amount.signum() == 0) return "0;Invalid amount";
        BigDecimal balance = new BigDecimal(u.balance).add(amount);
        if (balance.signum() < 0) return "0;The balance of " + u.id + " can not go below 0.00";
        if (balance.compareTo(new BigDecimal(u.credit)) > 0) return "0;The balance of " + u.id + " can not exceed its credit " + u.credit;
        u.balance = money(balance);
        me.balance = money(new BigDecimal(me.balance).subtract(amount));
        String line = LocalDate.now() + " " + (amount.signum() > 0 ? "+" : "") + money(amount) + " balance " + u.balance;
        transfers.computeIfAbsent(u.id, k -> new ArrayList<>()).add(line);
        return "1;Transferred " + money(amount) + " to " + u.id + "\nBalance " + u.balance;
    }

    private String transferHistory(User me, Map<String, String> q) {
        User u = account(me, q.get("id"));
        if (u == null || u == me) return notUnder(q.get("id"));
        List<String> lines = transfers.getOrDefault(u.id, new ArrayList<>());
        return "1;" + (lines.isEmpty() ? "No transfers to " + u.id : String.join("\n", lines));
    }

    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- users ----

    static boolean isPlayer(User u) {
        return u.level.equals("PL") || u.level.equals("SP");
    }

    /** The user that an id names (up to its first space or '-'), when it is the session's user or under him. */
    User account(User me, String id) {
        String key = idPart(id);
        User u = users.get(key.isEmpty() ? me.id : key);
        for (User up = u; up != null; up = users.get(up.upline)) {
            if (up == me) return u;
        }
        return null;
    }

    /** The error reply for an id (up to its first space or '-') that is not the user's nor under him. */
    static String notUnder(String id) {
        return "0;Account " + clean(idPart(id)) + " is not under you";
    }

    static String idPart(String id) {
        if (id == null) return "";
        id = id.trim();
        for (int i = 0; i < id.length(); i++) {
            if (id.charAt(i) == ' ' || id.charAt(i) == '-') return id.substring(0, i);
        }
        return id;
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
        String orderId, owner, betDate, drawDate, currency, receipt, phone = "";
        int page, status = 1;
        BigDecimal total = BigDecimal.ZERO;
        final List<String> rows = new ArrayList<>();
        /** number, box mark ("" or "*"), then one amount (null where empty) per bet format column */
        final List<Object[]> lines = new ArrayList<>();
    }

    final List<Ticket> tickets = new ArrayList<>();
    private int nextOrder = 100001;
    static final int BATCH = 2;
    static final Pattern BET_LINE = Pattern.compile("(\\*?)(\\d{3,6})(\\*?)((#[0-9*]*)+)");
    static final Pattern FORMAT_ROW = Pattern.compile("D|#\\d{0,2}|\\+");

    private String bet(User me, Map<String, String> q) {
        String ob = q.getOrDefault("ob", "");
        User owner = account(me, idPart(ob).isEmpty() ? q.get("id") : ob);
        if (owner == null) return notUnder(ob.isEmpty() ? q.get("id") : ob);
        Ticket t = new Ticket();
        t.drawDate = settings.get("drawDate");
        String[] columns = owner.betFormat.split("-");
        for (String row : q.getOrDefault("bet", "").split("\r?\n|;")) {
            row = row.trim();
            if (row.isEmpty()) continue;
            t.rows.add(row);
            if (FORMAT_ROW.matcher(row).matches()) {
                if (row.length() > 1 && row.startsWith("#")) t.drawDate = t.drawDate.substring(0, 8) + row.substring(1);
                continue;
            }
            Matcher m = BET_LINE.matcher(row);
            Object[] line = m.matches() ? parseAmounts(m, columns.length) : null;
            if (line == null) return "0;Invalid bet line " + clean(row);
            t.lines.add(line);
            for (int i = 2; i < line.length; i++) if (line[i] != null) t.total = t.total.add((BigDecimal) line[i]);
        }
        if (t.lines.isEmpty()) return "0;No bet lines";
        t.orderId = Integer.toString(nextOrder++);
        t.owner = owner.id;
        t.currency = q.getOrDefault("currency", "");
        t.betDate = LocalDate.now().toString();
        for (Ticket other : tickets) if (other.owner.equals(owner.id)) t.page = Math.max(t.page, other.page);
        t.page++;
        StringBuilder r = new StringBuilder("AMG28 " + t.currency + "\nDraw " + t.drawDate + "\nPage " + t.page + " "
                + owner.id + "\nOrder " + t.orderId);
        for (Object[] line : t.lines) r.append('\n').append(lineText(line, columns));
        r.append("\nTotal ").append(money(t.total));
        String remarks = clean(q.getOrDefault("remarks", ""));
        if (!remarks.isEmpty()) r.append("\nRemark ").append(remarks);
        t.receipt = r.toString();
        tickets.add(t);
        return "1;" + t.orderId + ";" + t.receipt + ";" + t.phone + ";" + t.page;
    }

    /** A bet line as receipts show it: number, Box where boxed, then each amount after its column's name. */
    static String lineText(Object[] line, String[] columns) {
        StringBuilder s = new StringBuilder(line[0] + (line[1].equals("*") ? " Box" : ""));
        for (int i = 2; i < line.length; i++) if (line[i] != null) s.append(' ').append(columns[i - 2]).append(money((BigDecimal) line[i]));
        return s.toString();
    }

    /** number, box mark and the amounts of a bet line; null when it has no amount or more than the columns. */
    private static Object[] parseAmounts(Matcher m, int columns) {
        String[] amounts = m.group(4).substring(1).replaceAll("#+$", "").split("#", -1);
        if (amounts.length > columns || amounts[0].isEmpty() && amounts.length == 1) return null;
        Object[] line = new Object[2 + columns];
        line[0] = m.group(2);
        line[1] = m.group(1) + m.group(3);
        try {
            for (int i = 0; i < amounts.length; i++) {
                if (!amounts[i].isEmpty()) line[2 + i] = new BigDecimal(amounts[i].replace('*', '.'));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return line;
    }

    /** The tickets of an account on a date: the bet date (dateType 0) or the draw date (1). */
    private List<Ticket> ticketsOn(User owner, Map<String, String> q) {
        String date = q.getOrDefault("drawDate", "");
        boolean byDraw = "1".equals(q.get("dateType"));
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.owner.equals(owner.id) && (byDraw ? t.drawDate : t.betDate).equals(date)) list.add(t);
        }
        return list;
    }

    private String find(User me, Map<String, String> q) {
        String id = idPart(q.get("accountId")).isEmpty() ? q.get("id") : q.get("accountId");
        User owner = account(me, id);
        if (owner == null) return notUnder(id);
        String number = q.getOrDefault("number", "");
        for (Ticket t : ticketsOn(owner, q)) {
            if (Integer.toString(t.page).equals(q.get("pageNo")) && (number.isEmpty() || hasNumber(t, number))) {
                return "1;;" + t.orderId + "," + t.receipt + "," + (t.status == 3 ? 1 : 0) + "," + t.status + ","
                        + t.currency + ";" + String.join("~", t.rows);
            }
        }
        return "0;Page " + clean(q.getOrDefault("pageNo", "")) + " not found";
    }

    private static boolean hasNumber(Ticket t, String number) {
        for (Object[] line : t.lines) if (line[0].equals(number)) return true;
        return false;
    }

    private String voidTicket(User me, Map<String, String> q) {
        for (Ticket t : tickets) {
            if (t.orderId.equals(q.get("orderId"))) {
                if (account(me, t.owner) == null) return "0;Ticket " + t.orderId + " is not yours";
                if (t.status == 3) return "0;Ticket " + t.orderId + " is already void";
                t.status = 3;
                return "1;" + t.orderId + ";VOID\n" + t.receipt;
            }
        }
        return "0;Ticket " + clean(q.getOrDefault("orderId", "")) + " not found";
    }

    /** Keeps the phone number that a ticket was sent to. */
    private String storeSms(User me, Map<String, String> q) {
        for (Ticket t : tickets) {
            if (t.orderId.equals(q.get("orderId")) && account(me, t.owner) != null) {
                t.phone = clean(q.getOrDefault("smsno", ""));
                return "1;" + t.orderId + ";Sent to " + t.phone;
            }
        }
        return "0;Ticket " + clean(q.getOrDefault("orderId", "")) + " not found";
    }

    /** Pages of an account's tickets (or void tickets only), a batch of BATCH for each index. */
    private String history(User me, Map<String, String> q, boolean voidOnly) {
        User owner = account(me, q.get("id"));
        if (owner == null) return notUnder(q.get("id"));
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : ticketsOn(owner, q)) if (!voidOnly || t.status == 3) list.add(t);
        int from = BATCH * parseIndex(q);
        if (list.isEmpty()) return "0;No tickets found";
        if (from >= list.size()) return "0;No more tickets";
        StringBuilder pages = new StringBuilder();
        for (Ticket t : list.subList(from, Math.min(from + BATCH, list.size()))) {
            if (pages.length() > 0) pages.append('@');
            pages.append(t.orderId).append(',').append(t.receipt).append(',').append(String.join("~", t.rows))
                    .append(',').append(t.status).append(',').append(t.currency);
        }
        return "1;" + list.size() + ";" + pages;
    }

    /** The day's bet lines of an account by number, BATCH * 2 lines for each index. */
    private String searchNumber(User me, Map<String, String> q) {
        User owner = account(me, q.get("id"));
        if (owner == null) return notUnder(q.get("id"));
        String[] columns = owner.betFormat.split("-");
        List<String> found = new ArrayList<>();
        for (Ticket t : ticketsOn(owner, q)) {
            for (Object[] line : t.lines) {
                String number = q.getOrDefault("number", "");
                if (!number.isEmpty() && !line[0].equals(number)) continue;
                found.add(lineText(line, columns) + " Page " + t.page + (t.status == 3 ? " VOID" : ""));
            }
        }
        java.util.Collections.sort(found);
        int from = 2 * BATCH * parseIndex(q);
        if (found.isEmpty()) return "0;No bets found";
        if (from >= found.size()) return "0;No more bets";
        return "1;" + found.size() + ";" + String.join("\n", found.subList(from, Math.min(from + 2 * BATCH, found.size())));
    }

    private static int parseIndex(Map<String, String> q) {
        try {
            return Integer.parseInt(q.getOrDefault("index", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers ----

    /** A text as a reply field may hold it: no ; , @ ~ (the client splits on them). */
    static String clean(String text) {
        return text.replaceAll("[;,@~]", " ");
    }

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
