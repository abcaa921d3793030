/*
 * Passes each scroll change to the callback set through ObservableScrollable, after ScrollView has
 * handled the change; with no callback set, it scrolls like a plain ScrollView.
 */
package com.dorrorix.dlibrary.View.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position (the absolute x and y offsets) to the callback.
 */
public class MyScrollView extends ScrollView implements ObservableScrollable {

    private OnScrollChangedCallback callback;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            // Only the new offsets are passed on; the old ones are dropped.
            callback.onScroll(l, t);
        }
    }

    @Override
    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }
}
