package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Part of the stand-in server (see StandInServer): its state, in memory, seeded from seed.xml.
 * Companies with their setup lists, users with passwords and their user info, sessions, and every
 * transaction the app sends.
 */
final class Store {

    /** A user of the seed file or one registered through the app. */
    static final class User {
        String email;
        String password;
        String uid;
        String id;
        String name;
        String company;
        String approver;
        String category = "";
        /** The user info the app reads, as a <user> element; settings requests change it. */
        Element info;
        final List<Element> attachments = new ArrayList<>();
        /** When the user info last changed, and when the app last read it (millis). */
        long changedAt;
        long infoReadAt;
    }

    /** A stored transaction: what the app sent, with what the server works out from it. */
    static final class Tx {
        String id;
        int type;
        String company;
        User owner;
        String approver;
        int status;
        String reportId = "";
        String name = "";
        String category = "";
        String currency = "";
        String comment = "";
        LocalDate date;
        double amount;
        double hours;
        double distance;
        boolean exported;
        /** The registration element(s) exactly as sent. */
        Element sent;
        final List<String[]> history = new ArrayList<>();
    }

    final Map<String, Element> companies = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> sessions = new LinkedHashMap<>();
    final List<Tx> transactions = new ArrayList<>();
    final Map<String, double[]> places = new LinkedHashMap<>();
    final Map<String, String> requestIds = new LinkedHashMap<>();
    final Map<String, String> mail = new LinkedHashMap<>();
    Element seedRoot;
    final long startedAt = System.currentTimeMillis();
    private long nextId = 100001;

    Store(File seed) throws Exception {
        try (InputStream in = new FileInputStream(seed)) {
            seedRoot = Xml.parse(in).getDocumentElement();
        }
        for (Element c : Xml.children(seedRoot, "company")) {
            companies.put(c.getAttribute("uid"), c);
        }
        for (Element u : Xml.children(seedRoot, "user")) {
            User user = new User();
            user.email = u.getAttribute("email");
            user.password = u.getAttribute("password");
            user.uid = u.getAttribute("uid");
            user.id = u.getAttribute("id");
            user.name = u.getAttribute("name");
            user.company = u.getAttribute("company");
            user.approver = u.getAttribute("approver");
            user.category = u.getAttribute("category");
            Document own = Xml.newDocument();
            Element info = Xml.child(u, "info");
            user.info = (Element) own.importNode(info == null ? u.getOwnerDocument().createElement("user") : info, true);
            own.renameNode(user.info, null, "user");
            own.appendChild(user.info);
            users.add(user);
        }
        for (Element a : Xml.children(seedRoot, "absence")) {
            Tx t = new Tx();
            t.id = nextId();
            t.type = 3;
            t.owner = userByUid(a.getAttribute("owner"));
            t.company = t.owner.company;
            t.approver = t.owner.approver;
            t.status = Integer.parseInt(a.getAttribute("status"));
            t.category = a.getAttribute("category");
            t.hours = Double.parseDouble(a.getAttribute("hours"));
            t.date = LocalDate.now().plusDays(Integer.parseInt(a.getAttribute("in")));
            t.sent = a;
            transactions.add(t);
        }
        for (Element e : Xml.children(seedRoot, "transaction")) {
            Tx t = new Tx();
            t.id = nextId();
            t.type = Integer.parseInt(e.getAttribute("type"));
            t.owner = userByUid(e.getAttribute("owner"));
            t.company = t.owner.company;
            t.approver = t.owner.approver;
            t.status = Integer.parseInt(e.getAttribute("status"));
            t.sent = e;
            StandInServer.figures(t, e);
            transactions.add(t);
        }
        for (Element p : Xml.all(seedRoot, "place")) {
            places.put(p.getAttribute("name"), new double[]{Double.parseDouble(p.getAttribute("lat")), Double.parseDouble(p.getAttribute("lng"))});
        }
    }

    synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    synchronized String newSession(User user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        return sid;
    }

    User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email) || u.uid.equals(email)) {
                return u;
            }
        }
        return null;
    }

    User userByUid(String uid) {
        for (User u : users) {
            if (!uid.isEmpty() && (u.uid.equals(uid) || u.id.equals(uid) || u.email.equalsIgnoreCase(uid) || u.name.equalsIgnoreCase(uid))) {
                return u;
            }
        }
        return null;
    }

    Tx tx(String id) {
        for (Tx t : transactions) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** The approver who gets u's transactions (see standIn). */
    String approverOf(User u) {
        return standIn(u.approver);
    }

    /**
     * Who approves for the approver with this uid today: the approver, or, while the approver is
     * out of office (active, today within the dates given), the stand-in the approver named.
     */
    String standIn(String approverUid) {
        User a = userByUid(approverUid);
        if (a == null) {
            return approverUid;
        }
        Element ooo = Xml.child(a.info, "ooo");
        LocalDate today = LocalDate.now();
        LocalDate from = StandInServer.date(Xml.text(ooo, "ooodatefrom"));
        LocalDate to = StandInServer.date(Xml.text(ooo, "ooodateto"));
        User standIn = userByUid(Xml.text(ooo, "oooapprover"));
        if ("1".equals(Xml.text(ooo, "oooactive")) && standIn != null
                && (from == null || !today.isBefore(from)) && (to == null || !today.isAfter(to))) {
            return standIn.uid;
        }
        return a.uid;
    }
}
