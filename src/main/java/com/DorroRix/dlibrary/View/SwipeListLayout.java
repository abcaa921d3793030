package com.dorrorix.dlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row container of the people list (Peoples_Adapter only looks it up).
 */
public class SwipeListLayout extends FrameLayout {

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
