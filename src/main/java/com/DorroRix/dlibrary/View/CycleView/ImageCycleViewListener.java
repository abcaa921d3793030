package com.dorrorix.dlibrary.View.CycleView;

import android.view.View;

import com.dorrorix.dlibrary.Bean.Cycle;

/**
 * 轮播图点击回调: the banner entry, its index among the banners and the clicked view.
 */
public interface ImageCycleViewListener {
    void onImageClick(Cycle info, int position, View imageView);
}
