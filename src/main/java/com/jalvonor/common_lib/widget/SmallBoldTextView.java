package com.jalvonor.common_lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView a little bolder than regular: the glyphs get a thinner outline stroke than
 * MediumBoldTextView.
 */
public class SmallBoldTextView extends AppCompatTextView {

    public SmallBoldTextView(Context context) {
        super(context);
    }

    public SmallBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(0.5f);
        super.onDraw(canvas);
    }
}
