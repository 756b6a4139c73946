// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (1.x is not served): a footer line that says
// more is loading, or that there is no more, beside a dot in its accent colour.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {

    private final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
    private final float density;

    public ClassicsFooter(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setMinHeight((int) (48 * density));
        setCompoundDrawablePadding((int) (8 * density));
        setDrawableSize(16);
        setAccentColor(0xFF666666);
        setNoMoreData(false);
    }

    /** Size of the dot, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = (int) (size * density);
        dot.setBounds(0, 0, px, px);
        setCompoundDrawables(dot, null, null, null);
        return this;
    }

    /** Text size, in sp. */
    public ClassicsFooter setTextSizeTitle(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ClassicsFooter setAccentColor(int color) {
        setTextColor(color);
        dot.getPaint().setColor(color);
        return this;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        setText(noMoreData ? "没有更多数据了" : "正在加载...");
    }

    @Override
    public View getView() {
        return this;
    }
}
