// Stand-in for Android-PickerView 3.x's BasePickerView (not served): holds a picker's content and shows
// it at the bottom of the activity over a dimmed backdrop, or in a dialog when isDialog() says so.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePickerView {

    protected final Context context;
    /** Where the picker is shown; the activity's content view unless set. */
    protected ViewGroup decorView;
    protected ViewGroup contentContainer;
    protected int pickerview_timebtn_nor = 0xFF057DFF;
    protected int pickerview_topbar_title = 0xFF000000;
    /** The view the picker was opened from; none here. */
    protected View clickView;
    private ViewGroup rootView;
    private Dialog dialog;
    private boolean outSideCancelable;
    private boolean dialogCancelable;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /** backgroundId: the backdrop's colour, 0 for a plain dim. */
    protected void initViews(int backgroundId) {
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(backgroundId == 0 ? 0x60000000 : backgroundId);
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        // taps on the content must not reach the backdrop
        contentContainer.setClickable(true);
    }

    /** Places the content: in a dialog, or at the bottom of the backdrop. */
    protected void init() {
        if (isDialog()) {
            dialog = new Dialog(context);
            dialog.setContentView(contentContainer);
            dialog.setCancelable(dialogCancelable);
        } else {
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    protected void initEvents() {
        rootView.setOnClickListener(v -> {
            if (outSideCancelable) {
                dismiss();
            }
        });
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    /** Whether a tap on the backdrop closes the picker. */
    public void setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
    }

    public void setDialogOutSideCancelable(boolean cancelable) {
        dialogCancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isDialog() {
        return false;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        if (decorView == null) {
            decorView = ((Activity) context).findViewById(android.R.id.content);
        }
        if (rootView.getParent() == null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
