/*
 * The view animates by rescheduling itself: the frame Runnable turns the sweep 6 degrees, redraws,
 * and posts itself again after 40 ms while running is true. One full turn is 360 / 6 = 60 frames,
 * about 2.4 s. stopAnimation and detaching from the window both clear the flag and drop the
 * pending frame.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The searching radar of the sender: rings with a sweep that turns while the animation runs.
 */
public class loku_RadarViewAnimation extends View {
    private static final int FRAME_MS = 40;
    private static final int STEP_DEGREES = 6;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle = 0;
    private boolean running = false;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle within 0 to 354.
            angle = (angle + STEP_DEGREES) % 360;
            invalidate();
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public loku_RadarViewAnimation(Context context) {
        this(context, null);
    }

    public loku_RadarViewAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(Color.WHITE);
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(Color.argb(90, 255, 255, 255));
    }

    public void startAnimation() {
        // This guard stops a second start from launching a second frame chain, which would double
        // the speed.
        if (!running) {
            running = true;
            post(frame);
        }
    }

    public void stopAnimation() {
        running = false;
        // Without this, a frame already posted would still run once and turn the sweep one more
        // step.
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring inside the view; a 200 x 100 view
        // gives cx 100, cy 50 and radius 48.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        // This happens before layout, when the size is still 0, or in a view too small to draw.
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            // Draws rings at a third, two thirds and the whole of the radius.
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // With useCenter true the arc is filled as a 45-degree wedge; Android measures angle
        // clockwise from the 3 o'clock position.
        canvas.drawArc(oval, angle, 45, true, sweepPaint);
    }
}
