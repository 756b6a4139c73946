// Stand-in for SmartRefreshHeader 1.x's MaterialHeader (1.x is not served): a header that draws a
// spinner ring in the first colour of its colour scheme.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Draws a still three-quarter ring of 10 dp radius at its centre, unlike the library's animated
 * spinner; only the first scheme colour is used.
 */
public class MaterialHeader extends View implements RefreshHeader {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MaterialHeader(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFF2196F3);
        setMinimumHeight((int) (56 * density));
    }

    public void setColorSchemeColors(int... colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 10 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 270, false, paint);
    }

    @Override
    public View getView() {
        return this;
    }
}
