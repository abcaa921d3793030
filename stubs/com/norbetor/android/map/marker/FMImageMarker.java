// Plain stand-in for the vendor map SDK's image marker (a renderer no registry serves). Nothing is
// drawn, so it keeps neither its place nor its picture.
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMImageMarker extends FMNode {

    public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
    }
}
