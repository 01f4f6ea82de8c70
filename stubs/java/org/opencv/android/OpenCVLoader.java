package org.opencv.android;

/**
 * Stand-in for OpenCV's Android loader (org.opencv:opencv aar). The aar's native libraries are
 * built for Android and cannot load on the JVM. This loads the packaged library as the aar does
 * and, where there is none, the desktop build of the same OpenCV version (org.openpnp:opencv,
 * found at run time so that it is needed only where it runs).
 */
public class OpenCVLoader {

    private OpenCVLoader() {
    }

    /**
     * Loads the native library; false when it cannot be loaded.
     */
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java4");
            return true;
        } catch (UnsatisfiedLinkError e) {
            // not packaged: try the desktop build
        }
        try {
            Class.forName("nu.pattern.OpenCV").getMethod("loadLocally").invoke(null);
            return true;
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }
}
