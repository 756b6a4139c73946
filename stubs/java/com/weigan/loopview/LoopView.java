// Stand-in for LoopView (com.weigan.loopview, not served): a wheel of strings. Dragging turns it, a tap
// brings the tapped row to the centre; the centre row is the selection, and the listener hears the
// index the wheel settles on.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<String> items = new ArrayList<>();
    protected boolean loop = true;
    protected int dividerColor = 0xFFD5D5D5;
    /** Whether the dividers span only the text's width instead of the whole wheel. */
    protected boolean wrapDivider;
    protected float textXOffset;
    private int outerTextColor = 0xFFAFAFAF;
    private int centerTextColor = 0xFF313131;
    private int itemsVisibleCount = 7;
    private float lineSpacingMultiplier = 1f;
    /** The (fractional) index shown at the centre. */
    private float position;
    private OnItemSelectedListener listener;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragged;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** The wheel stops at the first and the last item instead of going round. */
    public void setNotLoop() {
        loop = false;
        settle(Math.round(position), false);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count | 1;
        requestLayout();
    }

    /** Space between rows, as a share of the text size. */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public int getOuterTextColor() {
        return outerTextColor;
    }

    public void setOuterTextColor(int color) {
        outerTextColor = color;
        invalidate();
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        settle(Math.round(position), false);
    }

    public void setInitPosition(int index) {
        settle(index, false);
    }

    public void setCurrentPosition(int index) {
        settle(index, false);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** What row index shows; a subclass may add to it. */
    protected String textAt(int index, boolean centre) {
        return items.get(index);
    }

    private float itemHeight() {
        return paint.getTextSize() * (1 + lineSpacingMultiplier);
    }

    /**
     * Jumps straight to the index and redraws at once, and the listener hears it in the same call.
     * The library's LoopView instead scrolls to the row with an animation, and after a quick drag
     * keeps turning with inertia; neither happens in this stub.
     */
    private void settle(int index, boolean notify) {
        int count = items.size();
        if (count == 0) {
            position = 0;
        } else {
            position = loop ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
        }
        invalidate();
        if (notify && listener != null && count > 0) {
            listener.onItemSelected((int) position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * itemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        float itemHeight = itemHeight();
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f + textXOffset;
        int half = itemsVisibleCount / 2 + 1;
        int first = (int) Math.floor(position) - half;
        for (int k = first; k <= first + 2 * half + 1 && count > 0; k++) {
            int index = loop ? Math.floorMod(k, count) : k;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centreY + (k - position) * itemHeight;
            boolean centre = Math.abs(y - centreY) < itemHeight / 2;
            paint.setColor(centre ? centerTextColor : outerTextColor);
            canvas.drawText(textAt(index, centre), centreX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        float dividerHalfWidth = wrapDivider && count > 0
                ? paint.measureText(textAt(Math.floorMod(Math.round(position), count), true)) / 2 + itemHeight / 4 : getWidth() / 2f;
        paint.setColor(dividerColor);
        for (float y : new float[]{centreY - itemHeight / 2, centreY + itemHeight / 2}) {
            canvas.drawLine(centreX - dividerHalfWidth, y, centreX + dividerHalfWidth, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.abs(event.getY() - downY) > touchSlop;
                position -= (event.getY() - lastY) / itemHeight();
                if (!loop) {
                    position = Math.max(0, Math.min(position, items.size() - 1));
                }
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float tapped = dragged ? 0 : (event.getY() - getHeight() / 2f) / itemHeight();
                settle(Math.round(position + tapped), true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle(Math.round(position), true);
                return true;
            default:
                return true;
        }
    }
}
