// Plain stand-in for the vendor map SDK's map coordinate (a renderer no registry serves).
package com.norbetor.android.map.geometry;

public class FMMapCoord {
    public double x;
    public double y;
    public double z;

    public FMMapCoord(double x, double y) {
        this(x, y, 0);
    }

    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public FMMapCoord clone() {
        return new FMMapCoord(x, y, z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
