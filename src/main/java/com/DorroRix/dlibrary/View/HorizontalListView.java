/*
 * Lays every adapter item out in one row and scrolls the row by changing a single offset, not by
 * scrolling the view itself. fillViews rebuilds all children from the adapter when the adapter is
 * set or reports a change. onMeasure sizes the children, and onLayout clamps the offset and places
 * them side by side. The touch handlers change the offset while dragging and request a new layout.
 * The touch state (downX, lastX, dragging) is shared by onInterceptTouchEvent and onTouchEvent, so
 * a drag can begin in either.
 */
package com.dorrorix.dlibrary.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: lays the adapter's views out left to right and scrolls them by dragging. A tap on a
 * row that does not handle clicks itself goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** How far the content is scrolled to the left, between 0 and maxOffset. */
    private int offset;
    /**
     * Largest offset that still keeps the last row's right edge at the right padding; it is
     * recomputed on every layout and is 0 when all rows fit.
     */
    private int maxOffset;
    /**
     * X of the previous event, so each move scrolls by its own delta only.
     */
    private float lastX;
    /**
     * X of the touch-down; the slop test is measured from here, not from the last move.
     */
    private float downX;
    /**
     * Set once the finger has moved past the slop; while it is set, a lift is not treated as a
     * tap.
     */
    private boolean dragging;
    private int touchSlop;

    /**
     * A change and an invalidation are handled the same way: every child is rebuilt, because
     * fillViews keeps no views to reuse.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // New data starts scrolled to its left edge.
        offset = 0;
        fillViews();
    }

    /**
     * Inflates a fresh view for each position in position order, with no view passed in for reuse,
     * so a child's index equals its adapter position; the tap code in onTouchEvent relies on this
     * to map a child to its item id.
     */
    private void fillViews() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                // addViewInLayout adds each child without a layout request of its own; the single
                // requestLayout below covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Rows may be at most the list's inner height; with no height limit they measure freely.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        // a row is at most as wide as the list
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The list is as tall as its tallest row plus padding, within the parent's limit.
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Example: three rows of 200 px with no padding in a 500 px list give maxOffset 100; rows
        // that fit give 0, so they cannot scroll.
        maxOffset = Math.max(0, total + getPaddingLeft() + getPaddingRight() - (r - l));
        // Clamping at layout time keeps the drawn position within 0..maxOffset even when a drag
        // has pushed the offset past it, or when the data has shrunk.
        offset = Math.max(0, Math.min(offset, maxOffset));
        // Rows start at the left padding, moved left by the offset, and are placed edge to edge.
        int x = getPaddingLeft() - offset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the gesture is taken from the children, which receive a cancel,
                // and onTouchEvent handles the rest of it.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) {
            // Stops scrolling parents from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Returning true on down keeps the rest of the gesture coming here even when no
                // child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    // A finger moving left raises the offset and shows rows further right; for
                    // example, lastX 300 and x 280 add 20.
                    offset += (int) (lastX - ev.getX());
                    lastX = ev.getX();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A lift without a drag is a tap. The child is found by its current left and right
                // edges, and its index is used as the adapter position.
                if (!dragging && adapter != null) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
