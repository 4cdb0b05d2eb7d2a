/*
 * Draws the scanning overlay: a dimmed area around a centred square, a green border on the square,
 * and yellow dots for candidate points. The decode thread adds points through
 * addPossibleResultPoint while onDraw reads them on the UI thread, so both lock the same list.
 * Point positions are scaled from preview-frame coordinates, so setFrameSize must have been called
 * with non-zero values before any dots are drawn.
 */
package com.dradador.pap.module.express.zxingscan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框：框外半透明遮罩、框线，以及解码时找到的候选点（按预览帧坐标缩放到本视图）
 */
public class ErcodeScanView extends View {

    /** 最多保留的候选点个数 */
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Locked in both the adder and onDraw, since those run on different threads.
     */
    private final List<ResultPoint> points = new ArrayList<ResultPoint>();
    private final Rect frame = new Rect();
    /**
     * Stays zero until the first preview frame reports its size.
     */
    private int frameWidth;
    private int frameHeight;

    public ErcodeScanView(Context context) {
        super(context);
    }

    public ErcodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 预览帧的宽高，用于把候选点换算到视图 */
    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /** 解码线程找到候选点时调用 */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (points) {
            points.add(point);
            // Keeps the newest points: the 21st add removes the oldest one at index 0.
            if (points.size() > MAX_POINTS) {
                points.remove(0);
            }
        }
        // postInvalidate rather than invalidate, because this is called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square is 70% of the shorter side; on a 1080x1920 view it is 756 wide and spans 162
        // to 918 across and 582 to 1338 down.
        int side = Math.min(width, height) * 7 / 10;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four rectangles, above, left, right and below the square, dim everything outside it
        // without covering the square itself.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);

        // Skips the dots until a frame size is known, which also avoids dividing by zero below.
        if (frameWidth > 0 && frameHeight > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.YELLOW);
            synchronized (points) {
                for (ResultPoint point : points) {
                    // Scales each axis on its own; with a 640x480 frame on a 1080x1920 view, point
                    // (320,240) is drawn at (540,960).
                    canvas.drawCircle(point.getX() * width / frameWidth, point.getY() * height / frameHeight, 6, paint);
                }
            }
        }
    }
}
