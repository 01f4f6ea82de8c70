/*
 * Shows a bitmap scaled to fit and centered in the view, with an editable quadrilateral on top
 * that the user drags to choose a crop area. The quadrilateral is kept as eight view-space points
 * in contourPoints: corners at the even indices, clockwise from top-left, and edge midpoints at
 * the odd indices between them. initView or rotateImage derives scaleRate and imageRect from the
 * current view size and then builds the eight points from four corners. Touch events move a corner
 * or a whole edge inside imageRect and redraw, with a 2x magnifier beside the held point.
 * getCurrentContour maps the corners back to image pixels by removing the imageRect offset and
 * dividing by scaleRate.
 */
package com.ralrovio.android.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ralrovio.android.model.utils.MetricsUtils;

import java.util.ArrayList;
import java.util.Collections;

public class CropperView extends View {

    public static final String TAG = "CropperView";

    /**
     * Dots are drawn at this radius, and a touch within three times this radius selects a point.
     */
    public static final int DOT_RADIUS_DP = 10;
    /**
     * Four corner points used to build contourPoints; initView replaces this list with the
     * caller's list.
     */
    private ArrayList<Point> corners = new ArrayList<Point>();
    /**
     * Eight points in view coordinates; empty until initView, rotateImage or expandContour fills
     * it, and drawing and touch handling skip the contour while it is empty.
     */
    private ArrayList<Point> contourPoints = new ArrayList<Point>();

    private Paint edgePaint;
    /**
     * True after expandContour until the first accepted drag, and while true getCurrentContour
     * returns null.
     */
    private boolean isDefaultContour;
    private float lineWidth;
    private float crossSize;
    private float magnifierRadius;
    private float magnifierOffset;
    private float touchRadius;

    /**
     * Index into contourPoints of the point being dragged, or -1 when no point is held.
     */
    private int selectedIndex = -1;
    /**
     * Copy of the source scaled to imageRect's size; it backs the magnifier shader.
     */
    private Bitmap scaledBitmap;
    private Bitmap sourceImage;

    /**
     * Where the scaled image sits in view coordinates; also the area that every move must stay
     * inside.
     */
    private Rect imageRect;
    /**
     * onDraw paints nothing until initView or rotateImage finishes and sets this flag.
     */
    private boolean ready;
    private float dotRadius;
    private Path contourPath;
    /**
     * View pixels per image pixel; zero until getScaleRate runs.
     */
    private double scaleRate = 0.0;
    private Matrix shaderMatrix;
    private Paint dotPaint;

    //region Setup
    public CropperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CropperView(Context context) {
        super(context);
        setup();
    }


    /**
     * Order corners
     */
    private void orderCorners() {

        // top-left
        if (contourPoints.get(2).x < contourPoints.get(0).x) {
            // Each test compares only one pair of corners and swaps them when the second lies
            // further left or higher, so a top-right corner dragged left of the top-left corner
            // trades places with it.
            Collections.swap(contourPoints, 0, 2);
        }

        // top-right
        if (contourPoints.get(4).y < contourPoints.get(2).y) {
            Collections.swap(contourPoints, 2, 4);
        }

        // bottom-right
        if (contourPoints.get(4).x < contourPoints.get(6).x) {
            Collections.swap(contourPoints, 4, 6);
        }

        // bottom-left
        if (contourPoints.get(6).y < contourPoints.get(0).y) {
            Collections.swap(contourPoints, 6, 0);
        }

        // Swaps move corner objects without their midpoints, so all four midpoints are recomputed
        // from the new corner positions.
        setMidpoint(1, contourPoints.get(0), contourPoints.get(2));
        setMidpoint(3, contourPoints.get(2), contourPoints.get(4));
        setMidpoint(5, contourPoints.get(4), contourPoints.get(6));
        setMidpoint(7, contourPoints.get(6), contourPoints.get(0));
    }

    /**
     * Builds the 8 contour points from the 4 corners, inserting the edge midpoints.
     */
    private void buildContourFromCorners() {
        Point p1 = corners.get(0);
        Point p2 = corners.get(1);
        Point p3 = corners.get(2);
        Point p4 = corners.get(3);

        Point p1p2 = new Point();
        p1p2.x = Math.abs(p1.x + p2.x) / 2;
        p1p2.y = Math.abs(p1.y + p2.y) / 2;

        Point p2p3 = new Point();
        p2p3.x = Math.abs(p2.x + p3.x) / 2;
        p2p3.y = Math.abs(p2.y + p3.y) / 2;

        Point p3p4 = new Point();
        p3p4.x = Math.abs(p3.x + p4.x) / 2;
        p3p4.y = Math.abs(p3.y + p4.y) / 2;

        Point p4p1 = new Point();
        p4p1.x = Math.abs(p4.x + p1.x) / 2;
        p4p1.y = Math.abs(p4.y + p1.y) / 2;

        // Expects exactly four corners, clockwise from top-left; each insert shifts the later
        // elements, so [p1,p2,p3,p4] becomes [p1,p1p2,p2,p2p3,p3,p3p4,p4,p4p1].
        contourPoints.clear();
        contourPoints.addAll(corners);
        contourPoints.add(1, p1p2);
        contourPoints.add(3, p2p3);
        contourPoints.add(5, p3p4);
        contourPoints.add(p4p1);
    }


    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Expects a point already shifted to imageRect's origin; it divides by scaleRate and
     * truncates, so with scaleRate 0.5 the offset (100, 60) becomes image pixel (200, 120).
     */
    private Point toImageCoordinates(Point viewPoint) {

        return new Point(
                (int) (viewPoint.x / scaleRate),
                (int) (viewPoint.y / scaleRate)
        );

    }

    private void setup() {
        edgePaint = new Paint();
        setFocusable(true);
        contourPath = new Path();

        // The magnifier sits 55 dp from a held corner with a 50 dp radius, and touchRadius comes
        // to 30 dp.
        lineWidth = MetricsUtils.convertDpToPixel(1);
        crossSize = MetricsUtils.convertDpToPixel(15);
        magnifierRadius = MetricsUtils.convertDpToPixel(50);
        magnifierOffset = MetricsUtils.convertDpToPixel(55);
        dotRadius = dpToPx(DOT_RADIUS_DP);
        touchRadius = dotRadius * 3;

    }

    private void initShader() {
        // CLAMP repeats the edge pixels wherever the magnified area runs past the bitmap; the
        // shader places the bitmap at the view origin, so onDraw's matrix has to account for
        // imageRect's offset.
        BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderMatrix = new Matrix();
        dotPaint = new Paint();
        dotPaint.setShader(shader);
    }

    //endregion Setup

    //region Contour points shift

    private void setMidpoint(int pointIndex, Point p1, Point p2) {
        // Rewrites the existing midpoint object rather than replacing it, so references already
        // held, such as the center passed to the edge moves, stay valid.
        Point p = contourPoints.get(pointIndex);
        p.x = (p1.x + p2.x) / 2;
        p.y = (p1.y + p2.y) / 2;
    }

    private void moveVerticalEdge(Point p1, Point p2, Point center, int centerX) {
        // Both endpoints shift by the same horizontal offset, and only when both would land inside
        // imageRect; otherwise the whole edge stays put. Example: a center at x 300 dragged to 320
        // moves both ends 20 px to the right.
        int offset = centerX - center.x;
        int x1 = p1.x + offset;
        int x2 = p2.x + offset;
        if (imageRect.contains(x1, p1.y) && imageRect.contains(x2, p2.y)) {
            center.x = centerX;
            p1.x = x1;
            p2.x = x2;

            // Moving a side edge moves the ends of the top and bottom edges, so midpoints 1 and 5
            // are refreshed.
            setMidpoint(1, contourPoints.get(0), contourPoints.get(2));
            setMidpoint(5, contourPoints.get(4), contourPoints.get(6));
        }

    }

    private void moveHorizontalEdge(Point p1, Point p2, Point center, int centerY) {
        // Same as the vertical move but along y; the left and right midpoints 3 and 7 follow it.
        int offset = centerY - center.y;
        int y1 = p1.y + offset;
        int y2 = p2.y + offset;
        if (imageRect.contains(p1.x, y1) && imageRect.contains(p2.x, y2)) {
            center.y = centerY;
            p1.y = y1;
            p2.y = y2;

            setMidpoint(3, contourPoints.get(2), contourPoints.get(4));
            setMidpoint(7, contourPoints.get(0), contourPoints.get(6));
        }

    }

    //endregion Contour points shift

    //region Edges
    private ArrayList<Point> getEdges() {
        // Takes only the even-index corners, in contour order, and converts each to image pixels
        // using the current imageRect and scaleRate.
        ArrayList<Point> edges = new ArrayList<Point>();
        for (int i = 0; i < contourPoints.size(); i += 2) {
            Point scaledPoint = new Point(contourPoints.get(i));
            scaledPoint.offset(-imageRect.left, -imageRect.top);
            edges.add(toImageCoordinates(scaledPoint));
        }

        Log.d(TAG, "getEdges: edges" + edges.toString());
        return edges;
    }
    //endregion Edges
    /**
     * Compute the scale that fits the image into the view
     */
    private void getScaleRate() {
        // Picks the smaller ratio so the whole image fits: a 2000x1000 image in a 1080x1920 view
        // gives a width ratio of 0.54 and a height ratio of 1.92, so scaleRate is 0.54. A view
        // with zero size yields 0.
        float width = sourceImage.getWidth();
        float height = sourceImage.getHeight();

        float prefWidth = getWidth();
        float prefHeight = getHeight();

        Log.d(TAG, "Width and height are " + width + "--" + height);

        float heightRatio = prefHeight/height;
        float widthRatio = prefWidth / width;

        if (heightRatio < widthRatio){
            scaleRate = heightRatio;
        }else
        {
            scaleRate = widthRatio;
        }

        Log.d(TAG, "scaleRate " + scaleRate);

    }

    /**
     * Expand contour of the entire image
     */
    public void expandContour() {
        int top;
        int left;
        int right;
        int bottom;

        // Insets by one pixel so that every corner passes imageRect.contains, whose right and
        // bottom edges are exclusive.
        if (imageRect != null) {
            left = imageRect.left + 1;
            top = imageRect.top + 1;
            right = imageRect.right - 1;
            bottom = imageRect.bottom - 1;
        } else {
            // With no image placed yet, the contour is a square around the view origin reaching
            // 100 dp in each direction.
            int expansion = (int) MetricsUtils.convertDpToPixel(100);
            left = 0 - expansion;
            right = 0 + expansion;
            top = left;
            bottom = right;
        }

        Point[] points = new Point[8];
        points[0] = new Point();
        points[0].x = left;
        points[0].y = top;

        points[2] = new Point();
        points[2].x = right;
        points[2].y = top;
        points[4] = new Point();
        points[4].x = right;
        points[4].y = bottom;
        points[6] = new Point();
        points[6].x = left;
        points[6].y = bottom;

        points[1] = new Point();
        points[1].x = Math.abs(points[0].x + points[2].x) / 2;
        points[1].y = Math.abs(points[0].y + points[2].y) / 2;
        points[3] = new Point();
        points[3].x = Math.abs(points[2].x + points[4].x) / 2;
        points[3].y = Math.abs(points[2].y + points[4].y) / 2;
        points[5] = new Point();
        points[5].x = Math.abs(points[4].x + points[6].x) / 2;
        points[5].y = Math.abs(points[4].y + points[6].y) / 2;
        points[7] = new Point();
        points[7].x = Math.abs(points[6].x + points[0].x) / 2;
        points[7].y = Math.abs(points[6].y + points[0].y) / 2;

        contourPoints.clear();
        Collections.addAll(contourPoints, points);
        // Marks the contour as untouched, so getCurrentContour returns null until a drag clears
        // the flag.
        isDefaultContour = true;
        invalidate();
    }

    /**
     * Get the current contour's 4 corners in image coordinates, or null if the
     * contour was not edited since it was expanded
     */
    public ArrayList<Point> getCurrentContour() {
        if (isDefaultContour) {
            return null;
        } else {
            ArrayList<Point> imageContour = new ArrayList<Point>();
            for (int i = 0; i < contourPoints.size(); i += 2) {
                Point scaledPoint = new Point(contourPoints.get(i));
                scaledPoint.offset(-imageRect.left, -imageRect.top);
                imageContour.add(toImageCoordinates(scaledPoint));
            }
            return imageContour;
        }
    }

    //endregion
    //region Draw
    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order: the image, then the closed outline through the corners, then each dot, with
        // the magnifier drawn right after the held dot.
        if (ready) {
            canvas.drawBitmap(sourceImage, null, imageRect, null);
            if (contourPoints.isEmpty()) {
                return;
            }
            edgePaint.setAntiAlias(true);
            edgePaint.setDither(true);
            edgePaint.setStrokeJoin(Paint.Join.ROUND);
            edgePaint.setStrokeWidth(5.0f);
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setColor(Color.WHITE);

            edgePaint.setStrokeWidth(2);

            contourPath.reset();
            contourPath.moveTo(contourPoints.get(0).x, contourPoints.get(0).y);
            // Only the even indices become path vertices; midpoints are drawn as dots but do not
            // bend the outline.
            for (int i = 2; i < contourPoints.size(); i += 2) {
                contourPath.lineTo(contourPoints.get(i).x, contourPoints.get(i).y);
            }
            contourPath.close();
            canvas.drawPath(contourPath, edgePaint);

            edgePaint.setStrokeWidth(lineWidth);
            edgePaint.setColor(Color.WHITE);
            edgePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < contourPoints.size(); i++) {
                int dx, dy;
                Point dot = contourPoints.get(i);
                canvas.drawCircle(dot.x, dot.y, dotRadius, edgePaint);

                if (selectedIndex == i) {
                    shaderMatrix.reset();
                    // The shader bitmap starts at the view origin while the image starts at
                    // imageRect's corner, so the bitmap pixel under the dot is (dot.x - left,
                    // dot.y - top). Scaling by 2 about (dot.x - 2*left, dot.y - 2*top) sends that
                    // pixel to 2(dot.x - left) - (dot.x - 2*left) = dot.x, the dot itself.
                    dx = dot.x - imageRect.left * 2;
                    dy = dot.y - imageRect.top * 2;
                    float magnifierCX = 0;
                    float magnifierCY = 0;
                    switch (selectedIndex) {
                        // Corner magnifiers are offset diagonally: down-right of corner 0,
                        // down-left of 2, up-left of 4 and up-right of 6. Midpoint magnifiers stay
                        // centered on the dot.
                        case 0:
                            magnifierCX = dot.x + magnifierOffset;
                            magnifierCY = dot.y + magnifierOffset;
                            break;
                        case 2:
                            magnifierCX = dot.x - magnifierOffset;
                            magnifierCY = dot.y + magnifierOffset;
                            break;
                        case 4:
                            magnifierCX = dot.x - magnifierOffset;
                            magnifierCY = dot.y - magnifierOffset;
                            break;
                        case 6:
                            magnifierCX = dot.x + magnifierOffset;
                            magnifierCY = dot.y - magnifierOffset;
                            break;
                        default:
                            magnifierCX = dot.x;
                            magnifierCY = dot.y;
                            break;
                    }
                    shaderMatrix.postScale(2, 2, dx, dy);
                    // The translation carries the magnified spot from the dot to the magnifier
                    // center. It is skipped when either center coordinate is zero, and for
                    // midpoints it would be zero anyway.
                    if (magnifierCX != 0 && magnifierCY != 0) {
                        shaderMatrix.postTranslate(magnifierCX - dot.x, magnifierCY - dot.y);
                    }

                    dotPaint.getShader().setLocalMatrix(shaderMatrix);
                    canvas.drawCircle(magnifierCX, magnifierCY, magnifierRadius, dotPaint);
                    // The cross uses edgePaint's current fill style and lineWidth stroke to mark
                    // the exact point inside the magnifier.
                    canvas.drawLine(magnifierCX, magnifierCY - crossSize, magnifierCX, magnifierCY + crossSize, edgePaint);
                    canvas.drawLine(magnifierCX - crossSize, magnifierCY, magnifierCX + crossSize, magnifierCY, edgePaint);

                }
            }
        }
    }
    //endregion Draw

    //region Touch
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!contourPoints.isEmpty()) {
                    selectedIndex = -1;
                    // Searches from the last index down and takes the first point within
                    // touchRadius, so when a corner and a midpoint both qualify, the higher index
                    // wins rather than the nearer point.
                    for (int i = contourPoints.size() - 1; i >= 0; i--) {
                        Point p = contourPoints.get(i);
                        int dx = p.x - x, dy = p.y - y;
                        if (Math.sqrt(dx * dx + dy * dy) < touchRadius) {
                            selectedIndex = i;
                            break;
                        }
                    }

                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored while the finger is outside imageRect, so a dragged point
                // stops updating instead of leaving the image.
                if (imageRect != null && imageRect.contains(x, y)) {
                    if (selectedIndex > -1) {
                        // Even index: the corner follows the finger, and its two neighbouring
                        // midpoints are recomputed.
                        if (selectedIndex % 2 == 0) {
                            contourPoints.get(selectedIndex).x = x;
                            contourPoints.get(selectedIndex).y = y;
                            if (selectedIndex == 0) {
                                setMidpoint(1, contourPoints.get(selectedIndex), contourPoints.get(2));
                                setMidpoint(7, contourPoints.get(selectedIndex), contourPoints.get(6));
                            } else if (selectedIndex == 2) {
                                setMidpoint(1, contourPoints.get(selectedIndex), contourPoints.get(0));
                                setMidpoint(3, contourPoints.get(selectedIndex), contourPoints.get(4));
                            } else if (selectedIndex == 4) {
                                setMidpoint(3, contourPoints.get(selectedIndex), contourPoints.get(2));
                                setMidpoint(5, contourPoints.get(selectedIndex), contourPoints.get(6));
                            } else if (selectedIndex == 6) {
                                setMidpoint(5, contourPoints.get(selectedIndex), contourPoints.get(4));
                                setMidpoint(7, contourPoints.get(selectedIndex), contourPoints.get(0));
                            }

                        } else {
                            // Odd index: the whole edge slides across itself; the top and bottom
                            // edges follow the finger's y, and the left and right edges follow its
                            // x.
                            Point center = contourPoints.get(selectedIndex);

                            if (selectedIndex == 1) {
                                moveHorizontalEdge(contourPoints.get(0), contourPoints.get(2), center, y);
                            } else if (selectedIndex == 3) {
                                moveVerticalEdge(contourPoints.get(2), contourPoints.get(4), center, x);
                            } else if (selectedIndex == 5) {
                                moveHorizontalEdge(contourPoints.get(4), contourPoints.get(6), center, y);
                            } else if (selectedIndex == 7) {
                                moveVerticalEdge(contourPoints.get(0), contourPoints.get(6), center, x);
                            }
                        }
                        // Set whenever a point is held and the finger is inside imageRect, even
                        // when an edge move was refused.
                        isDefaultContour = false;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (!contourPoints.isEmpty()) {
                    // Corners are reordered on release rather than during the drag, so points can
                    // cross while a point is held.
                    orderCorners();
                }
                selectedIndex = -1;
            }
            break;
        }
        // Every event redraws the view and returns true, so the view keeps receiving the rest of
        // the gesture.
        invalidate();
        return true;
    }
    //endregion Touch


    //region Rotation

    /**
     * Replace the image with a rotated one and center it
     */
    public void rotateImage(Bitmap rotatedSourceBitmap) {

        // Drawing is suspended while the bitmap, scale and rectangle are swapped.
        ready = false;

        // Corners are read in the old image's pixels before sourceImage, scaleRate and imageRect
        // change, since getEdges relies on all three.
        ArrayList<Point> originalEdges = getEdges();

        sourceImage = rotatedSourceBitmap;

        getScaleRate();

        int left = (int) (getWidth() / 2 - sourceImage.getWidth() * scaleRate / 2);
        int top = (int) (getHeight() / 2 - sourceImage.getHeight() * scaleRate / 2);

        int right = (int) (getWidth() / 2 + sourceImage.getWidth() * scaleRate / 2);
        int bottom = (int) (getHeight() / 2 + sourceImage.getHeight() * scaleRate / 2);

        imageRect = new Rect(
                left,
                top,
                right,
                bottom
        );

        scaledBitmap = Bitmap.createScaledBitmap(sourceImage, imageRect.width(), imageRect.height(), false);
        initShader();


        ArrayList<Point> rotatedEdges = new ArrayList<Point>();
        for (Point p : originalEdges) {
            // Mapping (x, y) to (y, H - x), with H the new height, is a quarter turn
            // counter-clockwise when H equals the old width: in a 400x300 image the top-right
            // corner (400, 0) becomes (0, 0).
            Point newPoint = new Point(p.y, sourceImage.getHeight() - p.x);

            newPoint.x = (int) (newPoint.x * scaleRate);
            newPoint.y = (int) (newPoint.y * scaleRate);

            newPoint.offset(imageRect.left, imageRect.top);
            rotatedEdges.add(newPoint);
        }

        corners.clear();
        // The turn moves each old corner one place along, so old top-right becomes the new
        // top-left and old top-left becomes the new bottom-left; shifting the list by one keeps
        // the clockwise order from top-left.
        corners.add(rotatedEdges.get(1));
        corners.add(rotatedEdges.get(2));
        corners.add(rotatedEdges.get(3));
        corners.add(rotatedEdges.get(0));

        buildContourFromCorners();
        ready = true;
        invalidate();
    }


    /**
     * Needs the view's final width and height, because scaleRate and imageRect come from them; a
     * zero size gives scale 0 and an empty rectangle. The corners list is kept, not copied, and
     * its points are rewritten in place from image pixels to view coordinates. An empty list
     * receives four corners inset one pixel from the image.
     */
    public void initView(Bitmap bitmap, ArrayList<Point> corners) {
        this.sourceImage = bitmap;
        this.corners = corners;
        getScaleRate();

        int left = (int) (getWidth() / 2 - bitmap.getWidth() * scaleRate / 2);
        int top = (int) (getHeight() / 2 - bitmap.getHeight() * scaleRate / 2);

        int right = (int) (getWidth() / 2 + bitmap.getWidth() * scaleRate / 2);
        int bottom = (int) (getHeight() / 2 + bitmap.getHeight() * scaleRate / 2);

        imageRect = new Rect(left, top, right, bottom);

        if (corners.isEmpty()) {
            corners.add(new Point(left + 1, top + 1));
            corners.add(new Point(right - 1, top + 1));
            corners.add(new Point(right - 1, bottom - 1));
            corners.add(new Point(left + 1, bottom - 1));
        } else {
            for (Point p : corners) {
                // Calcula o ponto escalasdo para exibição na imagem

                p.x = (int) (p.x * scaleRate);
                p.y = (int) (p.y * scaleRate);

                // Adds imageRect's offset to place the point over the drawn image: image point (0,
                // 50) at scaleRate 0.5 with imageRect at (40, 0) becomes (40, 25), and the check
                // below moves x to 41.
                p.offset(imageRect.left, imageRect.top);
                // Prevent the points from landing on image boundaries;
                if (p.x <= imageRect.left) {
                    p.x = imageRect.left + 1;
                } else if (p.x >= imageRect.right) {
                    p.x = imageRect.right - 1;
                }
                if (p.y <= imageRect.top) {
                    p.y = imageRect.top + 1;
                } else if (p.y >= imageRect.bottom) {
                    p.y = imageRect.bottom - 1;
                }
            }
        }
        // Built after imageRect so the magnifier's bitmap matches the displayed image pixel for
        // pixel.
        scaledBitmap = Bitmap.createScaledBitmap(sourceImage, imageRect.width(), imageRect.height(), false);
        initShader();
        buildContourFromCorners();
        ready = true;
        invalidate();
    }
    //endregion Rotation
}
