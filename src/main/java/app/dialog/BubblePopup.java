/*
 * Shows caller-supplied content inside a BubbleRelativeLayout as a transparent, focusable popup
 * beside a target view, with an arrow pointing back at the target. setBubbleContent must run
 * before showWithGravity, because showWithGravity reads bubbleLayout and it is null until then.
 * Each showWithGravity call toggles: it shows the popup when hidden and dismisses it when already
 * showing.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solmerex.duxue.views.BubbleRelativeLayout;

public class BubblePopup extends PopupWindow {

    public BubbleRelativeLayout bubbleLayout;
    public Context context;

    /**
     * The transparent background lets the bubble's own shape show through, and turning clipping
     * off lets the popup extend past the screen edges.
     */
    public BubblePopup(Context context) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public int getContentHeight() {
        // measure(0, 0) passes an UNSPECIFIED spec of size zero, so the result is the content's
        // natural size, even before the window has been laid out.
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    public int getContentWidth() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredWidth();
    }

    public void setBubbleContent(View contentView) {
        bubbleLayout = new BubbleRelativeLayout(context);
        bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
        bubbleLayout.addView(contentView);
        setContentView(bubbleLayout);
    }

    public void setPopupWidth(int width) {
        setWidth(width);
    }

    public void showWithGravity(View target, int gravity, float bubbleOffset) {
        if (!isShowing()) {
            // The arrow points opposite to the side the popup opens on; for example, TOP places
            // the bubble above the target with its arrow at the bottom. Any other gravity keeps
            // LEFT.
            BubbleRelativeLayout.ArrowDirection arrowDirection = BubbleRelativeLayout.ArrowDirection.LEFT;
            switch (gravity) {
                case Gravity.TOP:
                    arrowDirection = BubbleRelativeLayout.ArrowDirection.BOTTOM;
                    break;
                case Gravity.BOTTOM:
                    arrowDirection = BubbleRelativeLayout.ArrowDirection.TOP;
                    break;
                case Gravity.LEFT:
                    arrowDirection = BubbleRelativeLayout.ArrowDirection.RIGHT;
                    break;
                case Gravity.RIGHT:
                    arrowDirection = BubbleRelativeLayout.ArrowDirection.LEFT;
                    break;
                default:
                    break;
            }
            bubbleLayout.setArrowDirection(arrowDirection, bubbleOffset);
            int[] location = new int[2];
            target.getLocationOnScreen(location);
            // Gravity 0 in showAtLocation makes x and y absolute screen coordinates. For a target
            // at (100, 500) that is 40 tall, with content 120 tall, TOP gives y = 380. RIGHT gives
            // x = 100 + target width and y = 500 - 20 = 480. Gravities other than the four sides
            // show nothing.
            switch (gravity) {
                case Gravity.TOP:
                    showAtLocation(target, 0, location[0], location[1] - getContentHeight());
                    break;

                case Gravity.BOTTOM:
                    // BOTTOM anchors to the target as a drop-down shifted left by a fixed 165
                    // pixels, instead of using screen coordinates.
                    showAsDropDown(target, -165, 0);
                    break;

                case Gravity.LEFT:
                    showAtLocation(target, 0, location[0] - getContentWidth(), location[1] - target.getHeight() / 2);
                    break;

                case Gravity.RIGHT:
                    showAtLocation(target, 0, location[0] + target.getWidth(), location[1] - target.getHeight() / 2);
                    break;
                default:
                    break;
            }
        } else {
            dismiss();
        }
    }
}
