// Plain stand-in for the vendor map SDK's map node (a renderer no registry serves).
package com.norbetor.android.map.marker;

public abstract class FMNode {
    protected int groupId;

    public int getGroupId() {
        return groupId;
    }
}
