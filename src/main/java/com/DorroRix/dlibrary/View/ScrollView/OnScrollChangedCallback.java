/*
 * Callback type that receives a horizontal and a vertical scroll delta.
 */
package com.dorrorix.dlibrary.View.ScrollView;

/**
 * 滚动的回调方法
 */

public interface OnScrollChangedCallback {
    void onScroll(int deltaX, int deltaY);
}
