// Plain stand-in for the vendor map SDK's layer base (a renderer no registry serves): a layer is
// a list of markers on one group.
package com.norbetor.android.map.layer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FMLayer<T> {
    protected final int groupId;
    protected final List<T> markers = new CopyOnWriteArrayList<>();

    FMLayer(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<T> getAll() {
        return new ArrayList<>(markers);
    }
}
