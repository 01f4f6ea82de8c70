package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the app's server, for the tests and for running the app locally: an HTTP server on
 * 127.0.0.1 (a free port) that takes the app's XML POSTs to {@code <base>/<requesttype>} and
 * answers in the XML the app's response classes read. Its state lives in memory, seeded from
 * stubs/server/seed.xml (companies and their setup lists, users with passwords, places for routes).
 * It also answers the directions requests (any path containing "directions") with a route computed
 * from the points' coordinates. With {@link #startProvider()} it also plays the company identity
 * provider and the single sign-on service over HTTPS ({@link IdentityProvider}); its exchangetoken
 * signs in the user of an access token that provider issued, and refuses any other token.
 * The files an export names it serves over HTTPS (see ExportFiles).
 * <p>
 * In a test: {@code String base = StandInServer.start();} (returns "http://127.0.0.1:PORT/"), point
 * the app's base URL there, and {@code StandInServer.stop()} afterwards.
 * On its own: {@code java -cp target/test-classes stubs.server.StandInServer [seed.xml] [port]}.
 * <p>
 * Replies: {@code <root><errorcode>OK</errorcode><errorlist/><errormsg/><data>..</data></root>}. Errors
 * use the codes the app handles: 2048 + list 2046 for a wrong e-mail or password, 2040 for an
 * unknown session, 3211 for an app request id already stored, 3221 for an approval no longer
 * pending, 1000 for anything else refused.
 */
public final class StandInServer {
    private static final DateTimeFormatter DATE_OUT = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static StandInServer running;

    private final HttpServer http;
    final Store store;
    private final ExportFiles exportFiles = new ExportFiles();
    private IdentityProvider provider;

    private StandInServer(File seed, int port) throws Exception {
        store = new Store(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the shared instance from stubs/server/seed.xml (once) and returns its base URL. */
    public static synchronized String start() throws Exception {
        if (running == null) {
            running = new StandInServer(defaultSeed(), 0);
        }
        return running.baseUrl();
    }

    /** Starts the shared instance (once) with the identity provider on 127.0.0.1:443 (once). */
    public static synchronized void startProvider() throws Exception {
        start();
        if (running.provider == null) {
            running.provider = new IdentityProvider(running.store, running::handle);
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            if (running.provider != null) {
                running.provider.stop();
            }
            running.http.stop(0);
            running.exportFiles.stop();
            ((java.util.concurrent.ExecutorService) running.http.getExecutor()).shutdownNow();
            running = null;
        }
    }

    /** The last mail the server "sent" to this address (new passwords, registrations), or null. */
    public static synchronized String mailTo(String email) {
        return running == null ? null : running.store.mail.get(email.toLowerCase(Locale.ROOT));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        File seed = args.length > 0 ? new File(args[0]) : defaultSeed();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StandInServer server = new StandInServer(seed, port);
        System.out.println("Stand-in server at " + server.baseUrl() + " (seed " + seed + ")");
    }

    private static File defaultSeed() {
        File f = new File("stubs/server/seed.xml");
        return f.exists() ? f : new File(System.getProperty("standin.seed", "seed.xml"));
    }

    /** A refusal, answered with the error code the app acts on. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final String list;

        Fail(int code, String list, String msg) {
            super(msg);
            this.code = String.valueOf(code);
            this.list = list;
        }
    }

    /** One request: its type, its <data>, the signed-in user and the reply's <data>. */
    final class Req {
        String type;
        Element in;
        Store.User user;
        String host;
        String token;
        Element out;

        String s(String... names) {
            return Xml.text(in, names);
        }

        int i(String... names) {
            String v = s(names);
            try {
                return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String company() {
            return user == null ? "" : user.company;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] out;
        String contentType = "application/xml; charset=utf-8";
        int status = 200;
        try {
            if (path.contains("directions")) {
                out = Xml.write(Directions.route(query(ex.getRequestURI().getRawQuery()), store.places)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/receipts/")) {
                out = receipt(path);
                contentType = path.endsWith("pdf") ? "application/pdf" : "image/jpeg";
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                out = Xml.write(answer(path, body, ex.getRequestHeaders().getFirst("Host"), ex.getRequestHeaders().getFirst("Authorization"))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            contentType = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    Document answer(String path, byte[] body, String host, String token) throws Exception {
        Document doc = Xml.newDocument();
        Element root = doc.createElement("root");
        doc.appendChild(root);
        Element code = Xml.add(root, "errorcode", "OK");
        Element list = Xml.add(root, "errorlist", "");
        Element msg = Xml.add(root, "errormsg", "");
        Req r = new Req();
        r.out = Xml.add(root, "data");
        r.host = host == null ? "" : host;
        r.token = token;
        Element in = body.length == 0 ? null : Xml.parse(new ByteArrayInputStream(body)).getDocumentElement();
        r.in = Xml.child(in, "data") != null ? Xml.child(in, "data") : in;
        String last = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        r.type = (last.isEmpty() ? Xml.text(r.in, "requesttype") : last).toLowerCase(Locale.ROOT);
        try {
            synchronized (store) {
                dispatch(r);
            }
        } catch (Fail f) {
            code.setTextContent(f.code);
            list.setTextContent(f.list);
            msg.setTextContent(f.getMessage());
            root.removeChild(r.out);
        }
        return doc;
    }

    private void dispatch(Req r) {
        switch (r.type) {
            case "getnewpassword": newPassword(r); return;
            case "registerdemouser": case "registersingleuser": case "registerngouser": register(r); return;
            case "getcountrysolutions": countrySolutions(r); return;
            case "getsessionid": signIn(r); return;
            case "exchangetoken": exchangeToken(r); return;
            default:
        }
        r.user = store.sessions.get(r.s("sessionid"));
        if (r.user == null) {
            throw new Fail(2040, "", "Your session has expired. Please sign in again.");
        }
        switch (r.type) {
            case "getuserinfo": userInfo(r); return;
            case "doupdatesettings": doUpdated(r); return;
            case "getsetupapprovers": approvers(r); return;
            case "getsetupcompanies": companies(Xml.add(r.out, "companies"), r.user); return;
            case "searchdimvalues": searchDimValues(r); return;
            case "changepassword": changePassword(r); return;
            case "createcapture": create(r, -1); return;
            case "createmileage": create(r, 2); return;
            case "createtime": create(r, 3); return;
            case "createperdiem": create(r, 4); return;
            case "createunit": create(r, 5); return;
            case "createexpensereport": create(r, 7); return;
            case "createinvoice": invoice(r); return;
            case "gettransactionlist": case "gettransactionlisttf": case "gettransactionsft": transactionList(r); return;
            case "getdetailtransaction": detail(r, txOf(r, r.s("transactionid"))); return;
            case "deletetransaction": delete(r); return;
            case "pullbacktransaction": pullBack(r); return;
            case "updatetransactionstatus": setStatus(r, txOf(r, r.s("transactionid")), r.i("transactionstatus"), ""); return;
            case "updateauthorizer": updateAuthorizer(r); return;
            case "submitwtr": submitWtr(r); return;
            case "getapprovals": approvals(r); return;
            case "getapproval": approvalDetail(r, pending(r, r.s("transactionid"))); return;
            case "getbyemployees": byEmployees(r); return;
            case "getbycategories": byCategories(r); return;
            case "approvetransaction": approve(r, Xml.add(r.out, "doapprove"), r.s("transactionid")); return;
            case "approvealltransaction": approveAll(r); return;
            case "declinetransaction": decline(r); return;
            case "getwidgetexpenses": case "getwidgetmileage": case "getwidgettime": widgetMonths(r); return;
            case "getwidgetnotexported": notExported(r); return;
            case "getwidgetunsettled": unsettled(r); return;
            case "getwidgettransaction": widgetTransaction(r); return;
            case "generatereport": report(r); return;
            case "export": export(r); return;
            case "updatesubscription": subscription(r); return;
            case "setprofiledata": profileData(r); return;
            case "setprofileattach": profileAttach(r); return;
            case "setoutofoffice": outOfOffice(r); return;
            case "setstdworkweek": workWeek(r); return;
            default:
        }
        Element seeded = seedList(r.company(), r.type);
        if (seeded == null && !r.type.startsWith("getsetup")) {
            throw new Fail(1000, "", "Unknown request type " + r.type);
        }
        copyList(r, seeded);
    }

    // ---- sessions and accounts ----

    private void signIn(Req r) {
        String password = r.s("password");
        Store.User u = store.userByEmail(r.s("username"));
        // After a single sign-on the app sends the exchanged session id as the password.
        if (u == null || !(u.password.equals(password) || u.password.equals(decode(password)) || store.sessions.get(decode(password)) == u)) {
            throw new Fail(2048, "2046", "Wrong e-mail or password.");
        }
        String company = r.s("companyid");
        if (!company.isEmpty() && !company.equalsIgnoreCase(u.company)) {
            throw new Fail(2048, "9400", "You have no access to company " + company + ".");
        }
        String since = r.s("setuplastsyncdatetimeutc");
        long sinceMillis = since.isEmpty() ? -1 : syncTime(since);
        Element s = Xml.add(r.out, "session");
        Xml.add(s, "sessionid", store.newSession(u));
        // With no last sync time the app asks for everything; after one, only what changed since.
        Xml.add(s, "updategetuserinfo", sinceMillis < 0 || u.changedAt > sinceMillis ? 1 : 0);
        for (String flag : new String[]{"updategetsetupdimension", "updategetdimensionvalues", "updategetsetupcosttypes",
                "updategetsetupcountries", "updategetsetupcurrencies", "updategetsetupcategories", "updategetsetupsystemaccounts",
                "updategetsetuppdextrahours", "updategetsetuppdadddeduct", "updategetsetupunits", "updategetsetupinvoiceaccounts"}) {
            Xml.add(s, flag, sinceMillis < 0 || store.startedAt > sinceMillis ? 1 : 0);
        }
        Xml.add(s, "doforcesync", 0);
    }

    /** Single sign-on: the Authorization header carries an access token of the identity provider. */
    private void exchangeToken(Req r) {
        Store.User u = provider == null || r.token == null ? null : provider.tokens.get(r.token);
        if (u == null) {
            throw new Fail(2048, "2046", "The single sign-on could not be verified.");
        }
        Xml.add(r.out, "sessionid", store.newSession(u));
        Xml.add(r.out, "companyuid", u.company);
        Xml.add(r.out, "employeeuid", u.email);
    }

    /** The app's "dd-MM-yyyy HH-mm-ss" UTC sync time, or -1. */
    private static long syncTime(String v) {
        try {
            return java.time.LocalDateTime.parse(v, DateTimeFormatter.ofPattern("dd-MM-yyyy HH-mm-ss")).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private void newPassword(Req r) {
        Store.User u = store.userByEmail(r.s("username"));
        if (u == null || (!r.s("companyid").isEmpty() && !r.s("companyid").equalsIgnoreCase(u.company))) {
            throw new Fail(1000, "9415", "No user with that e-mail in this company.");
        }
        u.password = "Pw" + store.nextId();
        store.mail.put(u.email.toLowerCase(Locale.ROOT), "Your new password: " + u.password);
        Xml.add(r.out, "returnmsg", "A new password has been sent to " + u.email + ".");
    }

    private void changePassword(Req r) {
        String current = decode(r.s("currentpassword"));
        String next = decode(r.s("newpassword"));
        if (!r.user.password.equals(current) && !r.user.password.equals(r.s("currentpassword"))) {
            throw new Fail(1000, "", "The current password is wrong.");
        }
        if (next.isEmpty() || !next.equals(decode(r.s("confirmpassword")))) {
            throw new Fail(1000, "", "The new passwords do not match.");
        }
        r.user.password = next;
    }

    private void register(Req r) {
        String email = r.s("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(1000, "", "A valid e-mail is needed.");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail(1000, "", "A user with this e-mail already exists.");
        }
        Store.User u = new Store.User();
        u.email = email;
        u.password = "Pw" + store.nextId();
        u.uid = "E" + store.nextId();
        u.id = u.uid;
        u.name = (r.s("firstname") + " " + r.s("lastname")).trim();
        Element template = Xml.child(store.seedRoot, r.type);
        String company = r.s("companyid");
        if (company.isEmpty() || !store.companies.containsKey(company)) {
            company = template == null ? "" : template.getAttribute("company");
        }
        if (company.isEmpty() || !store.companies.containsKey(company)) {
            // a company of their own, with the setup lists of the template's company
            company = "c" + store.nextId();
            Element c = store.seedRoot.getOwnerDocument().createElement("company");
            c.setAttribute("uid", company);
            c.setAttribute("name", r.s("companyname").isEmpty() ? u.name : r.s("companyname"));
            Element from = store.companies.get(template == null ? "" : template.getAttribute("setupfrom"));
            if (from != null) {
                c.setAttribute("mileagerate", from.getAttribute("mileagerate"));
                for (Element l : Xml.children(from, "list")) {
                    c.appendChild(l.cloneNode(true));
                }
            }
            store.seedRoot.appendChild(c);
            store.companies.put(company, c);
            u.approver = u.uid;
        } else {
            u.approver = template == null ? "" : template.getAttribute("approver");
        }
        u.company = company;
        Document own = Xml.newDocument();
        u.info = own.createElement("user");
        own.appendChild(u.info);
        for (Element e : Xml.children(Xml.child(template, "info"), null)) {
            Xml.copy(u.info, e);
        }
        for (String f : new String[]{"phone", "country"}) {
            if (!r.s(f).isEmpty()) {
                Xml.set(u.info, f.equals("country") ? "countrydefault" : f, r.s(f));
            }
        }
        if ("professional".equals(Xml.text(u.info, "solution"))) {
            // the month's free registrations the sign-up's solutions name
            Xml.set(u.info, "transcountfree", seedList(null, "getcountrysolutions").getAttribute("transcountfree"));
        }
        store.users.add(u);
        store.mail.put(email.toLowerCase(Locale.ROOT), "Welcome to company " + company + ". Your password: " + u.password);
        Element nu = Xml.add(r.out, "newuser");
        Xml.add(nu, "companyid", company);
        Xml.add(nu, "email", u.email);
    }

    private void countrySolutions(Req r) {
        String locale = r.s("locale");
        String country = locale.contains("_") ? locale.substring(locale.lastIndexOf('_') + 1) : locale;
        Element list = Xml.add(r.out, "demosolutions");
        Element seeded = seedList(null, r.type);
        for (Element sol : Xml.children(seeded, "solution")) {
            if (sol.getAttribute("country").isEmpty() || sol.getAttribute("country").equalsIgnoreCase(country)) {
                Element e = Xml.copy(list, sol);
                e.removeAttribute("country");
            }
        }
        Xml.add(r.out, "transcountfree", seeded == null ? 0 : seeded.getAttribute("transcountfree"));
    }

    private void subscription(Req r) {
        if (r.i("active") == 1) {
            // no store to verify the purchase token against: a purchase is never confirmed
            throw new Fail(1000, "", "The purchase could not be verified.");
        }
        Xml.set(r.user.info, "subscription", "0");
        r.user.changedAt = System.currentTimeMillis();
    }

    // ---- user info, setup lists ----

    /** The user named by "employee" when it is one of the signed-in user's company, else the signed-in user. */
    private Store.User subject(Req r) {
        Store.User u = store.userByUid(r.s("employee"));
        return u != null && u.company.equals(r.user.company) ? u : r.user;
    }

    private void userInfo(Req r) {
        Store.User u = subject(r);
        Element info = Xml.copy(r.out, u.info);
        // The server sends every module flag; those the seed leaves out are off.
        for (String flag : new String[]{"disablecash", "disablecard", "enforcedetails", "enablemoduleexpenses", "enablemodulemileage",
                "enablemoduletime", "enablemoduleperdiem", "enablemoduleapprove", "enablemoduletravelpay", "enablemoduletravelmanagement", "enablemodulesecretary"}) {
            if (Xml.child(info, flag) == null) {
                Xml.add(info, flag, 0);
            }
        }
        if (!Xml.text(info, "transcountfree").isEmpty()) {
            // a monthly number of free registrations: those left this month
            LocalDate month = LocalDate.now().withDayOfMonth(1);
            long used = store.transactions.stream().filter(t -> t.owner == u && !t.date.isBefore(month)).count();
            Xml.set(info, "transcount", String.valueOf(Math.max(Integer.parseInt(Xml.text(info, "transcountfree")) - used, 0)));
        }
        Xml.set(info, "fullname", u.uid);
        Xml.set(info, "name", u.name);
        if (Xml.text(info, "email").isEmpty()) {
            Xml.set(info, "email", u.email);
        }
        // The vendor's policy pages, which the app always gets.
        Xml.set(info, "privacypolicy", "https://vendor.example/privacy");
        Xml.set(info, "termsconditions", "https://vendor.example/terms");
        Store.User approver = store.userByUid(store.approverOf(u));
        Xml.set(info, "authorizer", approver == null ? "" : approver.name);
        Element list = Xml.add(info, "approverempllist");
        for (Store.User m : store.users) {
            if (m != u && u.uid.equals(m.approver)) {
                member(list, m);
            }
        }
        companies(Xml.add(info, "companies"), u);
        u.infoReadAt = System.currentTimeMillis();
    }

    private static void member(Element list, Store.User m) {
        Element e = Xml.add(list, "user");
        Xml.add(e, "username", m.name);
        Xml.add(e, "usernotesname", m.uid);
        Xml.add(e, "useremspath", m.company);
    }

    private void doUpdated(Req r) {
        Store.User u = subject(r);
        Element d = Xml.add(r.out, "doupdated");
        Xml.add(d, "doforcesync", 0);
        Xml.add(d, "updategetuserinfo", u.changedAt > u.infoReadAt ? 1 : 0);
    }

    /** The user's company, with what waits there for the user's approval, by kind. */
    private void companies(Element list, Store.User u) {
        Element c = store.companies.get(u.company);
        Element e = Xml.add(list, "company");
        Xml.add(e, "counter", 1);
        Xml.add(e, "name", c == null ? u.company : c.getAttribute("name"));
        Xml.add(e, "filepath", u.company);
        List<Store.Tx> waiting = pending(u, null, null, "");
        Xml.add(e, "noforapproval", waiting.size());
        String[] kinds = {"expenses", "mileage", "perdiem", "time", "unit", "advance", "expensereport", "requisition", "invoice"};
        int[][] types = {{0, 1, 9}, {2}, {4}, {3}, {5}, {6}, {7}, {8}, {11}};
        for (int k = 0; k < kinds.length; k++) {
            int n = 0;
            for (Store.Tx t : waiting) {
                for (int type : types[k]) {
                    n += t.type == type ? 1 : 0;
                }
            }
            Xml.add(e, kinds[k], n);
        }
    }

    private void approvers(Req r) {
        Element list = Xml.add(r.out, "approvers");
        for (Store.User u : store.users) {
            if (u != r.user && u.company.equals(r.user.company) && "1".equals(Xml.text(u.info, "enablemoduleapprove"))) {
                Xml.add(Xml.add(list, "approver"), "name", u.name);
            }
        }
    }

    /** The company's <list request="type"> from the seed, or the shared one outside any company. */
    private Element seedList(String company, String type) {
        Element c = company == null ? null : store.companies.get(company);
        for (Element scope : new Element[]{c, store.seedRoot}) {
            for (Element l : Xml.children(scope, "list")) {
                if (l.getAttribute("request").equalsIgnoreCase(type)) {
                    return l;
                }
            }
        }
        return null;
    }

    private void copyList(Req r, Element list) {
        for (Element e : Xml.children(list, null)) {
            Xml.copy(r.out, e);
        }
    }

    private void searchDimValues(Req r) {
        String level = r.s("dimlevel");
        String depend = r.s("depend");
        String search = r.s("search").toLowerCase(Locale.ROOT);
        Element found = Xml.add(r.out, "dimensionvalues");
        for (Element v : Xml.all(seedList(r.company(), "getdimensionvalues"), "dimension")) {
            String text = (Xml.text(v, "id") + " " + Xml.text(v, "name")).toLowerCase(Locale.ROOT);
            if ((level.isEmpty() || level.equals(Xml.text(v, "level"))) && (depend.isEmpty() || depend.equals(Xml.text(v, "dependantof")))
                    && (search.equals("*") || text.contains(search))) {
                Xml.copy(found, v);
            }
        }
    }

    // ---- registrations ----

    private void create(Req r, int type) {
        Store.User owner = subject(r);
        Element reg = Xml.child(r.in, "registration");
        if (reg == null) {
            reg = Xml.child(r.in, "trips");
        }
        if (Xml.child(r.in, "registrations") != null) {
            // weekly time report entries: each one is a time transaction of its own
            String last = "";
            for (Element entry : Xml.children(Xml.child(r.in, "registrations"), "registration")) {
                Store.Tx existing = store.tx(Xml.text(entry, "transactionid"));
                if ("delete".equalsIgnoreCase(Xml.text(entry, "action")) && existing != null && existing.owner == owner) {
                    store.transactions.remove(existing);
                } else {
                    last = store(r, owner, entry, 3, "").id;
                }
            }
            Xml.add(r.out, "transactionid", last);
            return;
        }
        if (type < 0) {
            int receipt = (int) number(Xml.text(reg, "reciepttype"));
            type = receipt == 1 || receipt == 6 || receipt == 8 || receipt == 9 ? receipt : 0;
        }
        Xml.add(r.out, "transactionid", store(r, owner, reg, type, r.s("apprequestid")).id);
    }

    /**
     * The requester's answer on an invoice the server holds: the splits' accounts, explanations
     * and dimensions as sent replace the invoice's (their amounts stay), and the invoice takes the
     * status sent (25 approved, 15 declined with the reason).
     */
    private void invoice(Req r) {
        Element reg = Xml.child(r.in, "registration");
        Store.Tx t = store.tx(Xml.text(reg, "transactionid"));
        if (t == null || t.type != 11 || t.owner != subject(r)) {
            throw new Fail(1000, "", "No such invoice.");
        }
        List<Element> held = Xml.children(Xml.child(t.sent, "splits"), "split");
        List<Element> sent = Xml.children(Xml.child(reg, "splits"), "split");
        for (int i = 0; i < held.size() && i < sent.size(); i++) {
            Xml.set(held.get(i), "account", Xml.text(sent.get(i), "invoiceaccountkey"));
            Xml.set(held.get(i), "description", Xml.text(sent.get(i), "invoiceaccountexpl"));
            for (int d = 1; d <= 9; d++) {
                Xml.set(held.get(i), "Dim" + d, Xml.text(sent.get(i), "dim" + d));
            }
        }
        t.status = r.i("transactionstatus");
        t.comment = r.s("declinereason");
        history(r, t, t.status == 15 ? "Declined" : "Approved");
        Xml.add(r.out, "transactionid", t.id);
    }

    private Store.Tx store(Req r, Store.User owner, Element reg, int type, String requestId) {
        String existingId = Xml.text(reg, "transactionid");
        Store.Tx t = existingId.isEmpty() ? null : store.tx(existingId);
        if (t != null && t.owner != owner) {
            throw new Fail(1000, "", "No such transaction.");
        }
        if (t == null && !requestId.isEmpty() && store.requestIds.containsKey(requestId)) {
            throw new Fail(3211, "", "This registration has already been received.");
        }
        if (t != null && (t.status == 3 || t.status == 6)) {
            throw new Fail(1000, "", "A transaction sent for approval can't be changed; pull it back first.");
        }
        if (t == null) {
            t = new Store.Tx();
            t.id = store.nextId();
            t.type = type;
            t.owner = owner;
            t.company = owner.company;
            store.transactions.add(t);
        }
        if (!requestId.isEmpty()) {
            store.requestIds.put(requestId, t.id);
        }
        keepPictures(t, reg);
        t.sent = reg;
        t.status = r.i("transactionstatus");
        Store.User chosen = store.userByUid(Xml.text(reg, "authorizer"));
        t.approver = chosen != null ? chosen.uid : owner.approver;
        figures(t, reg);
        history(r, t, t.status == 3 ? "Submitted" : "Saved");
        return t;
    }

    /**
     * The pictures sent again: one marked "remove" is dropped; one sent without a body under the id
     * of a stored picture (its link up to the "/", "txid-n") keeps that picture's body.
     */
    private static void keepPictures(Store.Tx t, Element reg) {
        List<Element> held = Xml.children(pictures(t, t.sent), "picture");
        for (Element p : Xml.children(pictures(t, reg), "picture")) {
            if ("remove".equals(Xml.text(p, "pictureaction"))) {
                p.getParentNode().removeChild(p);
                continue;
            }
            for (int i = 0; i < held.size() && Xml.text(p, "picturebase64").isEmpty(); i++) {
                if (Xml.text(p, "pictureunid").equals(t.id + "-" + (i + 1))) {
                    Xml.set(p, "picturebase64", Xml.text(held.get(i), "picturebase64"));
                }
            }
        }
    }

    /** The element holding t's own fields in what was sent for it: a trip's are under its trip. */
    private static Element fields(Store.Tx t, Element sent) {
        return t.type == 2 ? Xml.child(sent, "trip") : sent;
    }

    /** The pictures element of what was sent for t. */
    private static Element pictures(Store.Tx t, Element sent) {
        return Xml.child(fields(t, sent), "pictures");
    }

    private void history(Req r, Store.Tx t, String action) {
        t.history.add(new String[]{action, r.user.name, LocalDate.now().format(DATE_OUT)});
    }

    /** Works out amount (the registration's own, not its splits'), hours, distance, date, currency and category from what was sent. */
    static void figures(Store.Tx t, Element reg) {
        t.amount = 0;
        t.hours = 0;
        t.distance = 0;
        t.date = null;
        t.name = "";
        t.category = "";
        t.currency = "";
        double units = -1;
        double rate = -1;
        for (Element e : Xml.all(reg, "*")) {
            String v = e.getTextContent().trim();
            if (!Xml.children(e, null).isEmpty() || v.isEmpty()) {
                continue;
            }
            switch (e.getNodeName().toLowerCase(Locale.ROOT)) {
                case "amount": case "totalamount": if (e.getParentNode() == reg) t.amount += number(v); break;
                case "hours": t.hours += number(v); break;
                case "units": units = number(v); break;
                // a category counted in days sends days and hours 0 (its reopened form sends the amount as both)
                case "days": if (number(Xml.text((Element) e.getParentNode(), "hours")) == 0) t.hours += number(v); break;
                case "rate": rate = number(v); break;
                case "tripdistancetotal": t.distance += number(v); break;
                case "currencyiso": if (t.currency.isEmpty()) t.currency = v; break;
                case "costtype": case "categorykey": case "unittypekey": case "profile": if (t.category.isEmpty()) t.category = v; break;
                case "recieptname": case "tripname": case "description": case "destination": case "descriptionoftrips": case "vendor":
                    if (t.name.isEmpty()) t.name = v; break;
                case "date": case "datefrom": case "tripstartdate": if (t.date == null) t.date = date(v); break;
                default:
            }
        }
        if (units >= 0) {
            t.hours = units;
            t.amount = units * Math.max(rate, 0);
        }
        if (t.date == null) {
            t.date = LocalDate.now();
        }
    }

    static double number(String v) {
        try {
            return Double.parseDouble(v.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A date as the app writes it (dd-MM-yyyy), or null. */
    static LocalDate date(String v) {
        try {
            return LocalDate.parse(v.trim().split(" ")[0], DATE_OUT);
        } catch (Exception e) {
            return null;
        }
    }

    /** A transaction the signed-in user owns or approves. */
    private Store.Tx txOf(Req r, String id) {
        Store.Tx t = store.tx(id);
        if (t == null || !(t.owner == r.user || t.owner == subject(r) || r.user.uid.equals(store.standIn(t.approver)))) {
            throw new Fail(1000, "", "No such transaction.");
        }
        return t;
    }

    private void setStatus(Req r, Store.Tx t, int status, String comment) {
        t.status = status;
        t.comment = comment;
        history(r, t, (status == 6 ? "Approved" : status == 3 ? "Submitted" : status == 0 ? "Declined" : "Status " + status)
                + (comment.isEmpty() ? "" : ": " + comment));
    }

    private void delete(Req r) {
        Store.Tx t = txOf(r, r.s("transactionid"));
        if (t.status == 3 || t.status == 6) {
            throw new Fail(1000, "", "A transaction sent for approval can't be deleted.");
        }
        store.transactions.remove(t);
    }

    private void pullBack(Req r) {
        Store.Tx t = txOf(r, r.s("transactionid"));
        if (t.status != 3) {
            throw new Fail(1000, "", "Only a transaction waiting for approval can be pulled back.");
        }
        setStatus(r, t, 2, r.s("comment"));
    }

    private void updateAuthorizer(Req r) {
        Store.Tx t = txOf(r, r.s("transactionid"));
        Store.User a = store.userByUid(r.s("authorizer"));
        boolean forwarding = r.i("fromapproval") == 1;
        if (a == null || !a.company.equals(t.company) || (forwarding ? !r.user.uid.equals(store.standIn(t.approver)) : t.owner != subject(r))) {
            throw new Fail(1000, "1045", "You can't give this transaction to that approver.");
        }
        t.approver = a.uid;
        history(r, t, (forwarding ? "Forwarded to " : "Approver changed to ") + a.name);
    }

    private void submitWtr(Req r) {
        int status = r.i("transactionstatus");
        String reason = r.s("reason");
        String report = r.s("reportid");
        List<Store.Tx> entries = new ArrayList<>();
        for (Element id : Xml.all(r.in, "id")) {
            entries.add(txOf(r, id.getTextContent().trim()));
        }
        if (entries.isEmpty()) {
            for (Store.Tx t : store.transactions) {
                if (t.type == 3 && (report.isEmpty() ? t.owner == subject(r) && t.status != 3 && t.status != 6
                        : report.equals(t.reportId) && (t.owner == r.user || r.user.uid.equals(store.standIn(t.approver))))) {
                    entries.add(t);
                }
            }
        }
        if (report.isEmpty() && status == 3 && !entries.isEmpty()) {
            // The app opens a report row as a week when its id starts with the date (yyyy/MM/dd).
            report = entries.get(0).date.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + "-" + store.nextId();
        }
        for (Store.Tx t : entries) {
            if (status == 3) {
                t.reportId = report;
                t.approver = t.owner.approver;
            }
            setStatus(r, t, status, reason);
        }
    }

    // ---- lists ----

    private List<Store.Tx> mine(Req r) {
        Store.User u = subject(r);
        List<Store.Tx> out = new ArrayList<>();
        for (Store.Tx t : store.transactions) {
            if (t.owner == u) {
                out.add(t);
            }
        }
        return out;
    }

    /** Whether value is in a "0;1;" list; an empty list takes everything. */
    private static boolean in(String list, int value) {
        if (list.trim().isEmpty()) {
            return true;
        }
        for (String s : list.split("[;,]")) {
            if (s.trim().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A page of the user's transactions in a named view: "" all, "In Process" not yet approved,
     * "Unsettled" approved and not yet exported, "Upcoming" dated today or later ("Upcoming Team"
     * also those of the user's team), any other view (e.g. "Weekly") all; then by types, dates
     * and report. startindex counts from 1; pagesize 0 asks for the counts only.
     */
    private void transactionList(Req r) {
        String view = r.s("status");
        String types = r.s("filter");
        LocalDate from = date(r.s("fromdate"));
        LocalDate to = date(r.s("todate"));
        String report = r.s("reportid");
        int start = Math.max(r.i("startindex") - 1, 0);
        int size = Xml.child(r.in, "pagesize") != null ? r.i("pagesize") : Integer.MAX_VALUE;
        Store.User u = subject(r);
        List<Store.Tx> candidates = new ArrayList<>();
        for (Store.Tx t : store.transactions) {
            if (t.owner == u || view.equals("Upcoming Team") && u.uid.equals(t.owner.approver)
                    || !report.isEmpty() && report.equals(t.reportId) && u.uid.equals(store.standIn(t.approver))) {
                candidates.add(t);
            }
        }
        Element list = Xml.add(r.out, "transactions");
        int total = 0;
        int end = start;
        int receipts = 0;
        double hours = 0;
        String weekReport = report;
        for (Store.Tx t : candidates) {
            boolean inView = view.equals("In Process") ? t.status != 6
                    : view.equals("Unsettled") ? t.status == 6 && !t.exported
                    : !view.startsWith("Upcoming") || !t.date.isBefore(LocalDate.now());
            if (!inView || !in(types, t.type) || (from != null && t.date.isBefore(from)) || (to != null && t.date.isAfter(to))
                    || (!report.isEmpty() && !report.equals(t.reportId))) {
                continue;
            }
            if (total++ >= start && total - start <= size) {
                transaction(list, t, total);
                hours += hoursOf(t);
                weekReport = weekReport.isEmpty() ? t.reportId : weekReport;
                receipts += t.type == 9 ? 1 : 0;
                end = total;
            }
        }
        Xml.add(r.out, "totalreceipts", receipts);
        Xml.add(r.out, "totalrecords", total);
        Xml.add(r.out, "endindex", end);
        if (r.type.equals("gettransactionlisttf")) {
            Xml.add(r.out, "hrs", hours);
            // asked without one, the report the week's entries were sent in (if any)
            Xml.add(r.out, "reportid", weekReport);
        }
    }

    private void transaction(Element list, Store.Tx t, int counter) {
        Element e = Xml.add(list, "transaction");
        Xml.add(e, "counter", counter);
        Xml.add(e, "employee", t.owner.uid);
        Xml.add(e, "approver", name(t.approver));
        Xml.add(e, "transactionid", t.id);
        Xml.add(e, "transactiontype", t.type);
        Xml.add(e, "transactionname", t.name);
        Xml.add(e, "transactionstatus", t.status);
        Xml.add(e, "date", t.date.format(DATE_OUT));
        Xml.add(e, "datecreated", t.date.format(DATE_OUT));
        // trips count in the user's distance unit, units in their unit type's unit, an expense report its enclosures in the user's currency
        Xml.add(e, "currencyiso", t.type == 2 ? Xml.text(t.owner.info, "distanceunit") : t.type == 5 ? unitOf(t) : t.type == 7 ? currencyOf(t.owner) : t.currency);
        Xml.add(e, "amount", String.format(Locale.US, "%.2f", inDays(t) ? number(Xml.text(t.sent, "days")) : t.type == 2 ? t.distance : t.type == 3 || t.type == 5 ? t.hours : t.type == 7 ? reportTotal(t) : t.amount));
        Xml.add(e, "amounthrs", String.format(Locale.US, "%.2f", hoursOf(t)));
        Xml.add(e, "description1", t.category);
        Xml.add(e, "description2", t.comment);
        Xml.add(e, "path", t.company);
        // the category key, and the weekly report bundle, dimensions and favourite as sent
        Xml.add(e, "account", t.category);
        if (t.type == 3) {
            // time: headed by the category's name, counted in hours, or in days ("d") when its category
            // counts days and it was sent with its days (the amount)
            Xml.add(e, "transactionheader", categoryName(t));
            Xml.add(e, "unit", inDays(t) ? "d" : "h");
        }
        for (String f : new String[]{"bundleid", "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7", "dim8", "dim9", "favoriteicon", "favoritename"}) {
            if (!Xml.text(fields(t, t.sent), f).isEmpty()) {
                Xml.add(e, f, Xml.text(fields(t, t.sent), f));
            }
        }
        // a time registration sent without a bundle (from the time form) is a bundle of its own
        if (t.type == 3 && Xml.text(t.sent, "bundleid").isEmpty()) {
            Xml.add(e, "bundleid", t.id);
        }
    }

    /** Whether t is a time registration on a category counted in days sent with its days (from either form). */
    private boolean inDays(Store.Tx t) {
        return t.type == 3 && "1".equals(setupText(t, "getsetupcategories", "category", "unit"))
                && !Xml.text(t.sent, "days").isEmpty();
    }

    /**
     * t's hours: those sent, or the days of one counted in days sent from the time form (hours 0, or
     * the days as hours) at the owner's working hours on its weekday (sww).
     */
    private double hoursOf(Store.Tx t) {
        String day = t.date.getDayOfWeek().name().substring(0, 3).toLowerCase(Locale.ROOT);
        return inDays(t) && t.hours == number(Xml.text(t.sent, "days")) ? t.hours * number(Xml.text(Xml.child(Xml.child(t.owner.info, "sww"), day), "hrs")) : t.hours;
    }

    /** An expense report's total: the sum of its enclosed transactions' values in the owner's currency. */
    private double reportTotal(Store.Tx t) {
        double total = 0;
        for (Element noteId : Xml.children(Xml.child(t.sent, "enclosures"), "noteid")) {
            Store.Tx enclosed = store.tx(noteId.getTextContent().trim());
            total += enclosed == null ? 0 : enclosed.amount * rateOf(enclosed) / 100;
        }
        return total;
    }

    /** The price of 100 units of the registration's currency in its owner's: 100 in that currency, else the rate sent with it or the company's. */
    private double rateOf(Store.Tx t) {
        String rate = Xml.text(t.sent, "exchangerate");
        for (Element e : Xml.all(seedList(t.company, "getsetupcurrencies"), "currency")) {
            if (rate.isEmpty() && Xml.text(e, "isocode").equals(t.currency)) {
                rate = Xml.text(e, "rate");
            }
        }
        return t.currency.isEmpty() || t.currency.equals(currencyOf(t.owner)) || rate.isEmpty() ? 100 : number(rate);
    }

    /** The name of the time category the registration was put on, from the company's setup list. */
    private String categoryName(Store.Tx t) {
        String name = setupText(t, "getsetupcategories", "category", "name");
        return name == null ? t.category : name;
    }

    /** The unit of the unit type the registration was put on, from the company's setup list. */
    private String unitOf(Store.Tx t) {
        String unit = setupText(t, "getsetupunittypes", "unittype", "unit");
        return unit == null ? "" : unit;
    }

    /** A field of the setup-list item whose key is the registration's category, or null. */
    private String setupText(Store.Tx t, String list, String item, String field) {
        for (Element e : Xml.all(seedList(t.company, list), item)) {
            if (Xml.text(e, "key").equals(t.category)) {
                return Xml.text(e, field);
            }
        }
        return null;
    }

    private String name(String uid) {
        Store.User u = store.userByUid(uid);
        return u == null ? uid : u.name;
    }

    private static final String[] ENTRY = {"expense", "expense", "mileage", "time", "perdiem", "unit", "advance", "travelpay", "expense", "expense", "expense", "invoice"};

    /** The transaction as sent, under its kind's element, with status, approver and history. */
    private void detail(Req r, Store.Tx t) {
        Element tr = Xml.add(r.out, "transaction");
        Xml.add(tr, "transactionid", t.id);
        Xml.add(tr, "filepath", t.company);
        Element e = Xml.add(tr, ENTRY[t.type]);
        Element source = fields(t, t.sent);
        for (Element c : Xml.children(source, null)) {
            Xml.copy(e, c);
        }
        if (t.type == 2) {
            Xml.set(e, "distance", String.valueOf(t.distance));
            Xml.set(e, "date", t.date.format(DATE_OUT));
            Xml.set(e, "from", Xml.text(source, "tripstartdescription"));
            Xml.set(e, "to", Xml.text(source, "tripenddescription"));
            Xml.set(e, "regno", Xml.text(source, "tripregno"));
            Xml.set(e, "comment", Xml.text(source, "tripcomment"));
            Xml.set(e, "odometerstart", String.valueOf(number(Xml.text(source, "tripstarttripmeter"))));
            Xml.set(e, "odometerend", String.valueOf(number(Xml.text(source, "tripendtripmeter"))));
            // the purpose, vehicle, passengers, additions, distances, duration, trip type and distance explanation as sent
            for (String[] f : new String[][]{{"purpose", "tripname"}, {"vehicletype", "tripvehicletype"}, {"car/name", "tripvehiclename"},
                    {"pass", "trippass"}, {"additions", "tripadditions"}, {"distanceferry", "tripdistanceferry"},
                    {"distancehome", "tripdistancehome"}, {"distancecalc", "tripdistancecalc"}, {"duration", "tripdurationtotal"},
                    {"mileagetype", "tripmileagetype"}, {"violationexplanation", "violationexpl"}}) {
                if (!Xml.text(source, f[1]).isEmpty()) {
                    Xml.set(e, f[0], Xml.text(source, f[1]));
                }
            }
        }
        if (t.type == 3) {
            // the hours, or the days of a category counted in days (a registration sent again from
            // its reopened form carries the amount as both), and the weekly report it was sent in
            Xml.set(e, "amount", String.valueOf(t.hours != 0 ? t.hours : number(Xml.text(source, "days"))));
            Xml.set(e, "reportid", t.reportId);
            // its category and last day (an absence the server already held was sent without them)
            Xml.set(e, "categorykey", t.category);
            if (Xml.child(e, "dateto") == null) {
                Xml.set(e, "dateto", t.date.format(DATE_OUT));
            }
        }
        if (t.type == 4) {
            // a per diem trip is read back with its country and its arrival time in Sweden under these names
            Xml.set(e, "countryiso", Xml.text(source, "country"));
            Xml.set(e, "arrivedSEdtime", Xml.text(source, "arrivedSEtime"));
        }
        if (t.type == 5) {
            // a unit registration is read back with its country and required comment under these names,
            // and its total (units times rate) in the user's currency
            Xml.set(e, "countryiso", Xml.text(source, "country"));
            Xml.set(e, "commentreq", Xml.text(source, "reqcomment"));
            Xml.set(e, "amount", String.format(Locale.US, "%.2f", t.amount));
            Xml.set(e, "currencyiso", currencyOf(t.owner));
        }
        if (t.type == 7) {
            // an expense report is read back with its purpose, country and enclosed transactions
            Xml.set(e, "purpose", Xml.text(source, "description"));
            Xml.set(e, "countryiso", Xml.text(source, "country"));
            e.removeChild(Xml.child(e, "enclosures") != null ? Xml.child(e, "enclosures") : Xml.add(e, "enclosures"));
            Element enclosures = Xml.add(e, "enclosures");
            int no = 0;
            for (Element noteId : Xml.children(Xml.child(source, "enclosures"), "noteid")) {
                Store.Tx enclosed = store.tx(noteId.getTextContent().trim());
                Element enclosure = Xml.add(enclosures, "enclosure");
                Xml.add(enclosure, "no", ++no);
                Xml.add(enclosure, "transactionid", noteId.getTextContent().trim());
                if (enclosed != null) {
                    Xml.add(enclosure, "transactiontype", enclosed.type);
                    Xml.add(enclosure, "currencyiso", enclosed.currency);
                    Xml.add(enclosure, "value", String.format(Locale.US, "%.2f", enclosed.amount));
                }
            }
        }
        // an enclosure is read back with the expense report that encloses it as its parent
        for (Store.Tx report : reportsEnclosing(t.id)) {
            Xml.set(e, "parentid", report.id);
        }
        if (Xml.child(e, "date") == null) {
            Xml.set(e, "date", t.date.format(DATE_OUT));
        }
        Xml.set(e, "status", String.valueOf(t.status));
        Xml.set(e, "authorizer", name(t.approver));
        Xml.set(e, "employeename", t.owner.name);
        Xml.set(e, "declinereason", t.status == 0 ? t.comment : "");
        List<Element> pictures = Xml.children(pictures(t, t.sent), "picture");
        if (!pictures.isEmpty()) {
            // the pictures sent, as links under a URL that carries the user's password
            Xml.set(e, "redirecturl", "http://" + r.host + "/receipts/#PASSWORD#/");
            Element links = Xml.add(e, "imagelinks");
            for (int i = 0; i < pictures.size(); i++) {
                String type = Xml.text(pictures.get(i), "filetype");
                Xml.add(links, "imagelink", t.id + "-" + (i + 1) + "/receipt." + (type.isEmpty() ? "jpg" : type));
            }
        }
        history(e, t);
    }

    /** A picture of a stored transaction: /receipts/password/txid-n/name, for its owner or approver. */
    private byte[] receipt(String path) {
        String[] parts = path.split("/");
        String password = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
        String[] picture = parts[3].split("-");
        synchronized (store) {
            Store.Tx t = store.tx(picture[0]);
            Store.User approver = t == null ? null : store.userByUid(t.approver);
            if (t == null || !(t.owner.password.equals(password) || approver != null && approver.password.equals(password))) {
                throw new Fail(1000, "", "No such picture.");
            }
            Element p = Xml.children(pictures(t, t.sent), "picture").get(Integer.parseInt(picture[1]) - 1);
            return java.util.Base64.getMimeDecoder().decode(Xml.text(p, "picturebase64"));
        }
    }

    private static void history(Element parent, Store.Tx t) {
        Element h = Xml.add(parent, "approvalhistory");
        for (String[] line : t.history) {
            Element l = Xml.add(h, "line");
            Xml.add(l, "action", line[0]);
            Xml.add(l, "authoriser", line[1]);
            Xml.add(l, "date", line[2]);
        }
    }

    // ---- approvals ----

    /**
     * What waits for u's approval: sent (status 3), within the dates, of the types; a weekly time
     * report's entries as one row under the report's id, with their hours summed.
     */
    private List<Store.Tx> pending(Store.User u, LocalDate from, LocalDate to, String types) {
        List<Store.Tx> out = new ArrayList<>();
        Map<String, Store.Tx> reports = new LinkedHashMap<>();
        for (Store.Tx t : store.transactions) {
            if (t.status == 3 && u.uid.equals(store.standIn(t.approver)) && in(types, t.type)
                    && (from == null || !t.date.isBefore(from)) && (to == null || !t.date.isAfter(to))) {
                if (t.reportId.isEmpty()) {
                    out.add(t);
                } else if (reports.containsKey(t.reportId)) {
                    reports.get(t.reportId).hours += t.hours;
                } else {
                    Store.Tx report = reportRow(t);
                    reports.put(t.reportId, report);
                    out.add(report);
                }
            }
        }
        return out;
    }

    /** A weekly time report's approval row, from its first entry: the report's id, owner, date and category. */
    private static Store.Tx reportRow(Store.Tx first) {
        Store.Tx row = new Store.Tx();
        row.id = first.reportId;
        row.reportId = first.reportId;
        row.type = first.type;
        row.company = first.company;
        row.owner = first.owner;
        row.approver = first.approver;
        row.status = first.status;
        row.name = "Weekly time report";
        row.category = first.category;
        row.date = first.date;
        row.hours = first.hours;
        row.sent = first.sent;
        return row;
    }

    private List<Store.Tx> pending(Req r) {
        return pending(r.user, date(r.s("datefrom")), date(r.s("dateto")), r.s("type"));
    }

    /** The transaction waiting for r's user's approval, itself or as an enclosure of a waiting expense report. */
    private Store.Tx pending(Req r, String id) {
        Store.Tx t = store.tx(id);
        if (t == null || t.status != 3 && reportsEnclosing(id).stream().noneMatch(report -> report.status == 3)
                || !r.user.uid.equals(store.standIn(t.approver))) {
            throw new Fail(3221, "", "This transaction is no longer waiting for your approval.");
        }
        return t;
    }

    /** The expense reports whose sent enclosures list the transaction with that id. */
    private List<Store.Tx> reportsEnclosing(String id) {
        List<Store.Tx> reports = new ArrayList<>();
        for (Store.Tx report : store.transactions) {
            for (Element noteId : Xml.children(Xml.child(report.sent, "enclosures"), "noteid")) {
                if (report.type == 7 && noteId.getTextContent().trim().equals(id)) {
                    reports.add(report);
                }
            }
        }
        return reports;
    }

    private void approvals(Req r) {
        Element list = Xml.add(r.out, "approvals");
        int counter = 0;
        for (Store.Tx t : pending(r)) {
            Element e = Xml.add(list, "transaction");
            Xml.add(e, "counter", ++counter);
            Xml.add(e, "emplname", t.owner.name);
            Xml.add(e, "transemplid", t.owner.uid);
            Xml.add(e, "transcompid", t.company);
            Xml.add(e, "transid", t.id);
            Xml.add(e, "transtype", t.type);
            Xml.add(e, "transname", t.name);
            Xml.add(e, "categoryvalue", categoryOf(t));
            Xml.add(e, "date", t.date.format(DATE_OUT));
            // a unit registration's total and an expense report's are in the owner's currency
            Xml.add(e, "currency", t.type == 7 || t.type == 5 ? currencyOf(t.owner) : t.currency);
            // a time registration (not a weekly report) on a category counted in days sent with its days counts in days ("d")
            boolean days = t.reportId.isEmpty() && inDays(t);
            Xml.add(e, "unit", t.type == 2 ? "km" : days ? "d" : t.type == 3 ? "h" : "");
            Xml.add(e, "value", String.format(Locale.US, "%.2f", days ? number(Xml.text(t.sent, "days")) : t.type == 2 ? t.distance : t.type == 3 ? t.hours : t.type == 7 ? reportTotal(t) : t.amount));
            Xml.add(e, "heading", t.name);
            Xml.add(e, "description1", t.category);
            Xml.add(e, "description2", t.comment);
            Xml.add(e, "showapprove", 1);
            Xml.add(e, "showdecline", 1);
            Xml.add(e, "showviolation", 0);
            List<String> links = receiptLinks(t);
            Xml.add(e, "showimages", links.isEmpty() ? 0 : 1);
            Element images = Xml.add(e, "images");
            for (String link : links) {
                Xml.add(images, "imagelink", link);
            }
        }
        Xml.add(r.out, "redirecturl", "http://" + r.host + "/receipts/#PASSWORD#/");
        Xml.add(r.out, "showapproveall", counter > 1 ? 1 : 0);
    }

    /** The category approvals are grouped by: the key sent, or for a kind without one the kind's name. */
    private static String categoryOf(Store.Tx t) {
        return !t.category.isEmpty() ? t.category : KIND[t.type];
    }

    private static final String[] KIND = {"Cash", "Card", "Mileage", "Time", "Per diem", "Unit", "Advance", "Expense report", "Requisition", "Unmatched", "", "Invoice"};

    /** The approver's view: the transaction's id and approver, the sent fields as header lines, and the history. */
    private void approvalDetail(Req r, Store.Tx t) {
        Element tr = Xml.add(r.out, "transaction");
        Xml.add(tr, "transactionid", t.id);
        Xml.add(tr, "authorizer", name(t.approver));
        // time and advances under the expense element: the app reads no approval element of their own
        Element e = Xml.add(tr, t.type == 3 || t.type == 6 ? "expense" : ENTRY[t.type]);
        Xml.add(e, "reciepttype", t.type);
        Xml.add(e, "recieptname", t.name);
        Xml.add(e, "showapprove", 1);
        Xml.add(e, "showdecline", 1);
        Xml.add(e, "showviolation", 0);
        List<String> links = receiptLinks(t);
        Xml.add(e, "showimages", links.isEmpty() ? 0 : 1);
        Element images = Xml.add(e, "images");
        Xml.add(images, "redirecturl", "http://" + r.host + "/receipts/#PASSWORD#/");
        for (String link : links) {
            Xml.add(Xml.add(images, "image"), "imagelink", link);
        }
        Element header = Xml.add(e, "headerdetails");
        int lineNo = 0;
        for (Element c : Xml.all(t.sent, "*")) {
            // the sent fields, less the pictures' and route points' own
            String parent = ((Element) c.getParentNode()).getTagName();
            if (Xml.children(c, null).isEmpty() && !c.getTextContent().trim().isEmpty()
                    && !parent.equalsIgnoreCase("picture") && !parent.equalsIgnoreCase("gpspoint")) {
                Element line = Xml.add(header, "line");
                Xml.add(line, "lineno", ++lineNo);
                Xml.add(line, "style", 0);
                Xml.add(line, "label", c.getNodeName());
                Xml.add(line, "value", c.getTextContent().trim());
            }
        }
        history(e, t);
        if (t.type == 2) {
            // each trip's route points, for the map
            Element trips = Xml.add(e, "trips");
            for (Element trip : Xml.all(t.sent, "trip")) {
                Element line = Xml.add(trips, "line");
                if (Xml.child(trip, "gpspoints") != null) {
                    Xml.copy(line, Xml.child(trip, "gpspoints"));
                }
            }
        }
        if (t.type == 4) {
            Element lines = Xml.child(t.sent, "linedetails");
            if (lines != null) {
                Xml.copy(e, lines);
            }
        }
        if (t.type == 7) {
            // the enclosed transactions, each with its kind, name, date, amount and category
            Element enclosures = Xml.add(e, "enclosures");
            for (Element noteId : Xml.children(Xml.child(t.sent, "enclosures"), "noteid")) {
                Store.Tx enclosed = store.tx(noteId.getTextContent().trim());
                if (enclosed != null) {
                    Element enclosure = Xml.add(enclosures, "enclosure");
                    Xml.add(enclosure, "transactionid", enclosed.id);
                    Xml.add(enclosure, "transactiontype", enclosed.type);
                    Xml.add(enclosure, "transactionname", KIND[enclosed.type]);
                    Xml.add(enclosure, "header", enclosed.name);
                    Xml.add(enclosure, "transactiondate", enclosed.date.format(DATE_OUT));
                    Xml.add(enclosure, "currencyiso", enclosed.currency);
                    Xml.add(enclosure, "value", String.format(Locale.US, "%.2f", enclosed.type == 2 ? enclosed.distance : enclosed.amount));
                    Xml.add(enclosure, "description1", enclosed.category);
                }
            }
        }
    }

    /** The links of the pictures sent with t under the receipts URL, as getdetailtransaction gives them. */
    private static List<String> receiptLinks(Store.Tx t) {
        List<String> links = new ArrayList<>();
        for (Element p : Xml.children(pictures(t, t.sent), "picture")) {
            String type = Xml.text(p, "filetype");
            links.add(t.id + "-" + (links.size() + 1) + "/receipt." + (type.isEmpty() ? "jpg" : type));
        }
        return links;
    }

    private void byEmployees(Req r) {
        Map<String, String> names = new TreeMap<>();
        for (Store.Tx t : pending(r)) {
            names.put(t.owner.uid, t.owner.name);
        }
        Element list = Xml.add(Xml.add(r.out, "employeelist"), "employees");
        for (Map.Entry<String, String> n : names.entrySet()) {
            Element e = Xml.add(list, "employee");
            Xml.add(e, "transemplid", n.getKey());
            Xml.add(e, "name", n.getValue());
        }
    }

    private void byCategories(Req r) {
        Map<String, String> names = new TreeMap<>();
        for (Store.Tx t : pending(r)) {
            names.put(categoryOf(t), categoryOf(t));
        }
        Element cl = Xml.add(r.out, "categorylist");
        Xml.add(cl, "categoryname", "Category");
        Element list = Xml.add(cl, "categories");
        for (String c : names.keySet()) {
            Element e = Xml.add(list, "category");
            Xml.add(e, "transcatid", c);
            Xml.add(e, "name", c);
        }
    }

    private void approve(Req r, Element done, String id) {
        Store.Tx t = pending(r, id);
        setStatus(r, t, 6, "");
        Xml.add(Xml.add(done, "transaction"), "transactionid", t.id);
    }

    private void approveAll(Req r) {
        Element done = Xml.add(r.out, "doapprove");
        for (Element item : Xml.all(Xml.child(r.in, "transactions"), "transaction")) {
            approve(r, done, Xml.text(item, "transactionid"));
        }
    }

    private void decline(Req r) {
        setStatus(r, pending(r, r.s("transactionid")), 0, r.s("comment"));
    }

    // ---- figures ----

    private double mileageRate(Store.Tx t) {
        Element c = store.companies.get(t.company);
        return c == null ? 0 : number(c.getAttribute("mileagerate"));
    }

    /** Month pages of the widgets: the six months before "date", newest first, and where the next page starts. */
    private void widgetMonths(Req r) {
        LocalDate before = date(r.s("date"));
        if (before == null) {
            before = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        }
        LocalDate first = before.withDayOfMonth(1).minusMonths(6);
        String types = r.type.equals("getwidgetexpenses") ? r.s("types") : r.type.equals("getwidgetmileage") ? "2" : "3";
        int status = r.i("status");
        boolean older = false;
        Map<String, List<Store.Tx>> months = new TreeMap<>(java.util.Collections.reverseOrder());
        for (LocalDate m = before.withDayOfMonth(1).minusMonths(1); !m.isBefore(first); m = m.minusMonths(1)) {
            months.put(m.format(DateTimeFormatter.ofPattern("yyyy_MM")), new ArrayList<>());
        }
        for (Store.Tx t : mine(r)) {
            // Status 1, which the widgets ask with, takes every stored registration; another status only its own.
            if (!in(types, t.type) || (status > 1 && t.status != status)) {
                continue;
            }
            older |= t.date.isBefore(first);
            List<Store.Tx> month = months.get(t.date.format(DateTimeFormatter.ofPattern("yyyy_MM")));
            if (month != null) {
                month.add(t);
            }
        }
        if (r.type.equals("getwidgetexpenses")) {
            Element list = Xml.add(r.out, "expenses");
            for (Map.Entry<String, List<Store.Tx>> m : months.entrySet()) {
                double cash = 0;
                double card = 0;
                for (Store.Tx t : m.getValue()) {
                    cash += t.type == 1 ? 0 : t.amount;
                    card += t.type == 1 ? t.amount : 0;
                }
                Element e = Xml.add(list, "month");
                Xml.add(e, "id", m.getKey());
                Xml.add(e, "cashtotal", cash);
                Xml.add(e, "cardtotal", card);
            }
            Xml.add(r.out, "nextdate", first.format(DATE_OUT));
            Xml.add(r.out, "nextdata", older ? 1 : 0);
        } else if (r.type.equals("getwidgetmileage")) {
            Element mileage = Xml.add(r.out, "mileage");
            double year = 0;
            double amount = 0;
            for (Store.Tx t : mine(r)) {
                if (t.type == 2 && t.date.getYear() == LocalDate.now().getYear()) {
                    year += t.distance;
                    amount += t.distance * mileageRate(t);
                }
            }
            Xml.add(mileage, "amountyr", (float) amount);
            Xml.add(mileage, "distyr", (float) year);
            Xml.add(mileage, "averagedistyr", (float) (year / LocalDate.now().getMonthValue()));
            Element list = Xml.add(mileage, "months");
            for (Map.Entry<String, List<Store.Tx>> m : months.entrySet()) {
                double dist = 0;
                for (Store.Tx t : m.getValue()) {
                    dist += t.distance;
                }
                Element e = Xml.add(list, "month");
                Xml.add(e, "id", m.getKey());
                Xml.add(e, "mileagetotal", (float) dist);
            }
        } else {
            Element list = Xml.add(Xml.add(r.out, "time"), "months");
            for (Map.Entry<String, List<Store.Tx>> m : months.entrySet()) {
                Map<String, Double> byCategory = new TreeMap<>();
                // each category under its name, which the widget shows
                for (Store.Tx t : m.getValue()) {
                    byCategory.merge(categoryName(t), t.hours, Double::sum);
                }
                Element e = Xml.add(list, "month");
                Xml.add(e, "id", m.getKey());
                Element cats = Xml.add(e, "categories");
                for (Map.Entry<String, Double> c : byCategory.entrySet()) {
                    Element cat = Xml.add(cats, "category");
                    Xml.add(cat, "name", c.getKey());
                    Xml.add(cat, "total", c.getValue());
                    Xml.add(cat, "unit", "h");
                }
            }
            Xml.add(r.out, "nextdate", first.format(DATE_OUT));
            Xml.add(r.out, "endindex", older ? 1 : 0);
        }
    }

    /** Approved, not yet exported: expenses and mileage amounts by currency. */
    private void notExported(Req r) {
        Map<String, double[]> rows = new TreeMap<>();
        for (Store.Tx t : mine(r)) {
            if (t.status == 6 && !t.exported && t.type != 3) {
                double[] v = rows.computeIfAbsent(t.type == 2 ? currencyOf(t.owner) : t.currency, k -> new double[2]);
                v[t.type == 2 ? 0 : 1] += t.type == 2 ? t.distance * mileageRate(t) : t.amount;
            }
        }
        Element list = Xml.add(r.out, "notexported");
        for (Map.Entry<String, double[]> row : rows.entrySet()) {
            Element e = Xml.add(list, "row");
            Xml.add(e, "currency", row.getKey());
            Xml.add(e, "amountmileage", (float) row.getValue()[0]);
            Xml.add(e, "amountexpenses", (float) row.getValue()[1]);
        }
    }

    private static String currencyOf(Store.User u) {
        return Xml.text(u.info, "currencydefault");
    }

    /** Approved, not yet exported (settled): expenses in the user's default currency, mileage and per diem, and their sum. */
    private void unsettled(Req r) {
        String currency = currencyOf(subject(r));
        double expenses = 0;
        double mileage = 0;
        double perDiem = 0;
        for (Store.Tx t : mine(r)) {
            if (t.status != 6 || t.exported) {
                continue;
            }
            if (t.type == 2) {
                mileage += t.distance * mileageRate(t);
            } else if (t.type == 4) {
                perDiem += t.amount;
            } else if (ENTRY[t.type].equals("expense") && t.currency.equals(currency)) {
                expenses += t.amount;
            }
        }
        Element e = Xml.add(r.out, "unsettled");
        Xml.add(e, "expenses", (float) expenses);
        Xml.add(e, "mileage", (float) mileage);
        Xml.add(e, "perdiem", (float) perDiem);
        Xml.add(e, "total", (float) (expenses + mileage + perDiem));
    }

    /** The widget's counts: the user's own entries needing action, and approvals by company. */
    private void widgetTransaction(Req r) {
        Map<Integer, Integer> byType = new TreeMap<>();
        for (Store.Tx t : mine(r)) {
            if (t.status == 0 || t.status == 2) {
                byType.merge(t.type, 1, Integer::sum);
            }
        }
        Element my = Xml.add(r.out, "myaction");
        Xml.add(my, "totalcount", byType.values().stream().mapToInt(Integer::intValue).sum());
        Element modules = Xml.add(my, "modules");
        for (Map.Entry<Integer, Integer> m : byType.entrySet()) {
            Element e = Xml.add(modules, "module");
            Xml.add(e, "transactiontypecode", m.getKey());
            Xml.add(e, "transactionname", ENTRY[m.getKey()]);
            Xml.add(e, "count", m.getValue());
        }
        List<Store.Tx> waiting = pending(r.user, null, null, "");
        Element approvals = Xml.add(r.out, "approvals");
        Xml.add(approvals, "totalcount", waiting.size());
        Element company = Xml.add(Xml.add(approvals, "companies"), "company");
        Element c = store.companies.get(r.user.company);
        Xml.add(company, "name", c == null ? r.user.company : c.getAttribute("name"));
        Xml.add(company, "noforapproval", waiting.size());
    }

    /** The user's transactions in the report's period (and types, cost type/category, dimension values), one record each with its dimension values. */
    private void report(Req r) {
        Element info = Xml.child(r.in, "reportinfo");
        LocalDate from = date(Xml.text(info, "datefrom"));
        LocalDate to = date(Xml.text(info, "dateto"));
        String kind = Xml.text(info, "costtype", "categorykey");
        Element report = Xml.add(r.out, "report");
        for (Store.Tx t : mine(r)) {
            boolean dims = true;
            for (int d = 1; d <= 9; d++) {
                dims &= Xml.text(info, "dim" + d).isEmpty() || Xml.text(info, "dim" + d).equals(Xml.text(fields(t, t.sent), "dim" + d));
            }
            if ((from != null && t.date.isBefore(from)) || (to != null && t.date.isAfter(to)) || (!kind.isEmpty() && !kind.equals(t.category))
                    || !in(Xml.text(info, "types"), t.type) || !dims) {
                continue;
            }
            Element rec = Xml.add(report, "record");
            Xml.add(rec, "transactionid", t.id);
            Xml.add(rec, "transactionname", t.name);
            Xml.add(rec, "transactiontype", t.type);
            Xml.add(rec, "employee", t.owner.name);
            Xml.add(rec, "date", t.date.format(DATE_OUT));
            Xml.add(rec, "accounttype", t.category);
            Xml.add(rec, "comment", t.comment);
            // time and units count in hours/units; the rest is money
            Xml.add(rec, "amount", String.format(Locale.US, "%.2f", t.type == 2 ? t.distance * mileageRate(t) : t.type == 3 || t.type == 5 ? t.hours : t.amount));
            Xml.add(rec, "unit", t.type == 2 ? currencyOf(t.owner) : t.type == 3 ? "hours" : t.type == 5 ? "units" : t.currency);
            Xml.add(rec, "amounttrans", String.format(Locale.US, "%.2f", t.type == 2 ? t.distance : t.type == 3 || t.type == 5 ? t.hours : t.amount));
            Xml.add(rec, "unittrans", t.type == 2 ? "km" : t.type == 3 ? "h" : t.currency);
            for (int d = 1; d <= 9; d++) {
                Xml.add(rec, "dim" + d, Xml.text(fields(t, t.sent), "dim" + d));
            }
        }
    }

    private void export(Req r) {
        String name = "export" + store.nextId();
        List<Store.Tx> exported = new ArrayList<>();
        for (Element item : Xml.all(Xml.child(r.in, "transactions"), "transaction")) {
            // The app exports what isn't done yet (status 6 it lists unselected); an export makes it done.
            Store.Tx t = txOf(r, Xml.text(item, "transactionid"));
            t.exported = true;
            t.status = 6;
            history(r, t, "Exported");
            exported.add(t);
        }
        if (exported.isEmpty()) {
            throw new Fail(1000, "", "Nothing to export.");
        }
        Element d = Xml.add(r.out, "doexport");
        Xml.add(d, "path", exportFiles.put(name, r.user.name, exported));
        Xml.add(d, "pdf", name + ".pdf");
        Xml.add(d, "csv", name + ".csv");
        Xml.add(d, "zip", name + ".zip");
    }

    // ---- settings ----

    private void profileData(Req r) {
        for (String f : new String[]{"phone", "email", "membership", "personalid", "bankaccount", "swift", "workhome",
                "dim1", "dim2", "dim3", "dim4", "dim5", "dim6", "dim7", "dim8", "dim9"}) {
            if (Xml.child(r.in, f) != null) {
                Xml.set(r.user.info, f.startsWith("dim") ? f + "default" : f, r.s(f));
            }
        }
        r.user.changedAt = System.currentTimeMillis();
    }

    private void profileAttach(Req r) {
        Element pictures = Xml.child(r.in, "pictures");
        Element links = Xml.child(r.user.info, "imagelinks");
        if (links == null) {
            links = Xml.add(r.user.info, "imagelinks");
        }
        // A picture without a unit id is new: stored and linked as "<unit id>/<name>.<type>". One
        // with a unit id is a stored one: dropped when its action is "remove", else renamed.
        for (Element p : Xml.children(pictures, "picture")) {
            String unit = Xml.text(p, "pictureunid");
            String name = Xml.text(p, "picturename");
            // A stored picture comes back named as its link ends ("receipt.jpg"), a new one without the type.
            if (!name.endsWith("." + Xml.text(p, "filetype"))) {
                name += "." + Xml.text(p, "filetype");
            }
            if (unit.isEmpty()) {
                r.user.attachments.add(p);
                Xml.add(links, "imagelink", "A" + store.nextId() + "/" + name);
                continue;
            }
            for (Element link : Xml.children(links, "imagelink")) {
                if (link.getTextContent().startsWith(unit + "/")) {
                    if ("remove".equals(Xml.text(p, "pictureaction"))) {
                        links.removeChild(link);
                    } else {
                        link.setTextContent(unit + "/" + name);
                    }
                }
            }
        }
        r.user.changedAt = System.currentTimeMillis();
    }

    private void outOfOffice(Req r) {
        Store.User standIn = store.userByUid(r.s("oooapprover"));
        boolean active = r.i("oooactivate") == 1;
        if (active && (standIn == null || standIn == r.user || !standIn.company.equals(r.user.company))) {
            throw new Fail(1000, "", "Choose another approver of your company to stand in.");
        }
        Xml.set(r.user.info, "ooo/oooactive", active ? "1" : "0");
        Xml.set(r.user.info, "ooo/ooodatefrom", r.s("ooostartdate"));
        Xml.set(r.user.info, "ooo/ooodateto", r.s("oooenddate"));
        Xml.set(r.user.info, "ooo/oooapprover", standIn == null ? "" : standIn.name);
        r.user.changedAt = System.currentTimeMillis();
    }

    private void workWeek(Req r) {
        Element sww = Xml.child(r.in, "sww");
        for (Element day : Xml.children(sww, null)) {
            Xml.set(r.user.info, "sww/" + day.getNodeName() + "/status", Xml.text(day, "status"));
            Xml.set(r.user.info, "sww/" + day.getNodeName() + "/hrs", Xml.text(day, "hrs"));
        }
        r.user.changedAt = System.currentTimeMillis();
    }
}
