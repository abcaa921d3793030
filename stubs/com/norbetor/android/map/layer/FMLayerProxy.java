// Plain stand-in for the vendor map SDK's layer access (a renderer no registry serves).
package com.norbetor.android.map.layer;

import android.util.SparseArray;

public class FMLayerProxy {
    private final SparseArray<FMModelLayer> modelLayers = new SparseArray<>();
    private FMLocationLayer locationLayer;

    /** Model layer of a group, made empty for a group the map lacks. */
    public FMModelLayer getFMModelLayer(int groupId) {
        FMModelLayer layer = modelLayers.get(groupId);
        if (layer == null) {
            layer = new FMModelLayer(groupId);
            modelLayers.put(groupId, layer);
        }
        return layer;
    }

    public FMImageLayer createFMImageLayer(int groupId) {
        return new FMImageLayer(groupId);
    }

    public FMLocationLayer getFMLocationLayer() {
        if (locationLayer == null) {
            locationLayer = new FMLocationLayer();
        }
        return locationLayer;
    }
}
