/*
 * Moves a content view up or down by pullY, exposing a head text above it or a load-more text
 * below it, and turns a long enough pull into a refresh or load call. dispatchTouchEvent tracks
 * the finger and updates pullY and the hint texts while the state is INIT. On lift it locks into
 * REFRESHING or LOADING or springs back. onLayout places all three children from pullY. A refresh
 * or load holds until refreshFinish or loadmoreFinish returns the state to INIT and pullY to 0.
 */
package com.dorrorix.dlibrary.View.Pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局. Its children are, in order, the head text, the content view (a Pullable)
 * and the load-more text. Dragging the content down while it canPullDown() past the head's height
 * calls onRefresh; dragging it up while it canPullUp() past the foot's height calls onLoadMore.
 * refreshFinish and loadmoreFinish put the content back.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Result code for refreshFinish and loadmoreFinish; any other value shows the failure text.
     */
    public static final int SUCCEED = 0;

    /**
     * Touches change the pull only in INIT; REFRESHING and LOADING keep the content locked until a
     * finish call.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener listener;
    private int state = INIT;
    /** Offset of the content: positive when pulled down, negative when pulled up. */
    private float pullY;
    /**
     * Y of the previous event, used for the per-move delta.
     */
    private float lastY;
    /**
     * Y of the touch-down, used for the slop test.
     */
    private float downY;
    private TextView headView;
    private View contentView;
    private TextView loadmoreView;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        state = INIT;
        pullY = 0;
        requestLayout();
    }

    private int headHeight() {
        // Never less than 1, so a pull must move at least 1 px even before the head has been
        // measured.
        return Math.max(headView.getMeasuredHeight(), 1);
    }

    private int footHeight() {
        return Math.max(loadmoreView.getMeasuredHeight(), 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        // The middle child must implement Pullable, which reports whether it sits at its top or
        // bottom edge.
        Pullable pullable = (Pullable) contentView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving the finger movement makes the content follow at half speed; for example,
                // a 60 px move pulls 30 px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // a pull starts only past the touch slop, so taps still reach the content
                boolean moved = Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (state == INIT && moved) {
                    // A pull already under way keeps its direction. A new pull starts only from
                    // rest, in the finger's direction, and only when the content is at that edge.
                    // pullY is clamped at 0, so one pull cannot cross into the other direction.
                    if (pullY > 0 || (pullY == 0 && dy > 0 && pullable.canPullDown())) {
                        pullY = Math.max(0, pullY + dy);
                        headView.setText(pullY >= headHeight() ? "释放立即刷新" : "下拉刷新");
                    } else if (pullY < 0 || (pullY == 0 && dy < 0 && pullable.canPullUp())) {
                        pullY = Math.min(0, pullY + dy);
                        loadmoreView.setText(-pullY >= footHeight() ? "释放立即加载" : "上拉加载更多");
                    }
                    if (pullY != 0) {
                        requestLayout();
                        // the content does not scroll or click while it is being pulled
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == INIT && pullY != 0) {
                    // Example: a head 100 px tall that is pulled 120 px locks at 100 px and
                    // refreshes; pulled only 80 px, it springs back.
                    if (pullY >= headHeight()) {
                        state = REFRESHING;
                        pullY = headHeight();
                        headView.setText("正在刷新...");
                        requestLayout();
                        listener.onRefresh(this);
                    } else if (-pullY >= footHeight()) {
                        state = LOADING;
                        pullY = -footHeight();
                        loadmoreView.setText("正在加载...");
                        requestLayout();
                        listener.onLoadMore(this);
                    } else {
                        finish();
                    }
                    // The content receives a cancel instead of the lift, so a released pull does
                    // not count as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // Always returns true, so the layout keeps receiving the whole gesture even when no child
        // takes it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are looked up by index on every layout, so their order decides their roles;
        // touch handling waits for this first layout through the contentView null check.
        headView = (TextView) getChildAt(0);
        contentView = getChildAt(1);
        loadmoreView = (TextView) getChildAt(2);
        int width = r - l;
        int y = (int) pullY;
        // The head sits just above the content and the load-more text just below it, so with pullY
        // at 0 both lie outside the layout's bounds.
        headView.layout(0, y - headView.getMeasuredHeight(), width, y);
        contentView.layout(0, y, width, y + contentView.getMeasuredHeight());
        int bottom = y + contentView.getMeasuredHeight();
        loadmoreView.layout(0, bottom, width, bottom + loadmoreView.getMeasuredHeight());
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
