// Plain stand-in for the vendor map SDK's image marker (a renderer no registry serves).
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMImageMarker extends FMNode {
    private final FMMapCoord position;
    private final Bitmap bitmap;

    public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
