// Plain stand-in for the vendor map SDK's map view (a renderer no registry serves): an empty
// FrameLayout that holds the map object and the components added on it. Nothing is drawn.
package com.norbetor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FMMapView extends FrameLayout {
    private FMMap map;

    public FMMapView(Context context) {
        super(context);
    }

    public FMMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FMMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FMMap getFMMap() {
        if (map == null) {
            map = new FMMap(this);
        }
        return map;
    }

    /** Adds a component at (x, y) pixels from the top left. */
    public void addComponent(View view, int x, int y) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        addView(view, params);
    }
}
