// Plain stand-in for the vendor map SDK's model layer (a renderer no registry serves): the named
// places of one group.
package com.norbetor.android.map.layer;

import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.marker.FMModel;

public class FMModelLayer extends FMLayer<FMModel> {
    private OnFMNodeListener listener;

    public FMModelLayer(int groupId) {
        super(groupId);
    }

    public void addModel(FMModel model) {
        markers.add(model);
    }

    public FMModel getFMModel(int fid) {
        for (FMModel m : markers) {
            if (m.getFID() == fid) return m;
        }
        return null;
    }

    public void setOnFMNodeListener(OnFMNodeListener listener) {
        this.listener = listener;
    }

    public OnFMNodeListener getOnFMNodeListener() {
        return listener;
    }
}
