// Plain stand-in for the vendor map SDK's location marker (a renderer no registry serves). Nothing
// is drawn, so moving or hiding it has no effect.
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMLocationMarker extends FMNode {

    public FMLocationMarker(int groupId, FMMapCoord position) {
        this.groupId = groupId;
    }

    public void updateAngleAndPosition(float angle, FMMapCoord position) {
    }

    public void setVisible(boolean visible) {
    }
}
