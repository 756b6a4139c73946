// Stand-in for Android-PickerView 3.x's WheelView (not served): one wheel of WheelTime, built on the
// LoopView stand-in, with a unit label, divider style and text offset.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.weigan.loopview.LoopView;

public class WheelView extends LoopView {

    public enum DividerType { FILL, WRAP }

    private String label;
    private boolean centerLabel = true;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loop = false;
    }

    public void setCyclic(boolean cyclic) {
        loop = cyclic;
    }

    /** The unit after each number, e.g. 年. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** true: the unit shows on the centre row only; false: on every row. */
    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerType(DividerType type) {
        wrapDivider = type == DividerType.WRAP;
        invalidate();
    }

    /** Moves the text sideways, in px. */
    public void setTextXOffset(int offset) {
        textXOffset = offset;
        invalidate();
    }

    @Override
    protected String textAt(int index, boolean centre) {
        String text = super.textAt(index, centre);
        return label != null && (centre || !centerLabel) ? text + label : text;
    }
}
