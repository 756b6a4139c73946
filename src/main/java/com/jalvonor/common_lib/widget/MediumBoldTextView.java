/*
 * Draws text a little heavier than regular by stroking the glyph outlines as well as filling them.
 */
package com.jalvonor.common_lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView between regular and bold: the glyphs get a thin outline stroke.
 */
public class MediumBoldTextView extends AppCompatTextView {

    public MediumBoldTextView(Context context) {
        super(context);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on every draw, before super, so the paint keeps the stroke; the width is in pixels,
        // so the thickening looks thinner on denser screens.
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(1.0f);
        super.onDraw(canvas);
    }
}
