package com.google.mlkit.vision.text;

/**
 * Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition). The real recognizer
 * runs native code and bundled models that cannot load on the JVM, so this one hands out a
 * recognizer that has Debian's tesseract read the image.
 */
public class TextRecognition {

    private TextRecognition() {
    }

    public static TextRecognizer getClient() {
        return new TextRecognizer();
    }
}
