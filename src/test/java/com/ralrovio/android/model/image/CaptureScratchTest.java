package com.ralrovio.android.model.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CaptureScratchTest {
    @Test
    public void opencv() throws Exception {
        Class.forName("nu.pattern.OpenCV").getMethod("loadLocally").invoke(null);
        Bitmap bmp = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(40, 40, 40));
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRect(80, 100, 320, 500, p);
        Mat mat = ImageProcessor.toMat(bmp);
        assertEquals(400, mat.cols());
        MatOfPoint contour = ImageProcessor.detectReceiptContour(mat);
        System.out.println("contour=" + (contour == null ? null : contour.toList()));
        Bitmap rotated = ImageProcessor.rotateBitmapBy(bmp, 90);
        assertEquals(600, rotated.getWidth());
        if (contour != null) {
            Bitmap r = ImageProcessor.findReceipt(mat, contour);
            System.out.println("receipt " + r.getWidth() + "x" + r.getHeight());
        }
    }
}
