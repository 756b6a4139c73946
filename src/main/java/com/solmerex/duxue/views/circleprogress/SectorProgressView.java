/*
 * Draws a grey disc with a blue pie slice over it, inside the largest square that fits within the
 * padding, centred. setPercent stores the value and requests a redraw, and onDraw turns it into a
 * sweep angle.
 */
package com.solmerex.duxue.views.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that fills a sector for a percentage (0 to 100), clockwise from twelve o'clock, over a
 * grey disc.
 */
public class SectorProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.parseColor("#E5E5E5"));
        sectorPaint.setColor(Color.parseColor("#2F7BF6"));
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area: width 200, height 120 and padding 10 on every
        // side give size 100, left 10 + (180 - 100) / 2 = 50 and top 10.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, backPaint);
        // The start angle of -90 degrees is twelve o'clock, and useCenter true draws a wedge to
        // the centre; 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * percent / 100, true, sectorPaint);
    }
}
