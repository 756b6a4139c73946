/*
 * Draws a bubble background behind the layout's children. setArrowDirection stores the arrow side
 * and offset, sets padding so children clear the corner radius plus the arrow, and asks for a
 * redraw. onDraw builds a rounded rectangle that gives up a strip on the arrow side, joins a
 * triangle onto it in that strip, and fills and then outlines the joined path. The constructor
 * goes through setArrowDirection so the default LEFT side with offset 0 has its padding from
 * creation.
 */
package com.solmerex.duxue.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout drawn as a speech bubble: a white rounded box with an arrow on one side. The
 * arrow sits offset pixels from the start of that side (from the left for TOP/BOTTOM, from the
 * top for LEFT/RIGHT), and the layout's padding keeps the children off it.
 */
public class BubbleRelativeLayout extends RelativeLayout {

    public enum ArrowDirection {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final float arrowSize;
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowOffset;

    public BubbleRelativeLayout(Context context) {
        super(context);
        // density turns dp into pixels: at density 2.0 the arrow is 16 px and the corner radius 12
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        radius = 6 * density;
        // ViewGroups skip onDraw by default; without this call the bubble would never be painted.
        setWillNotDraw(false);
        fillPaint.setColor(Color.WHITE);
        borderPaint.setColor(Color.parseColor("#DDDDDD"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        setArrowDirection(arrowDirection, arrowOffset);
    }

    public void setArrowDirection(ArrowDirection direction, float offset) {
        arrowDirection = direction;
        arrowOffset = offset;
        // Padding takes whole pixels, so the sizes are truncated: at density 1.5, arrowSize 12 and
        // radius 9 give padding 9 on three sides and 21 on the arrow side.
        int arrow = (int) arrowSize;
        int base = (int) radius;
        setPadding(base + (direction == ArrowDirection.LEFT ? arrow : 0),
                base + (direction == ArrowDirection.TOP ? arrow : 0),
                base + (direction == ArrowDirection.RIGHT ? arrow : 0),
                base + (direction == ArrowDirection.BOTTOM ? arrow : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Only the arrow side loses arrowSize, which leaves a strip between the box edge and the
        // view edge for the triangle's tip.
        RectF box = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowSize : 0,
                arrowDirection == ArrowDirection.TOP ? arrowSize : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? arrowSize : 0),
                h - (arrowDirection == ArrowDirection.BOTTOM ? arrowSize : 0));
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        Path arrow = new Path();
        switch (arrowDirection) {
            case TOP:
                // Each triangle has a base 2 * arrowSize wide on the box edge, centred on
                // arrowOffset, and its tip on the view edge; for TOP with arrowSize 16 and offset
                // 40 it runs from (24,16) to (40,0) to (56,16).
                arrow.moveTo(arrowOffset - arrowSize, box.top);
                arrow.lineTo(arrowOffset, 0);
                arrow.lineTo(arrowOffset + arrowSize, box.top);
                break;
            case BOTTOM:
                arrow.moveTo(arrowOffset - arrowSize, box.bottom);
                arrow.lineTo(arrowOffset, h);
                arrow.lineTo(arrowOffset + arrowSize, box.bottom);
                break;
            case LEFT:
                arrow.moveTo(box.left, arrowOffset - arrowSize);
                arrow.lineTo(0, arrowOffset);
                arrow.lineTo(box.left, arrowOffset + arrowSize);
                break;
            case RIGHT:
                arrow.moveTo(box.right, arrowOffset - arrowSize);
                arrow.lineTo(w, arrowOffset);
                arrow.lineTo(box.right, arrowOffset + arrowSize);
                break;
        }
        arrow.close();
        // The union merges triangle and box into one outline, so the border stroke does not draw a
        // seam where the arrow meets the box.
        path.op(arrow, Path.Op.UNION);
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);
        // View.draw runs onDraw before the children are drawn, so the bubble stays behind them.
        super.onDraw(canvas);
    }
}
