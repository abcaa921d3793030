/*
 * Clips the Volley image to a circle centred in the view, with a radius of half the shorter side.
 * A 200 by 100 view shows a circle of radius 50 at (100, 50). save and restore confine the clip to
 * this view's own drawing.
 */
package com.dorrorix.dlibrary.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView drawn inside a circle.
 */
public class CircleNetworkImage extends NetworkImageView {

    private Path path = new Path();

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
