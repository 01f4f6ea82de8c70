/*
 * Bound service that takes requests through a Messenger and handles them one at a time, in arrival
 * order, on its own background HandlerThread. A preview request runs on-device text recognition on
 * a saved image and rebuilds the text as printed rows. From those rows it takes a total amount, a
 * currency, a date and, when the user allows it, a VAT amount. An image request rotates the saved
 * image, can look for the receipt outline with OpenCV, saves the result and replies with its path
 * and corner points. Every reply goes to the request's replyTo Messenger with the same what code,
 * and it names the service's own messenger as replyTo. onCreate must build the recognizer, thread
 * and messenger before onBind can hand out the binder.
 */
package com.ralrovio.android.model.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.model.BaseService;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.utils.BitmapUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Size;

public class ImageProcessingService extends BaseService {

    /**
     * Request codes; each reply carries the same code, so the client can tell which kind of
     * request it answers.
     */
    public static final int MSG_PROCESS_PREVIEW = 1001;
    public static final int MSG_PROCESS_IMAGE = 1002;

    private static String TAG = ImageProcessingService.class.getSimpleName();

    public static String ACTION_CANCEL_OCR = "action_cancel_ocr";

    /**
     * Shared by all preview requests; created in onCreate, closed in onDestroy, and used only from
     * the handler thread.
     */
    private TextRecognizer textRecognizer;
    /**
     * Wraps the RequestHandler; its binder is returned from onBind and it is set as replyTo on
     * every reply.
     */
    private Messenger messenger;
    /**
     * Single background-priority thread, so a long OCR or OpenCV request delays every request
     * queued behind it.
     */
    private HandlerThread handlerThread;

    // Keywords that mark the row holding the receipt total
    private static List<String> TOTAL_KEYWORDS = Arrays.asList(
            "total", "kontant", "totul", "tdtrl",
            "t0101", "dankdrt", "tdyal",
            "amount", "summ", "sum", "YHTEENSA", "yuval",
            "kortti", "maksutapa", "YHTEENSÄ",
            "Charge", "hinta", "at betale", "betale", "totaal", "dankort",
            "mobilepay", "mobile pay",
            "amuunt", "espeses", "tot", "payment", "balance", "saldo",
            "kdb", "dkk",
            "Euro", "eur",
            "betal",
            "summe", "summe brutto", "kroner", "brutto", "kort",
            "card", "mastercard", "eurocard", "creditcard", "credit card",
            "american express", "amex", "visa",
            "samlet", "betrag"

    );

    // Keywords that mark rows or blocks holding the VAT amount
    private static List<String> VAT_KEYWORDS = Arrays.asList(
            "moms", "mons", "hons", "homs",
            "vat", "alv moms",
            "mwst", "mst", "mast", "must",
            "tva",
            "mva",
            "alv",
            "vero",
            "verollinen",
            "veroton"

    );

    /**
     * Static nested class, so it has no implicit outer instance and reaches the service, its
     * recognizer, messenger and dataManager only through the explicit field.
     */
    private static class RequestHandler extends Handler {

        private ImageProcessingService service;

        RequestHandler(Looper looper, ImageProcessingService service) {
            super(looper);
            this.service = service;
        }

        /**
         * Converts OpenCV's double coordinates to android.graphics.Point, which Bundle can carry
         * as a Parcelable list; the int cast truncates, e.g. (12.7, 3.9) becomes (12, 3).
         */
        private ArrayList<Point> toPointList(MatOfPoint matOfPoint) {

            ArrayList<Point> points = new ArrayList<Point>();

            for (org.opencv.core.Point p : matOfPoint.toList()) {
                points.add(new Point((int) p.x, (int) p.y));
            }

            return points;
        }

        @Override
        public void handleMessage(Message msg) {

            // The client must set replyTo; both handlers send their single reply to it.
            Messenger replyTo = msg.replyTo;

            int what = msg.what;

            switch (what) {
                case MSG_PROCESS_PREVIEW: {
                    processPreviewRequest(replyTo, msg.getData());
                }
                break;
                case MSG_PROCESS_IMAGE: {
                    dispatchImage(replyTo, msg.getData());
                }
                break;
                default:
                    // Unknown codes fall through to the default Handler behaviour.
                    super.handleMessage(msg);
            }
        }

        /**
         * Reads "image_path" and "skip_ocr", runs recognition, and always answers with amount and
         * VAT (0 when nothing is found); currency and date are added only when found.
         */
        private void processPreviewRequest(Messenger replyTo, Bundle data) {

            long start = System.currentTimeMillis();

            Bundle result = new Bundle();

            String imagePath = data.getString("image_path");
            boolean skipOcr = data.getBoolean("skip_ocr", false);

            Bitmap bitmap = ImageProcessor.loadBitmap(imagePath);

            double amount = 0;
            String currency = null;
            double vat = 0;

            Date date = null;


            ocr:
            if (!skipOcr && bitmap.getWidth() >= 32 && bitmap.getHeight() >= 32) {

                InputImage inputImage = InputImage.fromBitmap(bitmap, 0);

                Task<Text> textTask = service.textRecognizer.process(inputImage);

                try {
                    // Tasks.await blocks until recognition ends; it may be called here because
                    // this is a background looper, not the main thread.
                    Tasks.await(textTask);
                } catch (ExecutionException e) {
                    Log.e(TAG, "processPreviewMsg: " + e.toString(), e);
                    // Breaking out of the labelled block skips all extraction but still reaches
                    // the reply code below with the defaults.
                    break ocr;
                } catch (InterruptedException e) {
                    Log.e(TAG, "processPreviewMsg: " + e.toString(), e);
                    break ocr;
                }

                Text visionText = textTask.getResult();

                List<Text.Line> lines = new ArrayList<>();
                List<String> textBlocks = new ArrayList<>();

                for (Text.TextBlock block : visionText.getTextBlocks()) {

                    // Blocks are lower-cased because extractVat matches them against lower-case
                    // keywords.
                    textBlocks.add(block.getText().toLowerCase());

                    lines.addAll(block.getLines());
                }

                Log.d(TAG, "processPreviewMsg: visionText \n" + visionText.getText());

                // This first pass gives a plain top-to-bottom order. Lines on the same printed row
                // as a row's first line are then put into left-to-right order.
                Collections.sort(lines, new Comparator<Text.Line>() {
                    @Override
                    public int compare(Text.Line line1, Text.Line line2) {
                        return line1.getBoundingBox().top - line2.getBoundingBox().top;
                    }
                });

                // Each row starts at rowStart and grows while the next line is level with the
                // row's first line, not with the previous line. E.g. tops sorted as A, B, C, with
                // B level with A and C not, sorts [A, B] by left edge and then starts a new row at
                // C; i == size closes the last row.
                int rowStart = 0;
                for (int i = 1; i <= lines.size(); i++) {
                    if (i == lines.size() || !isSameLine(lines.get(rowStart), lines.get(i))) {
                        Collections.sort(lines.subList(rowStart, i), new Comparator<Text.Line>() {
                            @Override
                            public int compare(Text.Line line1, Text.Line line2) {
                                return line1.getBoundingBox().left - line2.getBoundingBox().left;
                            }
                        });
                        rowStart = i;
                    }
                }

                StringBuilder sbVisionText = new StringBuilder();

                Text.Line prevTextLine = null;

                // Rows are joined with newlines and lines within a row with spaces;
                // extractReceiptRows later splits on those newlines.
                for (Text.Line textLine : lines) {

                    if (prevTextLine != null) {
                        if (!isSameLine(prevTextLine, textLine)) {
                            sbVisionText.append("\n");
                        } else {
                            sbVisionText.append(" ");
                        }
                    }

                    sbVisionText.append(textLine.getText());

                    prevTextLine = textLine;
                }

                Log.d(TAG, "Vision:\n" + sbVisionText);

                String strVisionText = sbVisionText.toString();

                ArrayList<ReceiptRow> rowsWithAmount = extractReceiptRows(strVisionText);

                Collections.sort(rowsWithAmount, new Comparator<ReceiptRow>() {
                    @Override
                    public int compare(ReceiptRow o1, ReceiptRow o2) {
                        // Largest amount first; Collections.sort is stable, so equal amounts keep
                        // their extraction order, which runs bottom-up, so the lower printed row
                        // comes first.
                        return Double.compare(o2.getAmount(), o1.getAmount());
                    }
                });

                ReceiptRow totalRow = null;

                // With no amounts found, amount stays 0 and totalRow stays null, so the currency
                // is then searched over the whole text.
                if (!rowsWithAmount.isEmpty()) {
                    totalRow = findTotalRow(rowsWithAmount);
                    amount = totalRow.getAmount();
                }

                Log.d(TAG, "Vision: rowsWithAmount = " + rowsWithAmount);
                Log.d(TAG, "Vision: extractedAmount = " + amount);
                Log.d(TAG, "Vision: totalRow = " + totalRow);

                currency = extractCurrency(strVisionText, totalRow);

                date = extractDate(strVisionText);

                User user = service.dataManager.getUser();

                // VAT is extracted only when the user's flag equals exactly 1; otherwise it stays
                // 0.
                if (user.getEnableVatOcr() == 1) {
                    vat = extractVat(textBlocks, rowsWithAmount, amount);
                }

                Log.d(TAG, "Vision: find in rows " + (System.currentTimeMillis() - start) + " ms");
            }

            // The key "extracted_text" carries the total amount as a double.
            result.putDouble("extracted_text", amount);

            if (!TextUtils.isEmpty(currency)) {
                result.putString("extracted_currency", currency);
            }

            if (date != null) {
                result.putLong("extracted_date", date.getTime());
            }

            result.putDouble("extracted_vat", vat);

            // The bitmap is not used after extraction, so it is recycled before the reply is
            // built.
            bitmap.recycle();

            try {
                Message message = Message.obtain(null, MSG_PROCESS_PREVIEW);
                message.replyTo = service.messenger;
                message.setData(result);
                replyTo.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, "handleMessage: " + e.toString(), e);
            }
        }

        /**
         * Collects each distinct matched substring; the set is case-sensitive, so "EUR" and "eur"
         * count as two matches.
         */
        private HashSet<String> findMatches(String text, Pattern currencyPattern) {

            HashSet<String> currencies = new HashSet<>();

            Matcher matcher = currencyPattern.matcher(text);

            while (matcher.find()) {

                String s = matcher.group();

                currencies.add(s);
            }

            return currencies;
        }

        /**
         * Builds one regex from the user's home currencies (ISO codes plus their symbols) and
         * returns an ISO code only when exactly one distinct currency token is found, first in the
         * total row and then, failing that, in the whole text.
         */
        private String extractCurrency(String visionText, ReceiptRow totalRow) {

            HashSet<String> currenciesPattern = new HashSet<>();

            HashMap<String, String> symbolToIsoCode = new HashMap<>();

            User user = service.dataManager.getUser();

            List<Currency> currencies = service.dataManager.getCurrencies(user.getHomeEms());

            for (Currency currency : currencies) {
                String isoCode = currency.getIsoCode();
                if (!TextUtils.isEmpty(isoCode)) {

                    currenciesPattern.add(isoCode);

                    if (isoCode.length() == 3) {

                        java.util.Currency c = null;

                        try {
                            // getInstance throws for codes Java doesn't know; those codes are
                            // still searched as text but get no symbol.
                            c = java.util.Currency.getInstance(isoCode);
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "extractCurrency: " + e.toString(), e);
                        }

                        if (c != null) {
                            String symbol = c.getSymbol();

                            // Symbol comes from the default locale; when two codes share a symbol,
                            // the later put replaces the earlier mapping.
                            symbolToIsoCode.put(symbol, c.getCurrencyCode());

                            // "$" is escaped because it is an end-of-input anchor in a regex.
                            currenciesPattern.add(symbol.replace("$", "\\$"));
                        }
                    }
                }
            }

            StringBuilder patternBuilder = new StringBuilder();

            int i = 0;

            for (String s : currenciesPattern) {
                // Each token must be preceded by a digit or whitespace and followed by one: in
                // "12.50 EUR " EUR matches, in "EUR12" it matches before the digit, but "EURO"
                // never matches.
                patternBuilder.append("((?<=\\d|\\s)").append(s).append("(?=\\d|\\s))");
                if (i < (currenciesPattern.size() - 1)) {
                    patternBuilder.append("|");
                }
                i++;
            }

            Pattern pattern = Pattern.compile(patternBuilder.toString(), Pattern.CASE_INSENSITIVE);

            HashSet<String> result = new HashSet<>();

            if (totalRow != null) {
                result.addAll(findMatches(totalRow.getText(), pattern));
            }

            if (result.size() == 0) {
                result.addAll(findMatches(visionText, pattern));
            }

            Log.d(TAG, "Vision:\n" + "extractedCurrencies = " + result.toString());

            // Only a single distinct match decides: "12 EUR" gives "EUR" via the uppercase
            // ISO-code check, a matched symbol is mapped through the table, and "EUR" plus "$"
            // gives null.
            if (result.size() == 1) {
                for (String currency : result) {
                    if (symbolToIsoCode.containsValue(currency.toUpperCase(Locale.ROOT))) {
                        return currency.toUpperCase(Locale.ROOT);
                    }
                    if (symbolToIsoCode.containsKey(currency)) {
                        return symbolToIsoCode.get(currency);
                    }
                }
            }

            return null;
        }

        /**
         * Finds dates in three layouts limited to the year before, the current year and the year
         * after, and returns the latest one found, or null when none match.
         */
        private Date extractDate(String visionText) {

            Date result = null;

            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Four-digit years accepted are the current year and one on either side.
            String strYearLong = "(" + (year - 1) + "|" + year + "|" + (year + 1) + ")";
            year = year % 100;
            // Two-digit years use the last two digits and must be followed by a non-digit, so
            // "05-03-2412" is not read with a short year, and a short-year date at the very end of
            // the text is not matched.
            String strYearShort = "((" + (year - 1) + "|" + year + "|" + (year + 1) + ")(?=\\D))";

            String regex =
                    // dd-mm-yyyy
                    "((0[1-9]|[12][0-9]|3[01])[-/\\. ](0[1-9]|1[0-2])[-/\\. ]" + strYearLong + ")" + "|" +
                            // dd-mm-yy
                            "((0[1-9]|[12][0-9]|3[01])[-/\\. ](0[1-9]|1[0-2])[-/\\. ]" + strYearShort + ")" + "|" +
                            // yyyy-mm-dd
                            "(" + strYearLong + "[-/\\. ](0[1-9]|1[0-2])[-/\\. ](0[1-9]|[12][0-9]|3[01]))";

            Pattern pattern = Pattern.compile(regex);

            Matcher matcher = pattern.matcher(visionText);

            List<String> extractedDatesStr = new ArrayList<>();

            while (matcher.find()) {

                String s = matcher.group();

                // Separators are unified to "-", e.g. "05/03 24" becomes "05-03-24", so the three
                // format strings below can be tried.
                s = s.replaceAll("[/\\. ]", "-");

                extractedDatesStr.add(s);
            }

            Log.d(TAG, "Vision:\n" + "extractedDatesStr = " + extractedDatesStr.toString());

            List<String> datesPattern = Arrays.asList("dd-MM-yy", "dd-MM-yyyy", "yyyy-MM-dd");

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

            if (!extractedDatesStr.isEmpty()) {

                List<Date> extractedDates = new ArrayList<>();

                for (String dateStr : extractedDatesStr) {
                    for (String datePattern : datesPattern) {

                        // The segment lengths choose the format: "05-03-24" fits only dd-MM-yy,
                        // while a 2-2-4 string fits dd-MM-yyyy but not yyyy-MM-dd.
                        if (!matchesDateFormat(datePattern, dateStr)) {
                            continue;
                        }

                        simpleDateFormat.applyPattern(datePattern);

                        try {
                            Date date = simpleDateFormat.parse(dateStr);

                            Log.d(TAG, "Vision: " + "pattern = " + datePattern + "; " + "dateStr = " + dateStr);

                            extractedDates.add(date);

                            // The first format that parses wins, so each matched string adds at
                            // most one date.
                            break;

                        } catch (ParseException e) {
                            Log.e(TAG, "processPreviewMsg: " + e.toString(), e);
                        }
                    }
                }

                // Newest first, so the latest date in the text is returned.
                Collections.sort(extractedDates, new Comparator<Date>() {
                    @Override
                    public int compare(Date o1, Date o2) {
                        return o2.compareTo(o1);
                    }
                });

                Log.d(TAG, "Vision:\n" + "extractedDates = " + extractedDates.toString());

                result = extractedDates.get(0);
            }

            return result;
        }

        /**
         * Splits lower-cased text into rows and creates one ReceiptRow per money-like number,
         * whose text is the whole row; a row with two amounts yields two entries.
         */
        private ArrayList<ReceiptRow> extractReceiptRows(String sbVisionText) {

            ArrayList<ReceiptRow> rowsWithAmount = new ArrayList<>();

            sbVisionText = sbVisionText.trim();

            sbVisionText = sbVisionText.toLowerCase();

            String[] rows = sbVisionText.split("\n");

            // Matches a first digit of 1 to 9, optional thousand groups with "." or "," and two
            // decimals after "." or ",", with an optional space before them, e.g. "1.234,56" or
            // "12, 50".
            String regex2 = "[1-9]\\d{0,2}([\\.,]?\\d{3})*[\\.,][ ]?\\d{2}";
            Pattern pattern2 = Pattern.compile(regex2);

            // Rows are scanned bottom to top, so entries from lower rows come first before
            // sorting.
            for (int i = rows.length - 1; i >= 0; i--) {

                String s = rows[i];

                Matcher matcher = pattern2.matcher(s);

                while (matcher.find()) {

                    String matcherStr = matcher.group().trim();

                    matcherStr = matcherStr.replaceAll("[\\., ]", "");

                    StringBuilder matchReplaced = new StringBuilder(matcherStr);

                    // All separators are removed and a point is put before the last two digits:
                    // "1.234,56" becomes "123456" and then 1234.56.
                    matchReplaced.insert(matcherStr.length() - 2, ".");

                    double amount = Double.valueOf(matchReplaced.toString());

                    rowsWithAmount.add(new ReceiptRow(amount, rows[i], null));
                }
            }

            return rowsWithAmount;
        }

        /**
         * Expects rows sorted by descending amount, so it returns the largest amount whose row
         * contains any total keyword, with the keyword lower-cased to match the lower-cased row
         * text.
         */
        private ReceiptRow findTotalRow(List<ReceiptRow> rows) {

            for (ReceiptRow row : rows) {

                for (String keyword : TOTAL_KEYWORDS) {

                    if (row.getText().contains(keyword.toLowerCase(Locale.ROOT))) {
                        Log.d(TAG, "vision getTotalRow: " + row.getText() + "\ncontains\n" + keyword);
                        return row;
                    }
                }
            }

            // With no keyword row, the largest amount is used; the list must not be empty.
            return rows.get(0);
        }

        /**
         * True only when the pattern and the date have the same length and the same number and
         * lengths of "-" parts, e.g. "yyyy-MM-dd" versus "2024-03-05" passes while "05-03-2024"
         * fails.
         */
        private boolean matchesDateFormat(String datePattern, String strDate) {

            if (datePattern.length() != strDate.length()) {
                return false;
            }

            String[] p = datePattern.split("-");
            String[] d = strDate.split("-");

            if (p.length != d.length) {
                return false;
            }

            for (int i = 0; i < p.length; i++) {
                if (p[i].length() != d[i].length()) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Puts the leftmost line first, then measures the angle between the two vertical centres
         * over the horizontal span.
         */
        private boolean isSameLine(Text.Line line1, Text.Line line2) {

            if (line1.getBoundingBox().left >= line2.getBoundingBox().left) {
                Text.Line tmpLine1 = line1;
                Text.Line tmpLine2 = line2;
                line1 = tmpLine2;
                line2 = tmpLine1;
            }

            Rect r1 = line1.getBoundingBox();
            Rect r2 = line2.getBoundingBox();

            int centerY1 = (r1.bottom + r1.top) / 2;
            int centerY2 = (r2.bottom + r2.top) / 2;

            int deltaY = Math.abs(centerY1 - centerY2);
            // Span runs from the left edge of the left line to the right edge of the right line,
            // so wide lines tolerate more vertical offset.
            int deltaX = Math.abs(r2.right - r1.left);

            double alpha = Math.toDegrees(Math.atan2(deltaY, deltaX));

            // At most 2 degrees counts as one row: deltaY 10 over deltaX 400 gives about 1.4
            // degrees (same row), 20 over 400 gives about 2.9 (new row).
            return alpha <= 2;
        }

        /**
         * Collects candidate VAT amounts only for users whose default country is DK or SE and
         * returns the first candidate, or 0 when there is none.
         */
        private double extractVat(List<String> textBlocks, List<ReceiptRow> rowsWithAmount, double amount) {

            List<ReceiptRow> vatOnlyRows = new ArrayList<>();

            User user = service.dataManager.getUser();

            // Other countries leave the list empty, so VAT is 0.
            if ("DK".equals(user.getCountryDefault()) || "SE".equals(user.getCountryDefault())) {

                for (String vatKeyword : VAT_KEYWORDS) {

                    // Проверяем в многострочном блоке
                    for (String textBlock : textBlocks) {
                        // A block holding the keyword contributes every amount in it, whatever its
                        // size.
                        if (textBlock.contains(vatKeyword)) {
                            ArrayList<ReceiptRow> rows = extractReceiptRows(textBlock);
                            vatOnlyRows.addAll(rows);
                        }
                    }

                    // Проверяем построчно
                    for (ReceiptRow row : rowsWithAmount) {
                        // A row counts only when its amount is under half the total, e.g. with
                        // total 100.00, "moms 20,00" counts but "moms 60,00" does not; with amount
                        // 0 no row qualifies.
                        if (row.getAmount() < amount * 0.5) {
                            if (row.getText().contains(vatKeyword)) {
                                vatOnlyRows.add(row);
                            }
                        }
                    }
                }
            }

            Collections.sort(rowsWithAmount, new Comparator<ReceiptRow>() {
                @Override
                public int compare(ReceiptRow r1, ReceiptRow r2) {
                    return Double.compare(r2.getAmount(), r1.getAmount());
                }
            });

            double vat = 0;

            // Order of collection decides: keywords in list order, and for each keyword block
            // amounts before row amounts.
            if (!vatOnlyRows.isEmpty()) {
                vat = vatOnlyRows.get(0).getAmount();
            }

            return vat;
        }

        /**
         * The "find_receipt" flag picks between plain rotation and receipt detection; both reply
         * through sendResult.
         */
        private void dispatchImage(Messenger replyTo, Bundle data) {

            boolean findReceipt = data.getBoolean("find_receipt");

            if (!findReceipt) {
                sendUnchangedImage(replyTo, data);
            } else {
                detectReceipt(replyTo, data);
            }
        }

        /**
         * Rotates by "image_angle" (default 0) and replies with scale 1.0 and no contour, so the
         * reply has no "receipt_contour" key.
         */
        private void sendUnchangedImage(Messenger replyTo, Bundle bundle) {

            String imagePath = bundle.getString("image_path");

            double angle = bundle.getDouble("image_angle", 0);

            Bitmap sourceBitmap = BitmapUtils.loadBitmapFromFile(imagePath);

            sendResult(replyTo, ImageProcessor.rotateBitmapBy(sourceBitmap, angle), 1.0, null);
        }

        private void detectReceipt(Messenger replyTo, Bundle bundle) {

            String imagePath = bundle.getString("image_path");

            double angle = bundle.getDouble("image_angle", 0);

            Bitmap sourceBitmap = BitmapUtils.loadBitmapFromFile(imagePath);

            Bitmap rotatedBitmap = ImageProcessor.rotateBitmapBy(sourceBitmap, angle);

            // OpenCV must be initialised before toMat and the contour detection use it.
            ImageProcessor.initOpenCV();

            double scaleRatio = 1.0D;

            Mat mat1 = ImageProcessor.toMat(rotatedBitmap);

            // Null means no receipt outline was found, which triggers the fallback rectangle.
            MatOfPoint receiptContour = ImageProcessor.detectReceiptContour(mat1);

            if (receiptContour == null) {

                // Fall back to a rectangle inset by 10% on each side
                receiptContour = new MatOfPoint();

                Size size1 = mat1.size();

                double w = size1.width;
                double h = size1.height;

                // With scaleRatio 1 this is 1, so corners are in rotated-bitmap pixels; a
                // 1000x2000 image gives (100,200), (900,200), (900,1800), (100,1800), starting
                // top-left and going clockwise.
                double scale = 1.0D / scaleRatio;

                receiptContour.fromArray(
                        new org.opencv.core.Point((w * 0.1D) * scale, (h * 0.1D) * scale),
                        new org.opencv.core.Point((w * 0.9D) * scale, (h * 0.1D) * scale),
                        new org.opencv.core.Point((w * 0.9D) * scale, (h * 0.9D) * scale),
                        new org.opencv.core.Point((w * 0.1D) * scale, (h * 0.9D) * scale)
                );
            }

            // Only the Mat is released; the contour is still needed for the reply.
            mat1.release();

            sendResult(replyTo, rotatedBitmap, scaleRatio, receiptContour);
        }

        /**
         * Saves the bitmap to a file named with "original_image", replies with its path, the scale
         * ratio and, when given, the contour corners.
         */
        private void sendResult(Messenger replyTo, Bitmap bitmap,
                                double scaleRatio, MatOfPoint receiptContour) {

            Bundle result = new Bundle();

            String absFilePath = BitmapUtils.saveBitmapToFile(
                    service, bitmap, "original_image");

            result.putString("image_path", absFilePath);
            result.putDouble("scale_ratio", scaleRatio);

            if (receiptContour != null) {
                // Android Points are Parcelable, so the truncated corner list can go in the
                // Bundle.
                result.putParcelableArrayList("receipt_contour", toPointList(receiptContour));
            }

            try {
                Message msg = Message.obtain(null, MSG_PROCESS_IMAGE);
                msg.replyTo = service.messenger;
                msg.setData(result);
                replyTo.send(msg);

                // The bitmap is recycled only after the message has been sent.
                bitmap.recycle();
            } catch (RemoteException e) {
                Log.e(TAG, "handleMessage: " + e.toString(), e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // Returns the binder of the messenger built in onCreate, which Android runs before onBind.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Recognizer, thread and messenger are created in this order because the handler needs the
        // started thread's looper.
        textRecognizer = TextRecognition.getClient();
        handlerThread = new HandlerThread(ImageProcessingService.class.getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        messenger = new Messenger(new RequestHandler(handlerThread.getLooper(), this));
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages already due finish, and then the recognizer is closed.
        handlerThread.quitSafely();
        textRecognizer.close();
        super.onDestroy();
    }
}
