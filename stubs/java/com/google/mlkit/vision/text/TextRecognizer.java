package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ML Kit's TextRecognizer (see TextRecognition): the image's bitmap is written to a
 * temporary PNG and read by Debian's tesseract (tesseract-ocr, tesseract-ocr-eng) with TSV output;
 * its lines (with their boxes) grouped by its blocks make the Text of the finished task.
 */
public class TextRecognizer {

    TextRecognizer() {
    }

    public Task<Text> process(InputImage image) {
        File png = null;
        try {
            png = File.createTempFile("ocr", ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                image.getBitmapInternal().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ProcessBuilder command = new ProcessBuilder("tesseract", png.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            // One thread: tesseract's OpenMP threads make it many times slower on a busy machine.
            command.environment().put("OMP_THREAD_LIMIT", "1");
            Process tesseract = command.start();
            Map<String, Rect> boxes = new HashMap<>();
            Map<String, StringBuilder> words = new LinkedHashMap<>();
            try (BufferedReader tsv = new BufferedReader(new InputStreamReader(tesseract.getInputStream(), StandardCharsets.UTF_8))) {
                // level, page, block, paragraph, line, word, left, top, width, height, conf, text
                for (String row; (row = tsv.readLine()) != null; ) {
                    String[] f = row.split("\t", -1);
                    if (f.length < 12) {
                        continue;
                    }
                    String line = f[2] + "." + f[3] + "." + f[4];
                    if (f[0].equals("4")) {
                        int left = Integer.parseInt(f[6]), top = Integer.parseInt(f[7]);
                        boxes.put(line, new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9])));
                    } else if (f[0].equals("5") && !f[11].trim().isEmpty()) {
                        StringBuilder text = words.computeIfAbsent(line, k -> new StringBuilder());
                        text.append(text.length() > 0 ? " " : "").append(f[11].trim());
                    }
                }
            }
            tesseract.waitFor();
            Map<String, List<Text.Line>> blockLines = new LinkedHashMap<>();
            for (Map.Entry<String, StringBuilder> line : words.entrySet()) {
                blockLines.computeIfAbsent(line.getKey().split("\\.")[0], k -> new ArrayList<>())
                        .add(new Text.Line(line.getValue().toString(), boxes.get(line.getKey())));
            }
            List<Text.TextBlock> blocks = new ArrayList<>();
            List<String> blockTexts = new ArrayList<>();
            for (List<Text.Line> lines : blockLines.values()) {
                List<String> texts = new ArrayList<>();
                for (Text.Line line : lines) {
                    texts.add(line.getText());
                }
                String blockText = String.join("\n", texts);
                blockTexts.add(blockText);
                blocks.add(new Text.TextBlock(blockText, lines));
            }
            return Tasks.forResult(new Text(String.join("\n", blockTexts), blocks));
        } catch (IOException | InterruptedException e) {
            return Tasks.forException(e);
        } finally {
            if (png != null) {
                png.delete();
            }
        }
    }

    /** Each process call runs its own tesseract and holds nothing once it ends: nothing to release. */
    public void close() {
    }
}
