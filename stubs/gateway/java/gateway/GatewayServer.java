// Stand-in for the app's gateway server, the remote .../api/gateway.php (content) and .../apiv2/gateway.php
// (meter-reading tickets) that the app posts {"funkcija": NAME, "data": {...}} to. It answers every
// operation that the app sends from the plain data files under System property "gateway.data" (default
// stubs/gateway/data), serves the images and PDFs that they name, makes and checks e-mailed sign-in codes,
// and checks and stores tickets (files under "gateway.out", default target/gateway).
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GatewayServer {
    /** Rows per search page: the search screen asks for more at offsets 3, 6, 9... */
    private static final int SEARCH_PAGE = 3;
    /**
     * Sign-in codes sent and not yet used, by lower-case e-mail, and the accepted tickets as JSON text. They are kept
     * in the system properties so that every Robolectric sandbox, each with its own copy of this class, shares them.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> CODES = (Map<String, String>) System.getProperties()
            .computeIfAbsent("gateway.codes", k -> new java.util.concurrent.ConcurrentHashMap<String, String>());
    @SuppressWarnings("unchecked")
    private static final List<String> TICKETS = (List<String>) System.getProperties()
            .computeIfAbsent("gateway.tickets", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path data, out;
    private final List<JSONObject> news, issues, media, municipalities, outages, meters;
    private final JSONObject distributors;

    /** A call that can't be answered: {"Success": false, "Data": {"Error": error, "ErrorText": text}}. */
    static class Failure extends RuntimeException {
        final String error;

        Failure(String error, String text) {
            super(text);
            this.error = error;
        }
    }

    /** Makes one answer row; org.json's calls throw JSONException, which Android's org.json makes checked. */
    interface Row {
        JSONObject apply(JSONObject o) throws JSONException;
    }

    interface Test {
        boolean test(JSONObject o) throws JSONException;
    }

    private GatewayServer(int port) throws IOException, JSONException {
        data = Paths.get(System.getProperty("gateway.data", "stubs/gateway/data"));
        out = Paths.get(System.getProperty("gateway.out", "target/gateway"));
        news = load("news.json");
        issues = load("issues.json");
        media = load("media.json");
        municipalities = load("municipalities.json");
        outages = load("outages.json");
        meters = load("meters.json");
        distributors = new JSONObject(new String(Files.readAllBytes(data.resolve("distributors.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        System.setProperty("gateway.port", String.valueOf(server.getAddress().getPort()));
    }

    /** Starts a server on a free port of 127.0.0.1 and sets System property "gateway.port" to it. */
    public static GatewayServer start() {
        return start(0);
    }

    static GatewayServer start(int port) {
        try {
            return new GatewayServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("gateway stand-in: can't start: " + e, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        GatewayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[gateway] listening on http://127.0.0.1:" + s.server.getAddress().getPort());
        new CountDownLatch(1).await();
    }

    /** The last sign-in code sent to this e-mail and not yet used, or null. */
    public static String lastCode(String email) {
        return CODES.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** The tickets accepted so far in this JVM, oldest first, each with every field the app sent plus "tiket". */
    public static List<JSONObject> tickets() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String ticket : TICKETS) list.add(new JSONObject(ticket));
        return list;
    }

    private List<JSONObject> load(String name) throws IOException, JSONException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/gateway.php")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", answer(body).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/(images/[\\w-]+\\.png|pdf/[\\w-]+\\.pdf)") && Files.isRegularFile(data.resolve(path.substring(1)))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/pdf", Files.readAllBytes(data.resolve(path.substring(1))));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    JSONObject answer(String body) throws JSONException {
        String function = "";
        try {
            JSONObject request = new JSONObject(body);
            function = value(request, "funkcija");
            if (function.isEmpty()) throw missing("funkcija");
            JSONObject d = request.optJSONObject("data");
            if (d == null) throw missing("data");
            Object result;
            synchronized (GatewayServer.class) {
                result = call(function, d);
            }
            System.out.println("[gateway] " + function + ": ok");
            return new JSONObject().put("Success", true).put("Data", result);
        } catch (Exception e) {
            String error = e instanceof Failure ? ((Failure) e).error : e instanceof JSONException ? "JSON" : "Server";
            String text = e instanceof Failure ? e.getMessage() : "Захтев није могуће обрадити: " + e.getMessage();
            System.out.println("[gateway] " + function + ": " + text);
            JSONObject failure = new JSONObject().put("Error", error).put("ErrorText", text);
            // The ticket screens read a refusal from Data.Success and Data.opis.
            if (function.equals("kreiranjeTiketa")) failure.put("Success", false).put("opis", text);
            return new JSONObject().put("Success", false).put("Data", failure);
        }
    }

    private Object call(String f, JSONObject d) throws JSONException {
        switch (f) {
            case "topVesti":
                return slice(news, 0, integer(d, "limit"), this::newsRow);
            case "topOstaleVesti":
                return slice(news, integer(d, "page"), integer(d, "limit"), this::newsRow);
            case "selektovanaVest": {
                JSONObject n = find(news, "slug", text(d, "slug"), "Вест није пронађена.");
                return newsRow(n).put("drugideo", n.getString("drugideo"));
            }
            case "ostaleVesti": {
                String slug = text(d, "slug");
                return slice(filter(news, n -> !n.getString("slug").equals(slug)), 0, integer(d, "limit"), this::newsRow);
            }
            case "selektovanaVestSlike": {
                JSONArray images = find(news, "slug", text(d, "slug"), "Вест није пронађена.").getJSONArray("slike");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < images.length(); i++) rows.put(new JSONObject().put("putanja", images.getString(i)));
                return rows;
            }
            case "topMediji":
                return slice(media, 0, integer(d, "limit"), m -> new JSONObject(m.toString()));
            case "sviMediji":
                return slice(media, integer(d, "page"), integer(d, "limit"), m -> new JSONObject(m.toString()));
            case "poslednjiBrojevi":
            case "poslednjiBroj":
                return slice(issues, 0, integer(d, "limit"), this::issueRow);
            case "ostaliBrojevi":
                return slice(issues, integer(d, "page"), integer(d, "limit"), this::issueRow);
            case "skiniCasopis":
            case "skiniPDF": {
                JSONObject issue = find(issues, "slug", text(d, "slug"), "Часопис није пронађен.");
                String pdf = Base64.getEncoder().encodeToString(read(issue.getString("pdf")));
                return new JSONObject().put("slug", issue.getString("slug"))
                        .put("pdf", f.equals("skiniPDF") ? "data:application/pdf;base64," + pdf : pdf);
            }
            case "pretraga": {
                String text = text(d, "text");
                return new JSONObject().put("vesti", slice(matchingNews(text), 0, SEARCH_PAGE, this::searchNewsRow))
                        .put("energija", slice(matchingIssues(text), 0, SEARCH_PAGE, this::searchIssueRow));
            }
            case "ucitavanjeVesti":
                return slice(matchingNews(text(d, "text")), integer(d, "paging"), SEARCH_PAGE, this::searchNewsRow);
            case "ucitavanjeEnergija":
                return slice(matchingIssues(text(d, "text")), integer(d, "paging"), SEARCH_PAGE, this::searchIssueRow);
            case "iskljucenjaOpstina": {
                String branch = text(d, "ogranak");
                LocalDate date = date(d, "datum");
                if (!branches().contains(branch)) throw new Failure("ogranak", "Непознат огранак: " + branch);
                return outages(o -> branch.equals(branchOf(municipality("slugLat", o.getString("opstina")))), date);
            }
            case "iskljucenjaOdabranaOpstina": {
                String slug = municipality("slugLat", text(d, "opstina")).getString("slugLat");
                return outages(o -> o.getString("opstina").equals(slug), date(d, "datum"));
            }
            case "spisakOpstina":
                return slice(municipalities, integer(d, "page"), integer(d, "limit"), this::municipalityRow);
            case "pretragaOpstine": {
                String text = text(d, "tekst");
                return slice(filter(municipalities, m -> matches(text, m.getString("naziv"), m.getString("nazivLat"), m.getString("slugLat"))),
                        0, municipalities.size(), this::municipalityRow);
            }
            case "spisakOpstinav2":
                return slice(municipalities, 0, municipalities.size(), this::municipalityRowV2);
            case "selektovanaOpstina": {
                JSONArray settlements = municipality("kod", text(d, "sifra")).getJSONArray("naselja");
                JSONArray rows = new JSONArray();
                for (int i = 0; i < settlements.length(); i++) {
                    JSONObject s = settlements.getJSONObject(i);
                    rows.put(new JSONObject().put("naselje", s.getString("sifra")).put("naziv", s.getString("naziv")));
                }
                return rows;
            }
            case "nadjiDP": {
                String dp = municipality("kod", text(d, "opstina")).getString("dp");
                return new JSONObject().put("dp", dp).put("naziv", distributors.getJSONObject(dp).getString("naziv"));
            }
            case "nadjiBrojilo": {
                JSONObject meter = meter(municipality("kod", text(d, "opstina")), text(d, "pod"));
                return new JSONObject().put("tip", meter.getString("tip")).put("velicina", meter.getInt("velicina"));
            }
            case "posaljiKod":
                return sendCode(text(d, "email"));
            case "potvrdaIdentiteta":
                return checkCode(text(d, "email"), text(d, "code"));
            case "kreiranjeTiketa":
                return ticket(d);
            default:
                throw new Failure("funkcija", "Непозната функција: " + f);
        }
    }

    // ---- rows, in the keys and types that the app reads ----

    private JSONObject newsRow(JSONObject n) throws JSONException {
        return new JSONObject().put("slug", n.getString("slug")).put("ime", n.getString("ime")).put("datum", n.getString("datum"))
                .put("slika", n.getString("slika")).put("prvideo", n.getString("prvideo"));
    }

    private JSONObject searchNewsRow(JSONObject n) throws JSONException {
        return newsRow(n).put("topime", n.getString("ime")).put("kratakopis", n.getString("prvideo"))
                .put("opis", n.getString("prvideo") + " " + n.getString("drugideo"));
    }

    private JSONObject issueRow(JSONObject i) throws JSONException {
        JSONObject row = new JSONObject().put("slug", i.getString("slug")).put("naziv", i.getString("naziv"))
                .put("broj", i.getString("broj")).put("datum", i.getString("datum"))
                .put("godina", i.getString("datum").substring(6)).put("slika", i.getString("slika"));
        JSONArray headlines = i.getJSONArray("naslovi");
        String[] order = {"prvi", "drugi", "treci"}, pages = {"prva", "druga", "treca"};
        for (int k = 0; k < order.length; k++) {
            row.put(order[k] + "naslov", headlines.getJSONObject(k).getString("naslov"));
            row.put(pages[k] + "stranica", headlines.getJSONObject(k).getInt("strana"));
        }
        return row;
    }

    private JSONObject searchIssueRow(JSONObject i) throws JSONException {
        return issueRow(i).put("key", i.getString("slug"));
    }

    private JSONObject municipalityRow(JSONObject m) throws JSONException {
        return new JSONObject().put("kod", m.getString("kod")).put("naziv", m.getString("naziv")).put("slug", m.getString("slugLat"));
    }

    private JSONObject municipalityRowV2(JSONObject m) throws JSONException {
        String dp = m.getString("dp");
        return new JSONObject().put("kod", m.getString("kod")).put("naziv", m.getString("naziv"))
                .put("nazivLat", m.getString("nazivLat")).put("slugLat", m.getString("slugLat"))
                .put("slug", m.getString("naziv").toLowerCase(Locale.ROOT).replace(' ', '-'))
                .put("oznaka", dp).put("dp", distributors.getJSONObject(dp).getString("naziv"));
    }

    // ---- look-ups ----

    /** Rows from..from+limit-1 of list (plain offset and limit), each made by row. */
    private static JSONArray slice(List<JSONObject> list, int from, int limit, Row row) throws JSONException {
        if (from < 0 || limit < 0) throw new Failure("page", "Неисправан опсег: " + from + ", " + limit);
        JSONArray rows = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + limit); i++) rows.put(row.apply(list.get(i)));
        return rows;
    }

    private static List<JSONObject> filter(List<JSONObject> list, Test test) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : list) if (test.test(o)) found.add(o);
        return found;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value, String notFound) throws JSONException {
        for (JSONObject o : list) if (o.getString(key).equals(value)) return o;
        throw new Failure("404", notFound);
    }

    /** Case-insensitive substring match of text in any of the fields (Cyrillic or Latin). */
    private static boolean matches(String text, String... fields) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String f : fields) if (f.toLowerCase(Locale.ROOT).contains(t)) return true;
        return false;
    }

    private List<JSONObject> matchingNews(String text) throws JSONException {
        return filter(news, n -> matches(text, n.getString("ime"), n.getString("prvideo"), n.getString("drugideo")));
    }

    private List<JSONObject> matchingIssues(String text) throws JSONException {
        return filter(issues, i -> matches(text, i.getString("naziv"), i.getString("broj"), i.getJSONArray("naslovi").toString()));
    }

    private JSONObject municipality(String key, String value) throws JSONException {
        return find(municipalities, key, value, "Непозната општина: " + value);
    }

    private String branchOf(JSONObject municipality) throws JSONException {
        return distributors.getJSONObject(municipality.getString("dp")).getString("ogranak");
    }

    private List<String> branches() throws JSONException {
        List<String> list = new ArrayList<>();
        for (String dp : Arrays.asList("BGD", "NS", "KV", "KG", "NI")) list.add(distributors.getJSONObject(dp).getString("ogranak"));
        return list;
    }

    /** Outages that pass test on date; the data keeps each one's day as an offset from today. */
    private JSONArray outages(Test test, LocalDate date) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject o : outages) {
            if (!test.test(o) || !LocalDate.now().plusDays(o.getInt("dan")).equals(date)) continue;
            rows.put(new JSONObject().put("opstina", municipality("slugLat", o.getString("opstina")).getString("naziv"))
                    .put("satnica", o.getString("satnica")).put("ulice", o.getString("ulice")).put("slug", o.getString("opstina")));
        }
        return rows;
    }

    private JSONObject meter(JSONObject municipality, String pod) throws JSONException {
        for (JSONObject m : meters) {
            if (m.getString("opstina").equals(municipality.getString("kod")) && m.getString("pod").equals(pod)) return m;
        }
        throw new Failure("pod", "Мерно место " + pod + " није пронађено у општини " + municipality.getString("naziv") + ".");
    }

    private byte[] read(String file) {
        try {
            return Files.readAllBytes(data.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- sign-in codes ----

    private JSONObject sendCode(String email) throws JSONException {
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new Failure("email", "Неисправна адреса е-поште: " + email);
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        CODES.put(email.toLowerCase(Locale.ROOT), code);
        System.out.println("[gateway] sign-in code for " + email + ": " + code);
        write(out.resolve("codes").resolve(email.toLowerCase(Locale.ROOT).replaceAll("[^\\w@.-]", "_") + ".txt"), code + "\n");
        return new JSONObject().put("email", email);
    }

    /** VerificationActivity reads Data.Success as the text "true" and then Data.secret. */
    private JSONObject checkCode(String email, String code) throws JSONException {
        String key = email.toLowerCase(Locale.ROOT);
        if (!code.equals(CODES.get(key))) {
            return new JSONObject().put("Success", "false").put("ErrorText", "Код није исправан.");
        }
        CODES.remove(key);
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder secret = new StringBuilder();
        for (byte b : bytes) secret.append(String.format("%02x", b));
        return new JSONObject().put("Success", "true").put("secret", secret.toString()).put("email", email);
    }

    // ---- tickets ----

    /**
     * Both report forms: ReportStepTreeActivity sends "pod" (the metering point) with "tip" and "telefon";
     * ReportFormActivity sends "edbroj" and "mernomesto" (the one that the distributor rule doesn't use
     * filled with zeros), "naselje", "adresa" and "brojbrojila". A refusal is thrown as a Failure, whose
     * text the forms read as Data.opis.
     */
    private JSONObject ticket(JSONObject d) throws JSONException {
        boolean steps = d.has("pod");
        List<String> required = new ArrayList<>(Arrays.asList("dp", "imeprezime", "opstina", "gm", "datumcitanja", "email", "photo", "vt", "nt"));
        required.addAll(steps ? Arrays.asList("pod", "tip", "telefon") : Arrays.asList("naselje", "adresa", "edbroj", "mernomesto", "brojbrojila"));
        boolean dt = value(d, "gm").equals("DT");
        if (dt) required.add("photo2");
        for (String key : required) text(d, key);
        JSONObject municipality = municipality("kod", value(d, "opstina"));
        String dp = municipality.getString("dp");
        if (!dp.equals(value(d, "dp"))) {
            throw new Failure("dp", "Општина " + municipality.getString("naziv") + " не припада подручју " + value(d, "dp") + ".");
        }
        String pod = steps ? value(d, "pod")
                : value(d, dp.equals("BGD") && !municipality.getString("naziv").equals("ЛАЗАРЕВАЦ") ? "edbroj" : "mernomesto");
        JSONObject meter = meter(municipality, pod);
        if (!meter.getString("tip").equals(value(d, "gm"))) {
            throw new Failure("gm", "Бројило на мерном месту " + pod + " је " + (dt ? "једнотарифно (JT)." : "двотарифно (DT)."));
        }
        if (date(d, "datumcitanja").isAfter(LocalDate.now())) throw new Failure("datumcitanja", "Датум очитавања је после данашњег.");
        long vt = reading(d, "vt", meter, dt ? "ВТ" : "");
        long nt = dt ? reading(d, "nt", meter, "НТ") : 0;
        String id = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")) + "-" + (TICKETS.size() + 1);
        JSONObject stored = new JSONObject(d.toString()).put("tiket", id);
        write(out.resolve("tickets").resolve(id + ".json"), stored.toString(2));
        TICKETS.add(stored.toString());
        meter.put("vt", vt).put("nt", nt);
        return new JSONObject().put("Success", true).put("tiket", id).put("opis", "Пријава је евидентирана под бројем " + id + ".");
    }

    /** A reading is digits, at most the meter's velicina of them, and not below the last accepted one. */
    private static long reading(JSONObject d, String key, JSONObject meter, String label) throws JSONException {
        String v = value(d, key);
        String name = label.isEmpty() ? "Стање бројила" : "Стање " + label;
        if (!v.matches("\\d+")) throw new Failure(key, name + " мора бити број.");
        if (v.length() > meter.getInt("velicina")) throw new Failure(key, name + " има више од " + meter.getInt("velicina") + " цифара.");
        long r = Long.parseLong(v);
        if (r < meter.getLong(key)) throw new Failure(key, name + " (" + r + ") је мање од претходног очитаног стања (" + meter.getLong(key) + ").");
        return r;
    }

    // ---- request fields: numbers may come as numbers or as strings ----

    private static String value(JSONObject d, String key) {
        Object v = d.opt(key);
        return v == null || JSONObject.NULL.equals(v) ? "" : v.toString().trim();
    }

    private static String text(JSONObject d, String key) {
        String v = value(d, key);
        if (v.isEmpty()) throw missing(key);
        return v;
    }

    private static int integer(JSONObject d, String key) {
        try {
            return Integer.parseInt(text(d, key));
        } catch (NumberFormatException e) {
            throw new Failure(key, "Поље " + key + " није број: " + value(d, key));
        }
    }

    /** yyyy-M-d, with or without leading zeros, as the app's screens send it. */
    private static LocalDate date(JSONObject d, String key) {
        String[] p = text(d, key).split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new Failure(key, "Неисправан датум: " + value(d, key));
        }
    }

    private static Failure missing(String key) {
        return new Failure(key, "Недостаје поље " + key + ".");
    }

    private static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
