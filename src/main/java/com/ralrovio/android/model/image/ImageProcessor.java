/*
 * Finds a receipt-like four-cornered outline in a photo with OpenCV, straightens it into an
 * upright rectangle, and converts between Android Bitmaps and OpenCV Mats. Two contour searches
 * exist: detectReceiptContour works at half size with fixed Canny thresholds, while
 * getLargestContour goes through findSortedContours, which uses colour equalisation and an
 * Otsu-derived threshold at a caller-chosen scale. Both approximate each contour to a polygon,
 * keep the first four-vertex shape whose sides are long enough, and return its corners ordered by
 * orderCorners and scaled back to full-image coordinates. Those corners then go to findReceipt,
 * which warps the region through cropPerspective. The native library must be loaded with
 * initOpenCV before any of these calls.
 */
package com.ralrovio.android.model.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class ImageProcessor {

    /**
     * Modifies the caller's Mat in place, turning it into a single-channel image twice as large.
     * For example, 1000x500 becomes 2000x1000. Each pixel becomes white when it is brighter than
     * the Gaussian-weighted mean of its 41x41 neighbourhood minus 3, and black otherwise. The
     * median blurs before and after the threshold suppress speckle.
     */
    private static void binarizeMat(Mat image) {
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2GRAY);

        int h = Double.valueOf(image.size().height * 2).intValue();
        int w = Double.valueOf(image.size().width * 2).intValue();
        Imgproc.resize(image, image, new Size(w, h));

        Imgproc.medianBlur(image, image, 5);
        Imgproc.adaptiveThreshold(image, image, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 41, 3);
        Imgproc.medianBlur(image, image, 5);
    }

    /**
     * Returns contours in the coordinates of the image shrunk by scaleFactor, sorted from largest
     * to smallest area. Callers must multiply the points by scaleFactor to map them back to the
     * input image.
     */
    private static ArrayList<MatOfPoint> findSortedContours(Mat image, double scaleFactor) {
        int h = Double.valueOf(image.size().height / scaleFactor).intValue();
        int w = Double.valueOf(image.size().width / scaleFactor).intValue();
        Size small = new Size(w, h);

        Mat resized = new Mat(small, CvType.CV_8UC4);
        Mat smallImg = new Mat(small, CvType.CV_8UC4);
        Mat gray = new Mat(small, CvType.CV_8UC1);
        Mat mask = new Mat(image.size(), CvType.CV_8UC1);
        Mat smallMat = new Mat(small, CvType.CV_8UC4);
        // The blur and HSV steps run at full size, and the result is shrunk to the small size only
        // at the resize below.
        Imgproc.GaussianBlur(image, smallMat, new Size(35, 35), 0);
        Imgproc.cvtColor(smallMat, smallMat, Imgproc.COLOR_RGBA2RGB);

        Imgproc.cvtColor(smallMat, smallMat, Imgproc.COLOR_RGB2HSV);
        List<Mat> listMat = new ArrayList<>(3);
        Core.split(smallMat, listMat);
        Mat hue = listMat.get(0);
        Mat saturation = listMat.get(1);
        Mat value = listMat.get(2);
        // In HSV space, contrast-limited equalisation stretches brightness, and Otsu splits hue
        // and saturation into two levels each. This pushes the paper and the background apart
        // before the channels are merged back.
        CLAHE clahe = Imgproc.createCLAHE(2.0, new Size(8,8));
        clahe.apply(value, value);
        Imgproc.threshold(saturation,saturation,0,255,Imgproc.THRESH_OTSU);
        Imgproc.threshold(hue,hue,0,255,Imgproc.THRESH_OTSU);

        Mat smallimg = new Mat();
        Core.merge(listMat,smallimg);
        Imgproc.cvtColor(smallimg, smallimg, Imgproc.COLOR_HSV2RGB);
        Imgproc.resize(smallimg, resized, small);
        Imgproc.cvtColor(resized, smallImg, Imgproc.COLOR_RGB2GRAY);
        // Only the Otsu threshold value is used here. For example, if Otsu returns 120, the Canny
        // hysteresis band is about 39.6 to 120.
        double threshold = Imgproc.threshold(smallImg, mask, 0, 255, Imgproc.THRESH_OTSU);
        Imgproc.Canny(smallImg, gray, threshold * 0.33D, threshold);
        // Closing and a 2x2 dilation bridge small gaps in the edges, so an outline is found as one
        // contour.
        Imgproc.morphologyEx(gray, gray, Imgproc.MORPH_CLOSE, new Mat());
        Imgproc.dilate(gray, gray, Imgproc.getStructuringElement(0, new Size(2.0D, 2.0D)));
        ArrayList<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(gray, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();
        Collections.sort(contours, new Comparator<MatOfPoint>() {
            @Override
            public int compare(MatOfPoint matOfPoint, MatOfPoint matOfPoint2) {
                return Double.compare(Imgproc.contourArea(matOfPoint2), Imgproc.contourArea(matOfPoint));
            }
        });
        resized.release();
        smallImg.release();
        gray.release();
        mask.release();
        smallMat.release();
        smallimg.release();
        hue.release();
        saturation.release();
        value.release();


        return contours;
    }

    /**
     * Expects points ordered top-left, top-right, bottom-right, bottom-left, as orderCorners
     * produces. Each output dimension is the longer of the two opposite edges, truncated to an
     * integer. For example, top and bottom edges of 800 and 780 give a width of 800.
     */
    private static Mat cropPerspective(Mat image, Point[] points) {
        Point textTop = points[0];
        Point textRight = points[1];
        Point textBottom = points[2];
        Point textLeft = points[3];

        double w1 = sqrt( pow(textBottom.x - textLeft.x , 2) + pow(textBottom.y - textLeft.y, 2) );
        double w2 = sqrt( pow(textTop.x - textRight.x, 2) + pow(textTop.y - textRight.y, 2) );

        double h1 = sqrt( pow(textRight.x - textBottom.x, 2) + pow(textRight.y - textBottom.y, 2) );
        double h2 = sqrt( pow(textTop.x - textLeft.x, 2) + pow(textTop.y - textLeft.y, 2) );

        double maxWidth = Math.max(w1, w2);
        double maxHeight = Math.max(h1, h2);

        int finalWidth = Double.valueOf(maxWidth).intValue();
        int finalHeight = Double.valueOf(maxHeight).intValue();

        Mat outputMat = new Mat(finalHeight, finalWidth, CvType.CV_8UC4);

        Mat inputMat = new Mat(4, 1, CvType.CV_32FC2);
        Mat outputMatTransformed = new Mat(4,1, CvType.CV_32FC2);

        double[] in = new double[] {
                textTop.x,    textTop.y,
                textRight.x,    textRight.y,
                textBottom.x,    textBottom.y,
                textLeft.x,    textLeft.y
        };
        // The four source corners map onto the corners of a maxWidth by maxHeight rectangle in the
        // same order, which removes the perspective skew.
        double[] out = new double[]{
                0,          0,
                maxWidth,   0,
                maxWidth,   maxHeight,
                0,          maxHeight
        };

        inputMat.put(0,0, in);
        outputMatTransformed.put(0,0,out);

        Imgproc.warpPerspective(image, outputMat, Imgproc.getPerspectiveTransform(inputMat, outputMatTransformed), outputMat.size());

        return outputMat;
    }

    static Bitmap loadBitmap(String fileUri) {
        // imread returns colour channels in BGR order, so they are swapped to RGB for the Bitmap
        // conversion.
        Mat bitmap = Imgcodecs.imread(fileUri);
        Imgproc.cvtColor(bitmap, bitmap, Imgproc.COLOR_BGR2RGB);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.cols(), bitmap.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(bitmap, newBitmap);
        return newBitmap;
    }

    /**
     * Works on a half-size copy, so the corners found are doubled to return them in the
     * coordinates of the input Mat. The input is expected to be four-channel RGBA, matching the
     * colour conversion below.
     */
    static MatOfPoint detectReceiptContour(Mat mat) {
        Mat smallMat = new Mat();
        Imgproc.resize(mat, smallMat, new Size(mat.width() / 2, mat.height() / 2));

        Mat grayMat = new Mat();
        Mat tempMat = new Mat(new Size(smallMat.width() / 2, smallMat.height() / 2), smallMat.type());
        // Shrinking and re-expanding through the image pyramid acts as a smoothing pass before
        // edge detection.
        Imgproc.pyrDown(smallMat, tempMat, tempMat.size());
        Imgproc.pyrUp(tempMat, smallMat, smallMat.size());
        Imgproc.cvtColor(smallMat, grayMat, Imgproc.COLOR_RGBA2GRAY);
        smallMat.release();
        tempMat.release();

        Mat denoisedMat = new Mat();
        Imgproc.blur(grayMat, denoisedMat, new Size(3, 3));
        grayMat.release();

        Mat cannyMat = new Mat();
        Imgproc.Canny(denoisedMat, cannyMat, 50, 200);
        denoisedMat.release();

        Imgproc.morphologyEx(cannyMat, cannyMat, Imgproc.MORPH_CLOSE, new Mat());
        Imgproc.dilate(cannyMat, cannyMat, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2, 2)));

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(cannyMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        cannyMat.release();
        hierarchy.release();

        Collections.sort(contours, new Comparator<MatOfPoint>() {
            @Override
            public int compare(MatOfPoint matOfPoint, MatOfPoint matOfPoint2) {
                double area1 = Imgproc.contourArea(matOfPoint);
                double area2 = Imgproc.contourArea(matOfPoint2);
                return Double.compare(area2, area1);
            }
        });
        MatOfPoint largest = null;
        for (MatOfPoint element : contours) {
            MatOfPoint2f tmp = new MatOfPoint2f(element.toArray());
            double peri = Imgproc.arcLength(tmp, true);
            MatOfPoint2f approx = new MatOfPoint2f();
            // The tolerance is 10% of the perimeter, so only strongly quadrilateral outlines
            // collapse to four vertices. For example, a perimeter of 2000 allows 200 pixels of
            // deviation.
            Imgproc.approxPolyDP(tmp, approx, 0.1 * peri, true);
            Point[] arr = approx.toArray();
            tmp.release();
            approx.release();
            element.release();
            if (arr.length == 4) {
                Point[] points = orderCorners(arr);
                // orderCorners returns the same Point objects it is given, so doubling arr also
                // doubles the entries of points.
                for (Point point : arr) {
                    point.x *= 2;
                    point.y *= 2;
                }
                double w1 = sqrt( pow(points[0].x - points[1].x, 2) + pow(points[0].y - points[1].y, 2));
                double w2 = sqrt( pow(points[1].x - points[2].x, 2) + pow(points[1].y - points[2].y, 2));
                double h1 = sqrt( pow(points[2].x - points[3].x, 2) + pow(points[2].y - points[3].y, 2));
                double h2 = sqrt( pow(points[3].x - points[0].x, 2) + pow(points[3].y - points[0].y, 2));
                // Any side shorter than a tenth of the paired image dimension rejects the
                // quadrilateral, and the search moves to the next smaller contour.
                if (w1 < mat.width() * 0.1   || w2 < mat.height() * 0.1   || h1 < mat.width() * 0.1   || h2 < mat.height() * 0.1  ) { continue; }
                largest = new MatOfPoint(points);
                break;
            }
        }

        for (MatOfPoint element : contours) {
            element.release();
        }
        return largest;
    }

    static Mat toMat(Bitmap bitmap) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        return mat;
    }

    /**
     * When largest is null, the whole image is returned unwarped, and the caller's Mat is
     * converted from RGBA to RGB in place. Otherwise the four corners must be in the order
     * cropPerspective expects.
     */
    public static Bitmap findReceipt(Mat mat, MatOfPoint largest) {
        Mat receiptMat = new Mat();
        Bitmap receiptBitmap;
        if (largest != null) {
            Point[] points = largest.toArray();

            receiptMat = cropPerspective(mat, points);
            Imgproc.cvtColor(receiptMat, receiptMat, Imgproc.COLOR_RGBA2RGB);
            receiptBitmap = Bitmap.createBitmap(receiptMat.cols(), receiptMat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(receiptMat, receiptBitmap);
        } else {
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);
            receiptBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, receiptBitmap);
        }
        receiptMat.release();
        return receiptBitmap;
    }

    /**
     * A degrees value of zero skips rotate. Only the angles rotate recognises produce a rotated
     * image.
     */
    static Bitmap rotateBitmapBy(Bitmap bmp, double degrees) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bmp, mat);
        if (degrees != 0) {
            mat = rotate(mat, degrees);
        }
        Bitmap rotated = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, rotated);
        return rotated;
    }

    /**
     * The result is the thresholded black-and-white image from binarizeMat, at twice the width and
     * height of the input.
     */
    public static Bitmap getGrayScaleBitmap(Bitmap bitmap) {
        Mat binarizedMat = toMat(bitmap);
        binarizeMat(binarizedMat);
        Bitmap newBitmap = Bitmap.createBitmap(binarizedMat.cols(), binarizedMat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(binarizedMat, newBitmap);
        return newBitmap;
    }

    /**
     * Returns the first sufficiently large four-cornered contour in descending area order, scaled
     * to the input's coordinates, or null if none qualifies. For example, with factor 4 on a
     * 4000x3000 image, contours are found at 1000x750, and a corner at (250, 100) is returned as
     * (1000, 400).
     */
    public static MatOfPoint getLargestContour(Mat mat, double factor) {
        ArrayList<MatOfPoint> contours = findSortedContours(mat, factor);
        for (MatOfPoint element : contours) {
            MatOfPoint2f tmp = new MatOfPoint2f(element.toArray());
            double peri = Imgproc.arcLength(tmp, true);
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(tmp, approx, 0.1 * peri, true);
            Point[] arr = approx.toArray();
            tmp.release();
            approx.release();
            element.release();
            if (arr.length == 4) {
                Point[] points = orderCorners(arr);
                for (Point point : points) {
                    point.x *=  factor;
                    point.y *=  factor;
                }
                double h1 = sqrt( pow(points[0].x - points[1].x, 2) + pow(points[0].y - points[1].y, 2));
                double w1 = sqrt( pow(points[1].x - points[2].x, 2) + pow(points[1].y - points[2].y, 2));
                double h2 = sqrt( pow(points[2].x - points[3].x, 2) + pow(points[2].y - points[3].y, 2));
                double w2 = sqrt( pow(points[3].x - points[0].x, 2) + pow(points[3].y - points[0].y, 2));
                if (h1 < mat.width() * 0.1  || w1 < mat.height() * 0.1  || h2 < mat.width() * 0.1  || w2 < mat.height() * 0.1) { continue; }
                Log.d("ImageProcessor", "getLargestContour: " + mat.size().width + "x" + mat.size().height);
                Log.d("ImageProcessor", "getLargestContour: " + h1 + "x" + w1);
                Log.d("ImageProcessor", "getLargestContour: " + h2 + "x" + w2);
                for (MatOfPoint c : contours) {
                    c.release();
                }
                return new MatOfPoint(points);
            }
        }
        return null;
    }

    public static Mat getMatFromBytes(byte[] data) {
        // IMREAD_UNCHANGED keeps the stored channel count, including any alpha channel. Colour
        // channels come back in BGR order.
        return Imgcodecs.imdecode(new MatOfByte(data), Imgcodecs.IMREAD_UNCHANGED);
    }

    /**
     * Chooses each corner independently: the smallest x+y is top-left, the largest is
     * bottom-right, the smallest y-x is top-right, and the largest is bottom-left. For example,
     * the square (0,0), (10,0), (10,10), (0,10) gives sums 0, 10, 20, 10 and differences 0, -10,
     * 0, 10.
     */
    private static Point[] orderCorners(Point[] pts) {
        // initialize a list of coordinates that will be ordered (top-left, top-right, bottom-right, and bottom-left)
        ArrayList<Point> pointsList = new ArrayList<Point>(Arrays.asList(pts));
        Point[] rect = new Point[4];
        Comparator<Point> plusComparator = new Comparator<Point>() {
            public int compare(Point p1, Point p2) {
                return ((Double)(p1.y+p1.x)).compareTo(p2.y+p2.x);
            }
        };
        Comparator<Point> minusComparator = new Comparator<Point>() {
            public int compare(Point p1, Point p2) {
                return ((Double)(p1.y-p1.x)).compareTo(p2.y-p2.x);
            }
        };

        // the top-left point will have the smallest sum, whereas the bottom-right point will have the largest sum
        rect[0] = Collections.min(pointsList, plusComparator);
        rect[2] = Collections.max(pointsList, plusComparator);

        // now, compute the difference between the points, the top-right point will have the smallest difference, whereas the bottom-left will have the largest difference
        rect[1] = Collections.min(pointsList, minusComparator);
        rect[3] = Collections.max(pointsList, minusComparator);

        // return the ordered coordinates
        return rect;
    }

    /**
     * Loads the native libraries bundled with the app and logs whether that worked. Nothing is
     * returned, so callers cannot tell from this method whether loading succeeded.
     */
    public static void initOpenCV() {
        if (!OpenCVLoader.initDebug()) {
            Log.d("ImageProcessor", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        }
        else {
            Log.d("ImageProcessor", "OpenCV library found inside package. Using it!");
        }
    }

    /**
     * Handles only multiples of 90 degrees. Transposing and flipping around the vertical axis
     * turns the image 90 degrees clockwise, while flipping around the horizontal axis turns it
     * counter-clockwise. Any other angle returns the empty Mat created first.
     */
    public static Mat rotate(Mat image, double angle) {
        Mat rotatedImage = new Mat();
        if (angle == 180 || angle == -180) {
            Core.flip(image, rotatedImage, -1);
        } else if (angle == 90 || angle == -270){
            Core.flip(image.t(), rotatedImage, 1);
        } else if (angle == 270 || angle == -90){
            Core.flip(image.t(), rotatedImage, 0);
        }
        return rotatedImage;
    }

    public static Bitmap rotateBitmap(Bitmap bmp) {
        // -90 takes the same branch as 270 in rotate, giving a counter-clockwise quarter turn.
        return rotateBitmapBy(bmp, -90);
    }

    /**
     * Keeps the four RGBA channels of the Bitmap, with no colour conversion. The contour must
     * already hold four corners in cropPerspective order and in the Bitmap's own coordinates. Both
     * intermediate Mats are released before the Bitmap is returned.
     */
    public static Bitmap findReceipt(Bitmap image, MatOfPoint contour) {
        Mat mat = new Mat();
        Utils.bitmapToMat(image, mat);
        Point[] points = contour.toArray();

        Mat receiptMat = cropPerspective(mat, points);

        Bitmap receiptBitmap = Bitmap.createBitmap(receiptMat.cols(), receiptMat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(receiptMat, receiptBitmap);

        receiptMat.release();

        mat.release();

        return receiptBitmap;
    }

}
