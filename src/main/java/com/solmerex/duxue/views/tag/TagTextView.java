/*
 * Appends each tag after the main text and marks it with a TagSpan, which replaces the normal
 * drawing of that range. getSize reserves the tag's width at 80% text size plus 10 dp, and draw
 * paints a rounded outline with the smaller text in the tag colour. The colour is read while
 * setTextWithTags builds the spans, so setTagTextColor only affects spans built after it.
 */
package com.solmerex.duxue.views.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A TextView that shows its text followed by tags, each tag a small outlined label in the tag
 * colour.
 */
public class TagTextView extends AppCompatTextView {

    /**
     * Default tag colour; each span takes the value current when it is created.
     */
    private int tagTextColor = Color.parseColor("#2F7BF6");

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color a colour such as "#FFBF00"
     */
    public void setTagTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        tagTextColor = Color.parseColor(color);
    }

    public void setTextWithTags(List<String> tags, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (String tag : tags) {
            // Tags are appended with no separator, because the span's extra width gives the gap.
            // An empty tag would give a zero-length span, which SpannableStringBuilder rejects
            // with SPAN_EXCLUSIVE_EXCLUSIVE.
            int start = builder.length();
            builder.append(tag);
            builder.setSpan(new TagSpan(tagTextColor, getResources().getDisplayMetrics().density),
                    start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    /**
     * Draws its text smaller, inside a rounded outline, both in one colour.
     */
    private static class TagSpan extends ReplacementSpan {

        private final int color;
        private final float density;

        TagSpan(int color, float density) {
            this.color = color;
            this.density = density;
        }

        private Paint tagPaint(Paint paint) {
            // A copy, so the size and colour changes do not alter the paint the TextView uses for
            // the rest of the line.
            Paint tagPaint = new Paint(paint);
            tagPaint.setTextSize(paint.getTextSize() * 0.8f);
            tagPaint.setColor(color);
            return tagPaint;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // Width is the tag's text width plus 10 dp: the box runs from 2 dp to 8 dp past the
            // text, with the text at 5 dp. For 40 px of text at density 2 that makes 60. fm is
            // left alone, so the line height follows the main text.
            return (int) (tagPaint(paint).measureText(text, start, end) + 10 * density);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Paint tagPaint = tagPaint(paint);
            float width = tagPaint.measureText(text, start, end);
            // The box spans the smaller text's ascent to descent around baseline y, plus 1 dp
            // above and below.
            RectF box = new RectF(x + 2 * density, y + tagPaint.ascent() - density,
                    x + width + 8 * density, y + tagPaint.descent() + density);
            // One paint serves both steps: stroke for the outline, then fill for the text.
            tagPaint.setStyle(Paint.Style.STROKE);
            tagPaint.setStrokeWidth(density);
            canvas.drawRoundRect(box, 2 * density, 2 * density, tagPaint);
            tagPaint.setStyle(Paint.Style.FILL);
            // Starting the text at 5 dp leaves 3 dp between the box and the text on each side.
            canvas.drawText(text, start, end, x + 5 * density, y, tagPaint);
        }
    }
}
