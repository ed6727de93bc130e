// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh), written for this app: only the members the app calls.
// It serves both the 1.0 "Loadmore" and the 1.1 "LoadMore" names.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (usually a RecyclerView). Pulling down past the header while the content
 * is at its top starts a refresh; pulling up past the footer while it is at its bottom, or (with
 * auto load-more) scrolling a RecyclerView to its end, starts a load-more. The header or footer
 * stays shown until finishRefresh() / finishLoadMore().
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final TextView header, footer;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadmore, manualLoadmore, enableAutoLoadmore = true;
    private int state = IDLE, dragging = IDLE;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = indicator(context, "下拉刷新");
        footer = indicator(context, "上拉加载更多");
        addView(header);
        addView(footer);
    }

    private TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * context.getResources().getDisplayMetrics().density)));
        return view;
    }

    // ---- settings ----

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        if (!manualLoadmore) enableLoadmore = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadmore) enableLoadmore = true;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    public void setEnableLoadmore(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        setEnableLoadmore(enable);
    }

    public boolean isEnableAutoLoadmore() {
        return enableAutoLoadmore;
    }

    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    // ---- refresh / load-more ----

    /** Shows the header and starts a refresh once the layout is on screen. */
    public void autoRefresh() {
        post(this::startRefresh);
    }

    private void startRefresh() {
        if (state != IDLE || !enableRefresh) return;
        state = REFRESHING;
        header.setText("正在刷新...");
        scrollTo(0, -header.getHeight());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (state != IDLE || !enableLoadmore) return;
        state = LOADING;
        footer.setText("正在加载...");
        scrollTo(0, footer.getHeight());
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public void finishRefresh() {
        if (state == REFRESHING) settle();
    }

    @Override
    public void finishLoadmore() {
        if (state == LOADING) settle();
    }

    @Override
    public void finishLoadMore() {
        finishLoadmore();
    }

    /**
     * The header or footer is scrolled away at once here, while the library closes it with an
     * animation.
     */
    private void settle() {
        state = IDLE;
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
        scrollTo(0, 0);
    }

    // ---- content ----

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = content();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadmore && !view.canScrollVertically(1)) startLoadmore();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int indicatorWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        header.measure(indicatorWidth, MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, MeasureSpec.EXACTLY));
        footer.measure(indicatorWidth, MeasureSpec.makeMeasureSpec(footer.getLayoutParams().height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin, top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = IDLE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE) {
            float dy = ev.getY() - downY;
            View content = content();
            if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                dragging = REFRESHING;
            } else if (dy < -touchSlop && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
                dragging = LOADING;
            }
        }
        return dragging != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE) return true;
                float dy = (ev.getY() - downY) / 2;
                if (dragging == IDLE && enableRefresh && dy > touchSlop) dragging = REFRESHING;
                if (dragging == IDLE && enableLoadmore && dy < -touchSlop) dragging = LOADING;
                if (dragging == REFRESHING) scrollTo(0, (int) -Math.max(0, dy));
                if (dragging == LOADING) scrollTo(0, (int) -Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulled = Math.abs(getScrollY());
                if (dragging == REFRESHING && pulled >= header.getHeight()) startRefresh();
                else if (dragging == LOADING && pulled >= footer.getHeight()) startLoadmore();
                else if (state == IDLE) scrollTo(0, 0);
                dragging = IDLE;
                return true;
            default:
                return true;
        }
    }
}
