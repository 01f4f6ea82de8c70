package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Part of the stand-in server (see StandInServer): stands in for the directions service the app
 * asks for routes (GET .../directions/xml?origin=..&destination=..[&waypoints=..]). The route runs
 * straight through the requested points: one step per pair of points, one leg per stop (a "via:"
 * waypoint is no stop), distances by the haversine formula, durations at a steady driving speed. A point is "lat,lng" or the name of a
 * place in the seed file; an unknown point answers status NOT_FOUND.
 */
final class Directions {
    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final double SPEED_M_PER_S = 50_000.0 / 3600.0;

    private Directions() {
    }

    static Document route(Map<String, String> query, Map<String, double[]> places) {
        Document doc = Xml.newDocument();
        Element root = doc.createElement("DirectionsResponse");
        doc.appendChild(root);
        // A "via:" waypoint only bends the route; any other waypoint ends one leg and starts the next.
        List<String> names = new ArrayList<>();
        List<Boolean> stops = new ArrayList<>();
        names.add(query.getOrDefault("origin", ""));
        stops.add(true);
        String waypoints = query.getOrDefault("waypoints", "");
        if (!waypoints.isEmpty()) {
            for (String w : waypoints.split("\\|")) {
                names.add(w.startsWith("via:") ? w.substring(4) : w);
                stops.add(!w.startsWith("via:"));
            }
        }
        names.add(query.getOrDefault("destination", ""));
        stops.add(true);
        List<double[]> points = new ArrayList<>();
        for (String name : names) {
            double[] p = locate(name, places);
            if (p == null) {
                Xml.add(root, "status", name.trim().isEmpty() ? "INVALID_REQUEST" : "NOT_FOUND");
                return doc;
            }
            points.add(p);
        }
        Xml.add(root, "status", "OK");
        Element route = Xml.add(root, "route");
        // The service's summary names the main road taken; here it only joins the first and last
        // point names, as in "A - B".
        Xml.add(route, "summary", names.get(0) + " - " + names.get(names.size() - 1));
        int legStart = 0;
        Element leg = null;
        long legMeters = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i);
            double[] b = points.get(i + 1);
            if (leg == null) {
                leg = Xml.add(route, "leg");
                legStart = i;
                legMeters = 0;
            }
            long meters = Math.round(haversine(a, b));
            legMeters += meters;
            Element step = Xml.add(leg, "step");
            Xml.add(step, "travel_mode", "DRIVING");
            location(step, "start_location", a);
            location(step, "end_location", b);
            Xml.add(Xml.add(step, "polyline"), "points", encode(List.of(a, b)));
            // The text is in minutes only: 100000 m is 7200 s at 50 km/h and reads "120 mins",
            // where the service's text would give hours and minutes.
            amount(step, "duration", seconds(meters), minutes(meters));
            // The service's steps carry HTML turn instructions; this one only names the next
            // point.
            Xml.add(step, "html_instructions", "Head to " + names.get(i + 1));
            amount(step, "distance", meters, kilometres(meters));
            if (stops.get(i + 1)) {
                amount(leg, "duration", seconds(legMeters), minutes(legMeters));
                amount(leg, "distance", legMeters, kilometres(legMeters));
                location(leg, "start_location", points.get(legStart));
                location(leg, "end_location", b);
                Xml.add(leg, "start_address", names.get(legStart));
                Xml.add(leg, "end_address", names.get(i + 1));
                leg = null;
            }
        }
        Xml.add(Xml.add(route, "overview_polyline"), "points", encode(points));
        return doc;
    }

    private static long seconds(long meters) {
        return Math.round(meters / SPEED_M_PER_S);
    }

    private static String minutes(long meters) {
        return Math.max(1, Math.round(seconds(meters) / 60.0)) + " mins";
    }

    private static String kilometres(long meters) {
        return String.format(java.util.Locale.US, "%.1f km", meters / 1000.0);
    }

    private static double[] locate(String name, Map<String, double[]> places) {
        String n = name.trim();
        String[] parts = n.split(",");
        if (parts.length == 2) {
            try {
                return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            } catch (NumberFormatException e) {
                // not coordinates: look the name up
            }
        }
        for (Map.Entry<String, double[]> e : places.entrySet()) {
            // Only a seed-file name, matched regardless of case, or that name followed by a comma
            // and more (a place "Harbour" matches "harbour, Main St") is found, not any address
            // the service's geocoder would resolve.
            if (e.getKey().equalsIgnoreCase(n) || (!n.isEmpty() && n.toLowerCase().startsWith(e.getKey().toLowerCase() + ","))) {
                return e.getValue();
            }
        }
        return null;
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static void location(Element parent, String name, double[] p) {
        Element l = Xml.add(parent, name);
        Xml.add(l, "lat", p[0]);
        Xml.add(l, "lng", p[1]);
    }

    private static void amount(Element parent, String name, long value, String text) {
        Element e = Xml.add(parent, name);
        Xml.add(e, "value", value);
        Xml.add(e, "text", text);
    }

    /** The encoded polyline format: each coordinate delta at 1e-5 degrees, 5-bit chunks + 63. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : (v << 1);
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
