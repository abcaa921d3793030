package com.dorrorix.dlibrary.View.Pulltorefresh;

/**
 * 下拉刷新监听接口
 */
public interface Pullable {
    /**
     * 判断是否滑动视图已经滑到顶部
     */
    boolean canPullDown();

    /**
     * 判断是否滑动视图已经滑到底部
     */
    boolean canPullUp();
}
