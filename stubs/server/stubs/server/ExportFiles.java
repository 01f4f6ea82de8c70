package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

/**
 * Part of the stand-in server (see StandInServer): the files an export names, made from the
 * exported registrations (date, description, amount and currency of each): a PDF made with Apache
 * PDFBox, with Debian's DejaVu Sans embedded whole, a CSV, and a zip of the two. They are served
 * over HTTPS (the stand-in's key, see Tls) on 127.0.0.1 at a free port, under /export/.
 */
final class ExportFiles {
    private static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpsServer https;

    /** Makes name.pdf, name.csv and name.zip of the rows and returns the path they are served at. */
    synchronized String put(String name, String employee, List<Store.Tx> rows) {
        try {
            if (https == null) {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
                https.createContext("/export/", this::serve);
                https.start();
            }
            List<String[]> lines = new ArrayList<>();
            Map<String, Double> totals = new TreeMap<>();
            for (Store.Tx t : rows) {
                // trips count in distance, time in hours; the rest is money
                double amount = t.type == 2 ? t.distance : t.type == 3 ? t.hours : t.amount;
                String unit = t.type == 2 ? Xml.text(t.owner.info, "distanceunit") : t.type == 3 ? "h" : t.currency;
                lines.add(new String[]{t.date.format(DATE), t.name.isEmpty() ? t.category : t.name,
                        String.format(Locale.US, "%.2f", amount), unit});
                totals.merge(unit, amount, Double::sum);
            }
            byte[] csv = csv(lines);
            byte[] pdf = pdf(employee, lines, totals);
            files.put(name + ".csv", csv);
            files.put(name + ".pdf", pdf);
            files.put(name + ".zip", zip(name, pdf, csv));
            return "127.0.0.1:" + https.getAddress().getPort() + "/export/";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".pdf") ? "application/pdf"
                : path.endsWith(".zip") ? "application/zip" : "text/csv; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] csv(List<String[]> lines) {
        StringBuilder s = new StringBuilder("Date;Description;Amount;Currency\r\n");
        for (String[] l : lines) {
            s.append(String.join(";", l)).append("\r\n");
        }
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One A4 page per 40 rows: the employee, the rows, then the totals by currency. */
    private static byte[] pdf(String employee, List<String[]> lines, Map<String, Double> totals) throws IOException {
        List<String> text = new ArrayList<>();
        text.add("Export: " + employee);
        text.add("");
        for (String[] l : lines) {
            text.add(l[0] + "   " + l[1] + "   " + l[2] + " " + l[3]);
        }
        text.add("");
        for (Map.Entry<String, Double> t : totals.entrySet()) {
            text.add(String.format(Locale.US, "Total %.2f %s", t.getValue(), t.getKey()));
        }
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDType0Font font;
            try (FileInputStream in = new FileInputStream(FONT)) {
                // embedded whole (not a subset)
                font = PDType0Font.load(doc, in, false);
            }
            for (int from = 0; from < text.size(); from += 40) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    s.beginText();
                    s.setFont(font, 11);
                    s.setLeading(16);
                    s.newLineAtOffset(50, 780);
                    for (String line : text.subList(from, Math.min(from + 40, text.size()))) {
                        s.showText(line);
                        s.newLine();
                    }
                    s.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static byte[] zip(String name, byte[] pdf, byte[] csv) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name + ".pdf"));
            z.write(pdf);
            z.putNextEntry(new ZipEntry(name + ".csv"));
            z.write(csv);
        }
        return out.toByteArray();
    }
}
