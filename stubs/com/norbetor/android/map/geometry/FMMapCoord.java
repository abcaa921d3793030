// Plain stand-in for the vendor map SDK's map coordinate (a renderer no registry serves).
package com.norbetor.android.map.geometry;

public class FMMapCoord {
    public double x;
    public double y;

    public FMMapCoord(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public FMMapCoord clone() {
        return new FMMapCoord(x, y);
    }
}
