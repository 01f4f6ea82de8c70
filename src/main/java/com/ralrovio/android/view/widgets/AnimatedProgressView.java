/*
 * Plays a looping frame animation on a SurfaceView from a background thread. resume starts a
 * thread whose run loop calls draw repeatedly. Each draw clears the translucent surface, lets
 * manageCurrentFrame advance the shared frame index on a 32 ms clock, tints the prepared bitmap
 * and posts it, then decodes the bitmap for the index that is now current. pause clears the
 * volatile running flag and joins the thread, so calls to resume and pause must alternate.
 */
package com.ralrovio.android.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;

/**
 * Every constructor ends in init, so the holder, tint and first bitmap are ready however the view
 * is inflated or created.
 */
public class AnimatedProgressView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    public AnimatedProgressView(Context context) {
        super(context);
        init();
    }

    public AnimatedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnimatedProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The flag is volatile so that the drawing thread's loop sees the false written by pause on
     * the calling thread and exits.
     */
    private volatile boolean running;
    /**
     * Holds the thread started by the latest resume, which pause joins. The reference is replaced
     * on each resume.
     */
    private Thread animThread;

    /**
     * The source size assumes each frame drawable decodes to 400 by 400 pixels, and srcRect below
     * is built from these values.
     */
    private int frameWidth = 400;
    private int frameHeight = 400;
    /**
     * The index starts at 1 because init has already decoded frame 0. The first draw shows frame 0
     * and then decodes the next frame to show.
     */
    private int frameIndex = 1;
    /**
     * Because this starts at 0, the first manageCurrentFrame call always counts as elapsed and
     * advances the index.
     */
    private long lastFrameTime = 0;
    private int tintColor;
    /**
     * Holds the bitmap that the next draw will paint. It is decoded at the end of the previous
     * draw, so what is shown trails frameIndex by one call.
     */
    private Bitmap frameBitmap;

    /**
     * Covers the whole 400 by 400 frame, so each bitmap is scaled in full into dstRect.
     */
    private Rect srcRect = new Rect(0, 0, frameWidth, frameHeight );
    /**
     * The frame is drawn into a 100 dp square at the surface's top-left corner, converted to
     * pixels once when the view is created.
     */
    private RectF dstRect = new RectF( 0, 0, MetricsUtils.convertDpToPixel(100), MetricsUtils.convertDpToPixel(100));

    /**
     * This field is written only on the drawing thread. It holds the canvas locked for the current
     * draw.
     */
    private Canvas canvas;
    private SurfaceHolder surfaceHolder;

    /**
     * Contains 195 frame drawables, indices 0 to 194, played in order and then wrapped back to 0.
     * At one frame per 32 ms, a full loop takes at least 195 × 32 = 6240 ms.
     */
    private int[] frameIds = {
            R.drawable.ralrovio_appicon_400_0000,
            R.drawable.ralrovio_appicon_400_0001,
            R.drawable.ralrovio_appicon_400_0002,
            R.drawable.ralrovio_appicon_400_0003,
            R.drawable.ralrovio_appicon_400_0004,
            R.drawable.ralrovio_appicon_400_0005,
            R.drawable.ralrovio_appicon_400_0006,
            R.drawable.ralrovio_appicon_400_0007,
            R.drawable.ralrovio_appicon_400_0008,
            R.drawable.ralrovio_appicon_400_0009,
            R.drawable.ralrovio_appicon_400_0010,
            R.drawable.ralrovio_appicon_400_0011,
            R.drawable.ralrovio_appicon_400_0012,
            R.drawable.ralrovio_appicon_400_0013,
            R.drawable.ralrovio_appicon_400_0014,
            R.drawable.ralrovio_appicon_400_0015,
            R.drawable.ralrovio_appicon_400_0016,
            R.drawable.ralrovio_appicon_400_0017,
            R.drawable.ralrovio_appicon_400_0018,
            R.drawable.ralrovio_appicon_400_0019,
            R.drawable.ralrovio_appicon_400_0020,
            R.drawable.ralrovio_appicon_400_0021,
            R.drawable.ralrovio_appicon_400_0022,
            R.drawable.ralrovio_appicon_400_0023,
            R.drawable.ralrovio_appicon_400_0024,
            R.drawable.ralrovio_appicon_400_0025,
            R.drawable.ralrovio_appicon_400_0026,
            R.drawable.ralrovio_appicon_400_0027,
            R.drawable.ralrovio_appicon_400_0028,
            R.drawable.ralrovio_appicon_400_0029,
            R.drawable.ralrovio_appicon_400_0030,
            R.drawable.ralrovio_appicon_400_0031,
            R.drawable.ralrovio_appicon_400_0032,
            R.drawable.ralrovio_appicon_400_0033,
            R.drawable.ralrovio_appicon_400_0034,
            R.drawable.ralrovio_appicon_400_0035,
            R.drawable.ralrovio_appicon_400_0036,
            R.drawable.ralrovio_appicon_400_0037,
            R.drawable.ralrovio_appicon_400_0038,
            R.drawable.ralrovio_appicon_400_0039,
            R.drawable.ralrovio_appicon_400_0040,
            R.drawable.ralrovio_appicon_400_0041,
            R.drawable.ralrovio_appicon_400_0042,
            R.drawable.ralrovio_appicon_400_0043,
            R.drawable.ralrovio_appicon_400_0044,
            R.drawable.ralrovio_appicon_400_0045,
            R.drawable.ralrovio_appicon_400_0046,
            R.drawable.ralrovio_appicon_400_0047,
            R.drawable.ralrovio_appicon_400_0048,
            R.drawable.ralrovio_appicon_400_0049,
            R.drawable.ralrovio_appicon_400_0050,
            R.drawable.ralrovio_appicon_400_0051,
            R.drawable.ralrovio_appicon_400_0052,
            R.drawable.ralrovio_appicon_400_0053,
            R.drawable.ralrovio_appicon_400_0054,
            R.drawable.ralrovio_appicon_400_0055,
            R.drawable.ralrovio_appicon_400_0056,
            R.drawable.ralrovio_appicon_400_0057,
            R.drawable.ralrovio_appicon_400_0058,
            R.drawable.ralrovio_appicon_400_0059,
            R.drawable.ralrovio_appicon_400_0060,
            R.drawable.ralrovio_appicon_400_0061,
            R.drawable.ralrovio_appicon_400_0062,
            R.drawable.ralrovio_appicon_400_0063,
            R.drawable.ralrovio_appicon_400_0064,
            R.drawable.ralrovio_appicon_400_0065,
            R.drawable.ralrovio_appicon_400_0066,
            R.drawable.ralrovio_appicon_400_0067,
            R.drawable.ralrovio_appicon_400_0068,
            R.drawable.ralrovio_appicon_400_0069,
            R.drawable.ralrovio_appicon_400_0070,
            R.drawable.ralrovio_appicon_400_0071,
            R.drawable.ralrovio_appicon_400_0072,
            R.drawable.ralrovio_appicon_400_0073,
            R.drawable.ralrovio_appicon_400_0074,
            R.drawable.ralrovio_appicon_400_0075,
            R.drawable.ralrovio_appicon_400_0076,
            R.drawable.ralrovio_appicon_400_0077,
            R.drawable.ralrovio_appicon_400_0078,
            R.drawable.ralrovio_appicon_400_0079,
            R.drawable.ralrovio_appicon_400_0080,
            R.drawable.ralrovio_appicon_400_0081,
            R.drawable.ralrovio_appicon_400_0082,
            R.drawable.ralrovio_appicon_400_0083,
            R.drawable.ralrovio_appicon_400_0084,
            R.drawable.ralrovio_appicon_400_0085,
            R.drawable.ralrovio_appicon_400_0086,
            R.drawable.ralrovio_appicon_400_0087,
            R.drawable.ralrovio_appicon_400_0088,
            R.drawable.ralrovio_appicon_400_0089,
            R.drawable.ralrovio_appicon_400_0090,
            R.drawable.ralrovio_appicon_400_0091,
            R.drawable.ralrovio_appicon_400_0092,
            R.drawable.ralrovio_appicon_400_0093,
            R.drawable.ralrovio_appicon_400_0094,
            R.drawable.ralrovio_appicon_400_0095,
            R.drawable.ralrovio_appicon_400_0096,
            R.drawable.ralrovio_appicon_400_0097,
            R.drawable.ralrovio_appicon_400_0098,
            R.drawable.ralrovio_appicon_400_0099,
            R.drawable.ralrovio_appicon_400_0100,
            R.drawable.ralrovio_appicon_400_0101,
            R.drawable.ralrovio_appicon_400_0102,
            R.drawable.ralrovio_appicon_400_0103,
            R.drawable.ralrovio_appicon_400_0104,
            R.drawable.ralrovio_appicon_400_0105,
            R.drawable.ralrovio_appicon_400_0106,
            R.drawable.ralrovio_appicon_400_0107,
            R.drawable.ralrovio_appicon_400_0108,
            R.drawable.ralrovio_appicon_400_0109,
            R.drawable.ralrovio_appicon_400_0110,
            R.drawable.ralrovio_appicon_400_0111,
            R.drawable.ralrovio_appicon_400_0112,
            R.drawable.ralrovio_appicon_400_0113,
            R.drawable.ralrovio_appicon_400_0114,
            R.drawable.ralrovio_appicon_400_0115,
            R.drawable.ralrovio_appicon_400_0116,
            R.drawable.ralrovio_appicon_400_0117,
            R.drawable.ralrovio_appicon_400_0118,
            R.drawable.ralrovio_appicon_400_0119,
            R.drawable.ralrovio_appicon_400_0120,
            R.drawable.ralrovio_appicon_400_0121,
            R.drawable.ralrovio_appicon_400_0122,
            R.drawable.ralrovio_appicon_400_0123,
            R.drawable.ralrovio_appicon_400_0124,
            R.drawable.ralrovio_appicon_400_0125,
            R.drawable.ralrovio_appicon_400_0126,
            R.drawable.ralrovio_appicon_400_0127,
            R.drawable.ralrovio_appicon_400_0128,
            R.drawable.ralrovio_appicon_400_0129,
            R.drawable.ralrovio_appicon_400_0130,
            R.drawable.ralrovio_appicon_400_0131,
            R.drawable.ralrovio_appicon_400_0132,
            R.drawable.ralrovio_appicon_400_0133,
            R.drawable.ralrovio_appicon_400_0134,
            R.drawable.ralrovio_appicon_400_0135,
            R.drawable.ralrovio_appicon_400_0136,
            R.drawable.ralrovio_appicon_400_0137,
            R.drawable.ralrovio_appicon_400_0138,
            R.drawable.ralrovio_appicon_400_0139,
            R.drawable.ralrovio_appicon_400_0140,
            R.drawable.ralrovio_appicon_400_0141,
            R.drawable.ralrovio_appicon_400_0142,
            R.drawable.ralrovio_appicon_400_0143,
            R.drawable.ralrovio_appicon_400_0144,
            R.drawable.ralrovio_appicon_400_0145,
            R.drawable.ralrovio_appicon_400_0146,
            R.drawable.ralrovio_appicon_400_0147,
            R.drawable.ralrovio_appicon_400_0148,
            R.drawable.ralrovio_appicon_400_0149,
            R.drawable.ralrovio_appicon_400_0150,
            R.drawable.ralrovio_appicon_400_0151,
            R.drawable.ralrovio_appicon_400_0152,
            R.drawable.ralrovio_appicon_400_0153,
            R.drawable.ralrovio_appicon_400_0154,
            R.drawable.ralrovio_appicon_400_0155,
            R.drawable.ralrovio_appicon_400_0156,
            R.drawable.ralrovio_appicon_400_0157,
            R.drawable.ralrovio_appicon_400_0158,
            R.drawable.ralrovio_appicon_400_0159,
            R.drawable.ralrovio_appicon_400_0160,
            R.drawable.ralrovio_appicon_400_0161,
            R.drawable.ralrovio_appicon_400_0162,
            R.drawable.ralrovio_appicon_400_0163,
            R.drawable.ralrovio_appicon_400_0164,
            R.drawable.ralrovio_appicon_400_0165,
            R.drawable.ralrovio_appicon_400_0166,
            R.drawable.ralrovio_appicon_400_0167,
            R.drawable.ralrovio_appicon_400_0168,
            R.drawable.ralrovio_appicon_400_0169,
            R.drawable.ralrovio_appicon_400_0170,
            R.drawable.ralrovio_appicon_400_0171,
            R.drawable.ralrovio_appicon_400_0172,
            R.drawable.ralrovio_appicon_400_0173,
            R.drawable.ralrovio_appicon_400_0174,
            R.drawable.ralrovio_appicon_400_0175,
            R.drawable.ralrovio_appicon_400_0176,
            R.drawable.ralrovio_appicon_400_0177,
            R.drawable.ralrovio_appicon_400_0178,
            R.drawable.ralrovio_appicon_400_0179,
            R.drawable.ralrovio_appicon_400_0180,
            R.drawable.ralrovio_appicon_400_0181,
            R.drawable.ralrovio_appicon_400_0182,
            R.drawable.ralrovio_appicon_400_0183,
            R.drawable.ralrovio_appicon_400_0184,
            R.drawable.ralrovio_appicon_400_0185,
            R.drawable.ralrovio_appicon_400_0186,
            R.drawable.ralrovio_appicon_400_0187,
            R.drawable.ralrovio_appicon_400_0188,
            R.drawable.ralrovio_appicon_400_0189,
            R.drawable.ralrovio_appicon_400_0190,
            R.drawable.ralrovio_appicon_400_0191,
            R.drawable.ralrovio_appicon_400_0192,
            R.drawable.ralrovio_appicon_400_0193,
            R.drawable.ralrovio_appicon_400_0194
    };

    protected void init() {
        // The tint is read once here, and draw applies it to every frame.
        tintColor = ContextCompat.getColor(getContext(), R.color.colorProgressTint);
        surfaceHolder = getHolder();
        // A translucent format lets the areas cleared in draw show whatever lies beneath the
        // surface.
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[0]);
    }

    public void draw() {
        // If the surface is not valid yet, the call returns without drawing, and the run loop
        // simply tries again.
        if (surfaceHolder.getSurface().isValid()) {
            // lockCanvas can return null even on a valid surface. In that case nothing is drawn
            // and nothing needs unlocking.
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // Clearing with Mode.CLEAR wipes the previous frame to full transparency. Drawing over
            // it would otherwise leave old pixels where the new frame is transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            manageCurrentFrame();

            Paint paint = new Paint();
            // SRC_IN recolours every non-transparent pixel of the frame with tintColor and keeps
            // the frame's own alpha, so only the shape of the artwork survives.
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));

            canvas.drawBitmap(frameBitmap, srcRect, dstRect, paint);
            // The canvas must be unlocked and posted before the next lockCanvas. The following
            // decode is done after posting so the surface is not held while it decodes.
            surfaceHolder.unlockCanvasAndPost(canvas);
            // A fresh bitmap is decoded for the index that is current after manageCurrentFrame. It
            // is decoded on every call, even when the index did not change.
            frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[frameIndex]);
        }
    }

    /**
     * The surface lifecycle callbacks do nothing. Drawing is started and stopped only through
     * resume and pause, and draw checks isValid itself.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * For example, with lastFrameTime at 1000, a time of 1031 leaves the frame unchanged and a
     * time of 1032 advances it. From index 194, the step to 195 reaches frameIds.length and wraps
     * to 0.
     */
    public void manageCurrentFrame() {
        long time = System.currentTimeMillis();
        if ( time > lastFrameTime + 31 ) { // advance at most one frame every 32 ms
            lastFrameTime = time;
            frameIndex++;
            if (frameIndex >= frameIds.length) {
                frameIndex = 0;
            }
        }
    }

    public void pause() {
        // Clearing the flag first makes the run loop finish its current draw and return, which
        // lets the join below complete.
        running = false;

        try {
            if (animThread != null) {
                // This blocks the calling thread, the UI thread when called from a fragment's
                // onPause, until the drawing thread has left run. After that, nothing locks the
                // surface any more.
                animThread.join();
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, the error is logged and pause returns without the thread
            // necessarily having stopped.
            Log.e("ERR", "Joining Thread");
        }
    }

    public void resume() {
        // The flag is set before the thread starts, so its first check of running is true.
        running = true;
        // A Thread cannot be restarted, so a new one is made on each resume. Calling resume twice
        // without pause would leave two threads sharing canvas and frameIndex.
        animThread = new Thread(this);
        animThread.start();
    }

    @Override
    public void run() {
        // The loop has no sleep, so it draws as fast as lockCanvas allows. The 32 ms check in
        // manageCurrentFrame alone sets how fast the frames change.
        while (running) {
            draw();
        }
    }
}
