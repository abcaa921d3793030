/*
 * Image view that flips its own checked state on each click, mirrors it in the selected state and
 * background colour, then reports it to one listener.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 可勾选的图片按钮：点击切换勾选状态，背景色表示状态
 */
public class ImageViewCheckBox extends ImageView implements View.OnClickListener {

    public interface OnCheckStateChangedListener {
        void onCheckStateChanged(View view, boolean isChecked);
    }

    private static final int COLOR_CHECKED = 0xFF2E7DD7;
    private static final int COLOR_UNCHECKED = 0xFFDDDDDD;

    private boolean mChecked;
    private OnCheckStateChangedListener mListener;

    public ImageViewCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Starts unchecked, so the unchecked colour is applied from construction on.
        setChecked(false);
    }

    public void setOnCheckStateChangedListener(OnCheckStateChangedListener listener) {
        mListener = listener;
    }

    private void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
        setBackgroundColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
    }

    @Override
    public void onClick(View v) {
        setChecked(!mChecked);
        // The listener is told the new state after it is applied. It must be set before the first
        // click, because it is called without a null check.
        mListener.onCheckStateChanged(this, mChecked);
    }
}
