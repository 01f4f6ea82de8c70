package com.ralrovio.android.model.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Hashing helpers for the passcode: salt source, SHA-256 and the older unsalted MD5 form.
 */
public class HashUtils
{
    public static final SecureRandom random = new SecureRandom();

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static byte[] computeSHA256(byte[] input, int offset, int length) throws NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(input, offset, length);
        return digest.digest();
    }

    public static String bytesToHex(byte[] bytes)
    {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; an empty string if MD5 is unavailable.
     */
    public static String MD5(String text)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return bytesToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
