package com.ralrovio.android.model.utils;

import android.content.Context;
import android.util.Log;

import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * Files in the app's cache directory: the opened transaction handed from one screen to the next
 * (as XML), route polylines (polyline_*), downloaded and shared receipts and exports.
 */
public class FileUtils
{
    private static final String TAG = "FileUtils";
    private static final String DETAILED_TRANSACTION_FILE = "detailed_transaction.xml";
    private static final String MILEAGE_FILE_PREFIX = "polyline_";

    private static Serializer serializer()
    {
        return new Persister(new AnnotationStrategy());
    }

    public static void saveDetailedTransaction(Context context, DetailTransaction transaction) throws Exception
    {
        serializer().write(transaction, new File(context.getCacheDir(), DETAILED_TRANSACTION_FILE));
    }

    public static DetailTransaction getDetailedTransaction(Context context) throws Exception
    {
        File file = new File(context.getCacheDir(), DETAILED_TRANSACTION_FILE);
        if (!file.exists()) {
            return null;
        }
        return serializer().read(DetailTransaction.class, file, false);
    }

    /**
     * The registration as XML, to tell whether the user changed it; empty if it can't be written.
     */
    public static String registrationPerdiemToString(RegistrationPerDiem registration)
    {
        StringWriter writer = new StringWriter();
        try {
            serializer().write(registration, writer);
        } catch (Exception e) {
            Log.e(TAG, "registrationPerdiemToString: " + e.toString(), e);
            return "";
        }
        return writer.toString();
    }

    /**
     * Writes the text to a file of that name and returns its path.
     */
    public static String writeStringToFile(Context context, String name, String text) throws IOException
    {
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file.getAbsolutePath();
    }

    public static String readStringFromFile(String path) throws IOException
    {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void deleteMileageFiles(Context context)
    {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(MILEAGE_FILE_PREFIX)) {
                file.delete();
            }
        }
    }

    /**
     * Saves the stream to a file of that name and returns its path, or null if it fails.
     */
    public static String saveFile(Context context, String name, InputStream in)
    {
        File file = new File(context.getCacheDir(), name);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copyStream(input, out);
        } catch (IOException e) {
            Log.e(TAG, "saveFile: " + e.toString(), e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves the decoded PDF bytes as name.pdf and returns the path, or null if it fails.
     */
    public static String saveDecodedPdf(Context context, byte[] bytes, String name)
    {
        File file = new File(context.getCacheDir(), name + ".pdf");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "saveDecodedPdf: " + e.toString(), e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves a downloaded body to a file of that name and returns the path, or null if it fails.
     */
    public static String writeResponseBodyToFiles(Context context, ResponseBody body, String name)
    {
        return saveFile(context, name, body.byteStream());
    }

    public static void copy(File source, File destination) throws IOException
    {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            copyStream(in, out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
