/*
 * Draws a grey ring with a blue arc over it, both with the same stroke, centred in the view.
 * setProgress stores an integer and requests a redraw, and onDraw maps the value to a sweep that
 * starts at twelve o'clock.
 */
package com.solmerex.duxue.views.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from twelve o'clock as the progress (0 to 100) grows.
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        // progressPaint copies every setting of ringPaint, stroke style and width included, and
        // then changes only the colour and the caps, so this copy has to come after ringPaint is
        // set up.
        progressPaint.set(ringPaint);
        progressPaint.setColor(Color.parseColor("#2F7BF6"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so the oval shrinks by one stroke width to
        // keep the ring inside the view; a 100 px view with an 8 px stroke gets a 92 px oval that
        // starts at 4.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, ringPaint);
        // Dividing by 100f keeps the fraction: progress 33 sweeps 118.8 degrees. useCenter false
        // draws only the arc.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
    }
}
