// Plain stand-in for the vendor map SDK's model (a named place of the map file; a renderer no
// registry serves).
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMModel extends FMNode {
    private final int fid;
    private final String name;
    private final FMMapCoord center;

    public FMModel(int fid, String name, int groupId, FMMapCoord center) {
        this.fid = fid;
        this.name = name;
        this.groupId = groupId;
        this.center = center;
    }

    public int getFID() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public FMMapCoord getCenterMapCoord() {
        return center.clone();
    }

    public void setSelected(boolean selected) {
    }

    @Override
    public String toString() {
        return name;
    }
}
