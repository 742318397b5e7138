// StandInServer: a stand-in, for tests and the start command, for the outside player feed,
// scoreboard feed, split / batter-vs-pitcher pages and headshot pages, which cannot be had here.
// It computes every answer from the small data files in stubs/server/data (relative to the
// working directory, the project root) and listens on localhost port 18080.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    public static final int PORT = 18080;
    static final String HTML = "text/html; charset=utf-8";
    static final String JSON = "application/json";
    static final String[] BAT = {"G", "PA", "AB", "R", "H", "2B", "3B", "HR", "RBI", "BA", "OBP", "SLG", "OPS", "SB", "BB", "SO", "OPS+"};
    static final String[] PIT = {"W", "L", "W-L%", "ERA", "G", "GS", "IP", "H", "R", "ER", "HR", "BB", "SO", "WHIP", "SO9"};
    static final Pattern SCORE = Pattern.compile("/scoreboard/year_(\\d{4})/month_(\\d{2})/day_(\\d{2})/scoreboard\\.json");
    static final Pattern ESPN = Pattern.compile("/espn/player/_/id/([^/]+).*");

    // players.csv: 0 mlbid 1 name 2 first 3 last 4 team 5 pos 6 bats 7 throws 8 bbref 9 espnid 10 feed id 11 feed status
    // stats.csv: 0 mlbid, 1-12 G PA AB R H 2B 3B HR RBI SB BB SO, 13-17 W L GS OUTS ER, 18-21 platoon home day form, 22 seasons
    private final List<String[]> players, teams, stats, splits, schedule, bvp;
    private final Map<String, String> settings = new HashMap<>();
    private final byte[] png;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private LocalDate startDate;

    interface Handler { void handle(HttpExchange x) throws Exception; }

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(Paths.get("stubs/server/data"));
        s.startDate = LocalDate.now();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on http://localhost:" + PORT);
    }

    private StandInServer(Path dir) throws IOException {
        players = csv(dir.resolve("players.csv"));
        teams = csv(dir.resolve("teams.csv"));
        stats = csv(dir.resolve("stats.csv"));
        splits = csv(dir.resolve("splits.csv"));
        schedule = csv(dir.resolve("schedule.csv"));
        bvp = csv(dir.resolve("bvp.csv"));
        for (String[] kv : csv(dir.resolve("settings.csv"))) settings.put(kv[0], kv[1]);
        png = Files.readAllBytes(dir.resolve("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(pool);
        route("/feed/active_players.json", this::feed);
        route("/scoreboard/", this::scoreboard);
        route("/splits", this::splitsPage);
        route("/bvp", this::bvpPage);
        route("/espn/player/", this::espn);
        // Every image path gets the same placeholder bytes, whereas a real headshot service
        // returns a different picture for each player.
        route("/img/", x -> send(x, 200, "image/png", png));
    }

    private void route(String path, Handler h) {
        server.createContext(path, x -> {
            try {
                h.handle(x);
            } catch (Exception e) {
                try { send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); } catch (IOException ignored) { }
            } finally {
                x.close();
            }
        });
    }

    // ---- endpoints ----

    private void feed(HttpExchange x) throws IOException {
        String auth = x.getRequestHeaders().getFirst("Authorization");
        // Any Basic credentials pass here. Only a missing or non-Basic header gets the 401, while
        // the real feed checks the account behind the credentials.
        if (auth == null || !auth.startsWith("Basic ")) {
            x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"feed\"");
            send(x, 401, "text/plain", "Unauthorized".getBytes(UTF_8));
            return;
        }
        StringBuilder sb = new StringBuilder("{\"activeplayers\":{\"playerentry\":[");
        String sep = "";
        for (String[] p : players) {
            if (p[11].equals("-")) continue;
            String[] t = row(teams, 0, p[4]);
            String img = "http://localhost:" + PORT + "/img/" + (p[0].isEmpty() ? p[10] : p[0]) + ".png";
            String map = p[0].isEmpty() ? "null" : "{\"type\":\"MLB.com\",\"ID\":" + q(p[0]) + "}";
            sb.append(sep).append("{\"player\":{\"ID\":").append(q(p[10])).append(",\"FirstName\":").append(q(p[2]))
              .append(",\"LastName\":").append(q(p[3])).append(",\"Position\":").append(q(p[5]))
              .append(",\"RosterStatus\":").append(q(p[11])).append(",\"officialImageSrc\":").append(q(img))
              .append(",\"externalMapping\":").append(map).append("},\"team\":{\"City\":").append(q(t[1]))
              .append(",\"Name\":").append(q(t[2])).append(",\"Abbreviation\":").append(q(t[0])).append("}}");
            sep = ",";
        }
        send(x, 200, JSON, sb.append("]}}").toString().getBytes(UTF_8));
    }

    private void scoreboard(HttpExchange x) throws IOException {
        Matcher m = SCORE.matcher(x.getRequestURI().getPath());
        LocalDate d;
        try {
            if (!m.matches()) throw new IllegalArgumentException();
            d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            send(x, 404, "text/plain", "Not found".getBytes(UTF_8));
            return;
        }
        int slates = 0;
        for (String[] g : schedule) slates = Math.max(slates, Integer.parseInt(g[0]) + 1);
        // The games for a date are not that date's real games. They are the schedule slate chosen
        // by day distance from the start date, modulo the slate count, so with 3 slates, start
        // plus 4 days shows slate 1 again.
        int slate = (int) Math.floorMod(ChronoUnit.DAYS.between(startDate, d), (long) slates);
        String date = String.format(Locale.US, "%04d/%02d/%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        StringBuilder sb = new StringBuilder("{\"data\":{\"games\":{\"next_day_date\":").append(q(d.plusDays(1).toString()))
                .append(",\"game\":[");
        String sep = "";
        for (String[] g : schedule) {
            if (Integer.parseInt(g[0]) != slate) continue;
            // Every game is reported with status Preview, even for past dates, where a real
            // scoreboard would show played games as finished.
            sb.append(sep).append("{\"home_name_abbrev\":").append(q(g[1])).append(",\"away_name_abbrev\":").append(q(g[2]))
              .append(",\"venue\":").append(q(g[3])).append(",\"original_date\":").append(q(date))
              .append(",\"time\":").append(q(g[4])).append(",\"ampm\":").append(q(g[5]))
              .append(",\"status\":{\"status\":\"Preview\"},\"home_probable_pitcher\":").append(probable(g[6]))
              .append(",\"away_probable_pitcher\":").append(probable(g[7])).append("}");
            sep = ",";
        }
        send(x, 200, JSON, sb.append("]}}}").toString().getBytes(UTF_8));
    }

    private String probable(String mlbid) {
        String[] p = mlbid.isEmpty() ? null : row(players, 0, mlbid);
        String[] s = mlbid.isEmpty() ? null : row(stats, 0, mlbid);
        if (p == null || s == null || s[16].isEmpty())
            return "{\"first\":\"\",\"last\":\"\",\"throwinghand\":\"\",\"wins\":\"\",\"losses\":\"\",\"era\":\"\"}";
        return "{\"first\":" + q(p[2]) + ",\"last\":" + q(p[3]) + ",\"throwinghand\":" + q(p[7].equals("L") ? "Left" : "Right")
                + ",\"wins\":" + q(s[13]) + ",\"losses\":" + q(s[14])
                + ",\"era\":" + q(f2(27.0 * num(s[17]) / num(s[16]))) + "}";
    }

    private void splitsPage(HttpExchange x) throws IOException {
        Map<String, String> qp = query(x);
        String id = qp.getOrDefault("id", "");
        String year = qp.getOrDefault("year", settings.get("season"));
        boolean career = year.equalsIgnoreCase("Career");
        String[] p = id.isEmpty() ? null : findPlayer(id);
        String[] s = p == null || p[0].isEmpty() ? null : row(stats, 0, p[0]);
        if (s == null || !(career || year.matches("\\d{4}"))) {
            send(x, 200, HTML, page("No player", "<p>No splits found.</p>"));
            return;
        }
        boolean pitcher = "p".equals(qp.get("t")) && !s[16].isEmpty();
        // A career line here is the season line multiplied by the seasons count in column 22, not
        // real career totals. The split rows are shares and factors applied to it, not recorded
        // splits.
        int mult = career ? Integer.parseInt(s[22]) : 1;
        int[] bat = new int[12], pit = new int[5];
        for (int i = 0; i < 12; i++) bat[i] = Integer.parseInt(s[i + 1]) * mult;
        for (int i = 0; i < 5 && pitcher; i++) pit[i] = Integer.parseInt(s[i + 13]) * mult;

        // rows: name, share, factor
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{(career ? "Career" : year) + " Totals", 1.0, 1.0});
        List<String> biases = List.of("platoon", "home", "day", "form");
        for (String[] sp : splits) {
            if (!sp[0].contains(pitcher ? "p" : "b") || (career && sp[1].equals("season"))) continue;
            double bias = num(s[18 + biases.indexOf(sp[5])]);
            rows.add(new Object[]{sp[2], num(sp[3]), num(sp[4]) * (1 + num(sp[6]) * bias)});
        }
        if (career) {
            for (String[] t : teams) {
                boolean own = t[0].equals(p[4]);
                double share = num(settings.get(own ? "park_home_share" : "park_visit_share"));
                rows.add(new Object[]{t[3], share, num(t[4]) * (1 + (own ? 1 : -1) * num(s[19]))});
            }
        }
        StringBuilder batT = new StringBuilder(), pitT = new StringBuilder();
        for (Object[] r : rows) {
            int[] b = splitBat(bat, (Double) r[1], (Double) r[2]);
            batT.append(tr((String) r[0], batCells(b)));
            if (pitcher) pitT.append(tr((String) r[0], pitCells(b, pit, (Double) r[1], (Double) r[2])));
        }
        String body = "<h1>" + esc(p[1]) + "</h1>\n" + commented(BAT, batT) + (pitcher ? commented(PIT, pitT) : "");
        send(x, 200, HTML, page(p[1], body));
    }

    private void bvpPage(HttpExchange x) throws IOException {
        String id = query(x).getOrDefault("id", "");
        StringBuilder sb = new StringBuilder("<table id=\"ajax_result_table\"><thead><tr><th>Name</th>");
        for (String h : new String[]{"PA", "AB", "H", "2B", "3B", "HR", "RBI", "BB", "SO", "BA", "OBP", "SLG", "OPS"})
            sb.append("<th>").append(h).append("</th>");
        sb.append("</tr></thead><tbody>\n");
        for (String[] v : bvp) {
            String[] pp = row(players, 0, v[1]);
            if (!v[0].equals(id) || pp == null) continue;
            int[] n = new int[9];
            for (int i = 0; i < 9; i++) n[i] = Integer.parseInt(v[i + 2]);
            int pa = n[0], ab = n[1], h = n[2], d2 = n[3], d3 = n[4], hr = n[5], bb = n[7];
            double obp = ratio(h + bb, ab + bb), slg = ratio(h + d2 + 2 * d3 + 3 * hr, ab);
            sb.append("<tr><td class=\"left\"><a href=\"/splits?id=").append(pp[8]).append("\">").append(esc(pp[1])).append("</a></td>");
            for (int i = 0; i < 9; i++) sb.append(td(String.valueOf(n[i])));
            sb.append(td(f3(ratio(h, ab)))).append(td(f3(obp))).append(td(f3(slg))).append(td(f3(obp + slg))).append("</tr>\n");
        }
        send(x, 200, HTML, page("Batter vs pitcher", sb.append("</tbody></table>").toString()));
    }

    private void espn(HttpExchange x) throws IOException {
        Matcher m = ESPN.matcher(x.getRequestURI().getPath());
        String id = m.matches() ? m.group(1).trim() : "";
        String[] p = id.isEmpty() ? null : row(players, 9, id);
        // A found player's page holds only the headshot div; a real player page carries much more.
        String body = p == null ? "<p>Player not found.</p>"
                : "<div class=\"main-headshot\"><img src=\"/img/espn/" + id + ".png\"></div>";
        send(x, 200, HTML, ("<html><body>" + body + "</body></html>").getBytes(UTF_8));
    }

    // ---- split arithmetic ----

    // t: G PA AB R H 2B 3B HR RBI SB BB SO; share s of the playing time, hitting factor f
    static int[] splitBat(int[] t, double s, double f) {
        int[] r = new int[12];
        r[0] = Math.max(1, rd(t[0] * s));
        r[2] = Math.max(1, rd(t[2] * s));
        r[4] = Math.min(r[2], Math.max(1, rd(t[4] * s * f)));
        r[7] = Math.min(r[4], rd(t[7] * s * f));
        r[6] = Math.min(r[4] - r[7], rd(t[6] * s * f));
        r[5] = Math.min(r[4] - r[7] - r[6], rd(t[5] * s * f));
        r[10] = rd(t[10] * s * f);
        r[11] = Math.min(r[2] - r[4], rd(t[11] * s / f));
        r[1] = r[2] + r[10] + rd((t[1] - t[2] - t[10]) * s);
        r[3] = Math.max(r[7], rd(t[3] * s * f));
        r[8] = Math.max(r[7], rd(t[8] * s * f));
        r[9] = rd(t[9] * s);
        return r;
    }

    static String[] batCells(int[] b) {
        double ba = ratio(b[4], b[2]), obp = ratio(b[4] + b[10], b[2] + b[10]);
        double slg = ratio(b[4] + b[5] + 2 * b[6] + 3 * b[7], b[2]), ops = obp + slg;
        return new String[]{"" + b[0], "" + b[1], "" + b[2], "" + b[3], "" + b[4], "" + b[5], "" + b[6], "" + b[7], "" + b[8],
                f3(ba), f3(obp), f3(slg), f3(ops), "" + b[9], "" + b[10], "" + b[11], "" + Math.round(100 * ops / 0.720)};
    }

    // e: W L GS OUTS ER (season or career); b: the batting-against line of the same split
    static String[] pitCells(int[] b, int[] e, double s, double f) {
        int w = rd(e[0] * s / f), l = rd(e[1] * s * f), gs = Math.min(b[0], rd(e[2] * s));
        int outs = Math.max(1, rd(e[3] * s)), er = Math.min(b[3], rd(e[4] * s * f));
        double ip = outs / 3.0;
        return new String[]{"" + w, "" + l, f3(ratio(w, w + l)), f2(er * 9 / ip), "" + b[0], "" + gs,
                outs / 3 + "." + outs % 3, "" + b[4], "" + b[3], "" + er, "" + b[7], "" + b[10], "" + b[11],
                f2((b[4] + b[10]) / ip), String.format(Locale.US, "%.1f", b[11] * 9 / ip)};
    }

    // ---- html / json helpers ----

    static String tr(String name, String[] cells) {
        StringBuilder sb = new StringBuilder("<tr><th data-stat=\"split_name\">").append(esc(name)).append("</th>");
        for (String c : cells) sb.append(td(c));
        return sb.append("</tr>\n").toString();
    }

    static String td(String v) { return "<td class=\"right\">" + v + "</td>"; }

    // The header row is repeated at the end of the body, as long split tables do.
    static String commented(String[] head, CharSequence body) {
        StringBuilder row = new StringBuilder("<tr class=\"thead\"><th>Split</th>");
        for (String h : head) row.append("<th>").append(esc(h)).append("</th>");
        row.append("</tr>");
        return "<!--\n<div><table><thead>" + row + "</thead><tbody>\n" + body + row + "\n</tbody></table></div>\n-->\n";
    }

    static byte[] page(String title, String body) {
        return ("<!DOCTYPE html>\n<html><head><title>" + esc(title) + "</title></head><body>\n" + body + "\n</body></html>\n").getBytes(UTF_8);
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }

    static Map<String, String> query(HttpExchange x) {
        Map<String, String> m = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8).trim());
        }
        return m;
    }

    private String[] findPlayer(String id) {
        String[] p = row(players, 8, id);
        return p != null ? p : row(players, 0, id);
    }

    static String[] row(List<String[]> rows, int col, String key) {
        for (String[] r : rows) if (r[col].equals(key)) return r;
        return null;
    }

    static List<String[]> csv(Path p) throws IOException {
        List<String[]> out = new ArrayList<>();
        List<String> lines = Files.readAllLines(p, UTF_8);
        for (int i = 1; i < lines.size(); i++) if (!lines.get(i).isBlank()) out.add(lines.get(i).split(",", -1));
        return out;
    }

    static String q(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static int rd(double v) { return (int) Math.round(v); }

    static double num(String s) { return s.isEmpty() ? 0 : Double.parseDouble(s); }

    static double ratio(double a, double b) { return b == 0 ? 0 : a / b; }

    static String f2(double v) { return String.format(Locale.US, "%.2f", v); }

    static String f3(double v) {
        String s = String.format(Locale.US, "%.3f", v);
        return s.startsWith("0.") ? s.substring(1) : s;
    }
}
