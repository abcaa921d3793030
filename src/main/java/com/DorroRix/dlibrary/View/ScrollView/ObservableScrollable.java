/*
 * Lets a scrollable view accept a callback for its scroll changes.
 */
package com.dorrorix.dlibrary.View.ScrollView;

/**
 * 滚动的回调的接口
 */
public interface ObservableScrollable {
    void setOnScrollChangedCallback(final OnScrollChangedCallback callback);
}
