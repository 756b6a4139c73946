/*
 * Vertical letter index that draws one letter per 60-pixel row and turns touches into letter
 * selections. dispatchTouchEvent maps the touch y to a row and reports each new letter to the
 * listener. It also shows that letter on the optional overlay, and onDraw highlights the selected
 * row. Both use LETTERS.length, so replacing the letters changes the number of rows.
 */
package com.solmerex.duxue.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solmerex.duxue.R;

public class SideLetterBar extends View {
    /**
     * The letters of this bar; setLetters replaces them.
     */
    public String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no row is selected; it is set back to -1 on ACTION_UP.
     */
    public int selectedIndex = -1;
    /**
     * One Paint is shared by all rows and reset after each letter.
     */
    public Paint paint = new Paint();
    public OnLetterChangedListener letterChangedListener;
    /**
     * Set false on release and true on press. It only controls the transparent fill at the start
     * of onDraw.
     */
    public boolean touching = true;
    /**
     * Optional. It shows the current letter while a finger is down and is hidden on release.
     */
    public TextView overlayView;

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context) {
        super(context);
    }

    public String[] getLetters() {
        // Returns the field itself, so changes made to the array show up in this bar.
        return LETTERS;
    }

    //设置所显示的字母
    public void setLetters(String[] letters) {
        LETTERS = letters;
        // Redraws with the new row count. The touch mapping follows because it also reads
        // LETTERS.length.
        invalidate();
    }

    //设置字母改变栏的监听事件
    public void setOnLetterChangedListener(OnLetterChangedListener letterChangedListener) {
        this.letterChangedListener = letterChangedListener;
    }

    public void setOverlay(TextView view) {
        overlayView = view;
    }

    /*改变的监听接口*/
    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The whole event is handled here, and true is always returned, so the view consumes every
        // gesture. super.dispatchTouchEvent is never called, so onTouchEvent below is not reached
        // this way.
        final int action = event.getAction();
        final float y = event.getY();
        int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener listener = letterChangedListener;
        // 每个字母按 60 像素的高度换算触摸位置，与 onDraw 画出的行高一致
        final int newSelected = (int) (y / (LETTERS.length * 60) * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                invalidate();
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                touching = true;
                // 按下时与移动时同样处理选中的字母
            case MotionEvent.ACTION_MOVE:
                // The listener is called only when the row changes, so dragging within one row
                // fires once. Rows below the last letter are ignored, and the previous selection
                // is kept. The selection and overlay are updated only when a listener is set.
                if (oldSelectedIndex != newSelected) {
                    if (newSelected >= 0 && newSelected < LETTERS.length) {
                        if (listener != null) {
                            listener.onLetterChanged(LETTERS[newSelected]);
                            selectedIndex = newSelected;
                            invalidate();
                            if (overlayView != null) {
                                overlayView.setVisibility(View.VISIBLE);
                                overlayView.setText(LETTERS[newSelected]);
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (touching)
                canvas.drawColor(0x0);
            // The height comes from the letter count, not from getHeight(): 40 per letter plus 20
            // gives 60 per row. For 26 letters this is 1560 pixels.
            int height = LETTERS.length * 40;

            int width = getWidth();
            int singleHeight = (height / LETTERS.length) + 20;

            for (int i = 0; i < LETTERS.length; i++) {
                //字体
                paint.setTextSize(getResources().getDimension(R.dimen.text_11));
                paint.setColor(getResources().getColor(R.color.text_sub_title));
                paint.setAntiAlias(true);
                if (i == selectedIndex) {
                    paint.setColor(getResources().getColor(R.color.block_sub_title));
                    paint.setFakeBoldText(true);
                }
                // Centers the letter horizontally: half the width (integer division) minus half
                // the measured text width.
                float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
                // The baseline sits at the bottom of row i (60 for row 0, 120 for row 1), so each
                // letter is drawn in the same 60-pixel band that the touch math maps to it.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(LETTERS[i], xPos, yPos, paint);
                // Clears the highlight color and fake bold so they do not carry over to the next
                // letter. Size, color and anti-aliasing are set again on each pass.
                paint.reset();
            }

        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only passes the event to the View default.
        return super.onTouchEvent(event);
    }


}
