/*
 * Draws the scanner overlay over the camera preview. It shows a dimmed mask around the window
 * taken from CameraManager's framing rect, blue corner marks, a line sweeping down, and dots for
 * candidate points the decoder reports. While scanning, onDraw schedules a redraw of the window
 * every ANIMATION_DELAY ms to move the line. setResultBitmap fills the window and stops that loop,
 * and clearResultBitmap restarts it. The decoding thread adds points while onDraw swaps the point
 * set on the UI thread, so both sides lock the set they hold.
 */
package com.galtevik.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calberio.merchant.R;
import com.galtevik.camera.CameraManager;
import com.google.zxing.ResultPoint;
import com.prirario.DensityUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫描界面
 */
@SuppressLint("DrawAllocation")
public final class ViewfinderView extends View {

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;
    private static final int OPAQUE_ALPHA = 0xFF;
    private static final int CORNER_THICKNESS = 5;
    private static final int RESULT_POINT_RADIUS = 6;
    private static final int SCANNER_THICKNESS = 5;

    private static final int LINE_THICKNESS = 5;
    private static final int TEXT_MARGIN = 16;
    private static final int CORNER_LENGTH_DP = 30;
    private static final int SCAN_STEP = 30;

    /**
     * Static, so every new instance overwrites the density shared by all instances. The
     * constructor sets it before deriving cornerLength from it.
     */
    private static float density;

    private Context context;

    private Paint paint;
    /**
     * Subtracted from every framing-rect y coordinate. It is 70dp in pixels, so the window is
     * drawn that far above the rect's own position.
     */
    private int topOffset = 0;
    /**
     * Current y of the sweeping line in view coordinates, seeded with the window's top edge on the
     * first draw.
     */
    private int scanLineY;
    private int cornerLength; // 转换后的四角长度

    /**
     * Ensures scanLineY is seeded from the framing rect only once, on the first draw that finds a
     * rect.
     */
    boolean scanInitialized; // 扫描线初始化标志
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int possibleResultColor;
    /**
     * Volatile because addPossibleResultPoint reads this reference on the decoding thread while
     * onDraw replaces it on the UI thread.
     */
    private volatile Collection<ResultPoint> possibleResultPoints;
    /**
     * Points drawn in the previous frame, redrawn smaller and faded for one more frame, or null
     * when there were none.
     */
    private Collection<ResultPoint> lastPossibleResults;


    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        topOffset = DensityUtils.dp2px(context, 70f);

        // 获取屏幕密度
        density = context.getResources().getDisplayMetrics().density;
        // Example: at density 3.0 the corner marks are 90px long.
        cornerLength = (int) (CORNER_LENGTH_DP * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possibleResultColor = resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new HashSet<>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        // Until the camera manager supplies a framing rect, nothing is drawn, not even the mask,
        // and no redraw is scheduled.
        if (frame == null) {
            return;
        }

        // 初始化扫描线位置
        if (!scanInitialized) {
            scanInitialized = true;
            scanLineY = frame.top - topOffset;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制遮罩
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four rectangles cover everything outside the window: above, left, right and below. The
        // +1 leaves the rect's right column and bottom row uncovered. Example: with frame top 400,
        // bottom 800 and topOffset 210, the window spans y 190 to 590.
        canvas.drawRect(0, 0, width, frame.top - topOffset, paint);
        canvas.drawRect(0, frame.top - topOffset, frame.left, frame.bottom - topOffset + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top - topOffset, width, frame.bottom - topOffset + 1, paint);
        canvas.drawRect(0, frame.bottom - topOffset + 1, width, height, paint);

        // Once a result bitmap is set, this branch schedules no further redraw, so the overlay
        // stays still until the bitmap is cleared or replaced.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE_ALPHA);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top - topOffset, paint);
        } else {
            // Each corner mark is two rectangles, cornerLength long and CORNER_THICKNESS thick,
            // laid along the window's edges just inside it.
            paint.setColor(Color.parseColor("#1168fb"));

            // 左上角
            canvas.drawRect(frame.left, frame.top - topOffset, frame.left + cornerLength, frame.top - topOffset + CORNER_THICKNESS, paint); // 上边
            canvas.drawRect(frame.left, frame.top - topOffset, frame.left + CORNER_THICKNESS, frame.top - topOffset + cornerLength, paint); // 左边

            // 右上角
            canvas.drawRect(frame.right - cornerLength, frame.top - topOffset, frame.right, frame.top - topOffset + CORNER_THICKNESS, paint); // 上边
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.top - topOffset, frame.right, frame.top - topOffset + cornerLength, paint); // 右边

            // 左下角
            canvas.drawRect(frame.left, frame.bottom - topOffset - CORNER_THICKNESS, frame.left + cornerLength, frame.bottom - topOffset, paint); // 下边
            canvas.drawRect(frame.left, frame.bottom - topOffset - cornerLength, frame.left + CORNER_THICKNESS, frame.bottom - topOffset, paint); // 左边

            // 右下角
            canvas.drawRect(frame.right - cornerLength, frame.bottom - topOffset - CORNER_THICKNESS, frame.right, frame.bottom - topOffset, paint); // 下边
            canvas.drawRect(frame.right - CORNER_THICKNESS, frame.bottom - topOffset - cornerLength, frame.right, frame.bottom - topOffset, paint); // 右边

            // 绘制扫描
            scanLineY += SCANNER_THICKNESS;
            // The line moves 5px per draw and jumps back to the top on reaching the bottom, so a
            // 400px-tall window takes 80 draws to cross.
            if (scanLineY >= frame.bottom - topOffset) {
                scanLineY = frame.top - topOffset;
            }
            // LINE_THICKNESS / 5 is integer 1, so the line is 2px tall and inset SCANNER_THICKNESS
            // pixels from each side of the window.
            canvas.drawRect(frame.left + SCANNER_THICKNESS, scanLineY - LINE_THICKNESS / 5, frame.right - SCANNER_THICKNESS, scanLineY + LINE_THICKNESS / 5, paint);
            // 设置字体为加粗
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            // Both sets are read into locals first, so the swap below does not change what this
            // frame draws.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResults;

            // An empty set clears the faded points. Otherwise a fresh set takes new points, and
            // this frame's points become the next frame's faded ones.
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResults = currentPossible;
                paint.setAlpha(OPAQUE_ALPHA);
                paint.setColor(possibleResultColor);
                // Locking the retired set waits for any add that captured it before the swap.
                // Point coordinates are taken relative to the window's top-left corner.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top - topOffset + point.getY(),
                                RESULT_POINT_RADIUS, paint);
                    }
                }
            }
            if (currentLast != null) {
                // Previous points are drawn at half alpha (127) with radius 3.
                paint.setAlpha(OPAQUE_ALPHA / 2);
                paint.setColor(possibleResultColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top - topOffset + point.getY(),
                                RESULT_POINT_RADIUS / 2, paint);
                    }
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY,
                    frame.left, frame.top - topOffset,
                    frame.right, frame.bottom - topOffset);
        }
    }

    /**
     * Returns to scanning mode; the redraw restarts the animation loop, since each scanning draw
     * schedules the next one.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    // 设置结果图并重绘
    public void setResultBitmap(Bitmap barcode) {
        // A non-null bitmap switches onDraw to result mode: the mask is tinted with resultColor
        // and the line animation stops.
        this.resultBitmap = barcode;
        invalidate();
    }

    // Called on the decoding thread while onDraw reads and swaps the set on the UI thread.
    public void addPossibleResultPoint(ResultPoint point) {
        // The set is read once and then locked. If onDraw swaps in a new set meanwhile, the point
        // lands in the retired set rather than the new one.
        Collection<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
        }
    }

}
