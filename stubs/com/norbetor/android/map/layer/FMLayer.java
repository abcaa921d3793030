// Plain stand-in for the vendor map SDK's layer base (a renderer no registry serves): a layer is
// a list of markers.
package com.norbetor.android.map.layer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FMLayer<T> {
    protected final List<T> markers = new CopyOnWriteArrayList<>();

    public ArrayList<T> getAll() {
        return new ArrayList<>(markers);
    }
}
