// Stand-in for SmartRefreshLayout 1.x (1.x is not served): a layout around one scrolling content view.
// A pull down at the top calls the refresh listener, a pull up at the end or scrolling a list to its
// end calls the load-more listener; the header and footer show while they run.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Takes its first child as content and adds a header and footer from the static creators, or
 * default ones, hidden until work runs. startsPull turns a move past the touch slop, at the top or
 * at the end, into a pull. onTouchEvent then shifts the content by half the drag, capped at 64 dp,
 * and a release at that cap starts a refresh or a load. While refreshing or loading, no new pull
 * starts, and each of the two blocks the other until its finish call clears it.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    public interface DefaultRefreshHeaderCreator {
        RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
    }

    public interface DefaultRefreshFooterCreator {
        RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
    }

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private int[] primaryColors;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    /** How far a pull must go before it starts a refresh or a load. */
    private final int triggerDistance;
    private float downY;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new MaterialHeader(getContext());
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (primaryColors != null) {
            header.getView().setBackgroundColor(primaryColors[0]);
            footer.getView().setBackgroundColor(primaryColors[0]);
        }
        header.getView().setVisibility(GONE);
        footer.getView().setVisibility(GONE);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        // These colours reach the header and footer only in onFinishInflate, as their background,
        // so a call after inflation changes nothing shown, whereas the library passes them to its
        // header and footer at once.
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = getContext().getColor(colorIds[i]);
        }
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Shows the header and calls the refresh listener, if one is set and no refresh or load is running. */
    @Override
    public void autoRefresh() {
        if (refreshing || loading || refreshListener == null) {
            return;
        }
        refreshing = true;
        header.getView().setVisibility(VISIBLE);
        refreshListener.onRefresh(this);
    }

    private void loadMore() {
        boolean contentFull = content != null && (content.canScrollVertically(-1) || content.canScrollVertically(1));
        if (!enableLoadMore || noMoreData || refreshing || loading || loadMoreListener == null
                || (!contentFull && !loadMoreWhenContentNotFull)) {
            return;
        }
        loading = true;
        footer.getView().setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public void finishRefresh() {
        // Hides the header at once, with none of the library's closing animation or delay.
        refreshing = false;
        header.getView().setVisibility(GONE);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        footer.getView().setVisibility(GONE);
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.setNoMoreData(noMoreData);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsPull(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!startsPull(ev) && pull == 0) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(pull > 0 ? Math.max(0, Math.min(dy / 2, triggerDistance)) : Math.min(0, Math.max(dy / 2, -triggerDistance)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) / 2 >= triggerDistance;
                if (far && pull > 0) {
                    autoRefresh();
                } else if (far) {
                    loadMore();
                }
                pull = 0;
                header.getView().setVisibility(refreshing ? VISIBLE : GONE);
                footer.getView().setVisibility(loading ? VISIBLE : GONE);
                break;
            default:
                break;
        }
        return true;
    }

    /** Records the touch start; true once a move becomes a pull down at the top or up at the end. */
    private boolean startsPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
            return false;
        }
        if (pull != 0 || ev.getActionMasked() != MotionEvent.ACTION_MOVE || content == null || refreshing || loading) {
            return false;
        }
        float dy = ev.getY() - downY;
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            pull = 1;
            header.getView().setVisibility(VISIBLE);
        } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
            pull = -1;
            // with nothing more to load, the footer says so while it is pulled
            footer.getView().setVisibility(VISIBLE);
        }
        return pull != 0;
    }
}
