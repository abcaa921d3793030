// Plain stand-in for the vendor map SDK's location marker (a renderer no registry serves).
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMLocationMarker extends FMNode {
    private volatile FMMapCoord position;
    private volatile float angle;
    private volatile boolean visible = true;

    public FMLocationMarker(int groupId, FMMapCoord position) {
        this.groupId = groupId;
        this.position = position;
    }

    public void updateAngleAndPosition(float angle, FMMapCoord position) {
        this.angle = angle;
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public float getAngle() {
        return angle;
    }
}
